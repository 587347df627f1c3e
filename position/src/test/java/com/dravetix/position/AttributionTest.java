/*
 * Drives the number attribution screen through Robolectric against the test server. Each test logs
 * in and waits until the app has written a non-empty phone.db into its files directory. It then
 * opens either MainActivity's attribution tab or AttributionAddressActivity directly and submits a
 * number. It checks the result labels, the latest toast and the Baidu map overlays. Lookups finish
 * asynchronously, so results are polled with waitUntil rather than read right after the click.
 */
package com.dravetix.position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dravetix.position.activity.AttributionAddressActivity;
import com.dravetix.position.activity.MainActivity;
import com.dravetix.position.fragment.AttributionAddressFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Number attribution from phone.db, the geocoder and the map. */
public class AttributionTest extends ServerTestBase {

    /** The 归属地 tab, the first tab when the friend module is off. */
    private View openAttributionTab() {
        // The config is set before MainActivity is built, so the tab set it creates reflects the
        // friend module being off.
        server.setConfig("enable_module_friend_list", "false");
        loginAs("13811112222", "abc123");
        // Waits for the database before building the screen, so the query does not run against an
        // absent or empty file.
        waitForPhoneDb();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Only a visible AttributionAddressFragment counts, because the fragment manager can also
        // hold fragments that are not shown.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AttributionAddressFragment && f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("归属地 tab not shown");
    }

    private void waitForPhoneDb() {
        File db = new File(RuntimeEnvironment.getApplication().getFilesDir(), "phone.db");
        // File.length() returns 0 while the file does not exist, so this one check covers both
        // "not yet created" and "still empty".
        waitUntil(() -> db.length() > 0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void query(View root, String number) {
        ((EditText) root.findViewById(R.id.etPhone)).setText(number);
        // The click only starts the lookup; callers poll for its outcome.
        root.findViewById(R.id.tvQuery).performClick();
    }

    @Test
    public void knownNumberShowsRegionCarrierAndMarkerAtTheCity() {
        View tab = openAttributionTab();
        assertEquals("手机归属地查询", text(tab, R.id.toolbar_title));

        query(tab, "13707551234");
        // tvPhone changing to the queried number marks the result as shown, so the other labels
        // are read only after this wait.
        waitUntil(() -> "13707551234".equals(text(tab, R.id.tvPhone)));
        assertEquals("广东 深圳", text(tab, R.id.tvAddressText));
        assertEquals("0755", text(tab, R.id.tvAreaText));
        assertEquals("中国移动", text(tab, R.id.tvSIMTypeText));
        BaiduMap map = ((MapView) tab.findViewById(R.id.bmapView)).getMap();
        Marker marker = (Marker) map.getOverlays().get(0);
        // Coordinates are compared to within 1e-6 degrees, matching the six decimals of the
        // expected values.
        assertEquals(22.543099, marker.getPosition().latitude, 1e-6);
        assertEquals(114.057868, marker.getPosition().longitude, 1e-6);
        assertEquals(22.543099, map.getMapStatus().target.latitude, 1e-6);
    }

    @Test
    public void malformedAndUnknownNumbersGetTheAppsAnswers() {
        View tab = openAttributionTab();

        // A five-digit input is refused by the local format check, so its toast is present after a
        // single idle, without polling.
        query(tab, "12345");
        idle();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        // a well-formed number whose prefix phone.db does not hold: no city, the geocoder refuses
        query(tab, "13900001111");
        waitUntil(() -> "无法找到该号码归属地！".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed lookup tvPhone stays empty and no marker is put on the map.
        assertEquals("", text(tab, R.id.tvPhone));
        assertTrue(((MapView) tab.findViewById(R.id.bmapView)).getMap().getOverlays().isEmpty());
    }

    @Test
    public void attributionActivityLooksUpTheNumberItIsGiven() {
        // No MainActivity here: the activity is built straight from an intent that carries the
        // number and SHOW_DETAILS, so it has to log in and wait for phone.db itself.
        loginAs("13811112222", "abc123");
        waitForPhoneDb();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttributionAddressActivity.class)
                .putExtra(AttributionAddressActivity.SHOW_DETAILS, true)
                .putExtra(AttributionAddressActivity.EXTRA_BEAN, "13302001234");
        Activity a = Robolectric.buildActivity(AttributionAddressActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();

        waitUntil(() -> "13302001234".equals(text(root, R.id.tvPhone)));
        assertEquals("手机归属地查询", text(root, R.id.toolbar_title));
        // With SHOW_DETAILS set, the details layout is expected to be visible.
        assertEquals(View.VISIBLE, root.findViewById(R.id.relativeLayout).getVisibility());
        assertEquals("广东 广州", text(root, R.id.tvAddressText));
        assertEquals("020", text(root, R.id.tvAreaText));
        assertEquals("中国电信", text(root, R.id.tvSIMTypeText));
        Marker marker = (Marker) ((MapView) root.findViewById(R.id.bmapView)).getMap().getOverlays().get(0);
        assertEquals(23.129112, marker.getPosition().latitude, 1e-6);
    }
}
