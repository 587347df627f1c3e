package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.AddressActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** E13: number attribution from phone.db: a known, an unknown and a malformed number. */
public class AddressTest extends ScreenTestBase {

    private AddressActivity query(AddressActivity a, String number) {
        ((EditText) a.findViewById(R.id.etPhone)).setText(number);
        a.findViewById(R.id.tvLocationQuery).performClick();
        idle();
        return a;
    }

    private String text(AddressActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void knownUnknownAndMalformedNumbers() {
        waitForPhoneDb();
        AddressActivity a = start(AddressActivity.class, null);
        View info = a.findViewById(R.id.infoContainer);

        query(a, "17057101234");
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("17057101234", text(a, R.id.tvPhone));
        assertEquals("浙江 杭州", text(a, R.id.tvAddressText));
        assertEquals("0571", text(a, R.id.tvAreaText));
        assertEquals("中国电信虚拟运营商", text(a, R.id.tvSIMTypeText));

        query(a, "15000001234");
        assertEquals(View.INVISIBLE, info.getVisibility());
        assertEquals("无法找到该号码归属地！", ShadowToast.getTextOfLatestToast());

        query(a, "12345");
        assertEquals("请输入正确手机号码", ((EditText) a.findViewById(R.id.etPhone)).getError().toString());
        assertEquals(View.INVISIBLE, info.getVisibility());
    }
}
