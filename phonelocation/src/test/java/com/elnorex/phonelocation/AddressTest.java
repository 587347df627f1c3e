/*
 * Drives the number lookup screen: type a number, click the query view, let pending work finish,
 * then read the result views for a number with an entry, one without, and one that fails
 * validation.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.elnorex.phonelocation.activity.AddressActivity;

import org.junit.Test;

/** Number attribution from phone.db (copied at start-up by AssetsDBHelp): a known, an unknown and a malformed number. */
public class AddressTest extends ServerTestBase {

    /**
     * Returns the same activity so calls can chain; idle() runs between the click and the
     * assertions that follow.
     */
    private AddressActivity query(AddressActivity a, String number) {
        type(a, R.id.etPhone, number);
        a.findViewById(R.id.tvLocationQuery).performClick();
        idle();
        return a;
    }

    @Test
    public void knownUnknownAndMalformedNumbers() {
        // Waits before the screen starts, so the lookups run against the copied database.
        waitForPhoneDb();
        AddressActivity a = start(AddressActivity.class, null);
        View info = a.findViewById(R.id.infoContainer);

        query(a, "17057101234");
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("17057101234", text(a, R.id.tvPhone));
        assertEquals("浙江 杭州", text(a, R.id.tvAddressText));
        assertEquals("0571", text(a, R.id.tvAreaText));
        assertEquals("中国电信虚拟运营商", text(a, R.id.tvSIMTypeText));

        // A well-formed number with no entry hides the result panel as INVISIBLE, which keeps its
        // layout space.
        query(a, "15000001234");
        assertEquals(View.INVISIBLE, info.getVisibility());

        // A malformed number sets an error on the input field and leaves the panel hidden.
        query(a, "12345");
        assertEquals("请输入正确手机号码", ((EditText) a.findViewById(R.id.etPhone)).getError().toString());
        assertEquals(View.INVISIBLE, info.getVisibility());
    }
}
