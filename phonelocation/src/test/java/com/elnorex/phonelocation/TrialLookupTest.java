/*
 * Tests the single free number lookup. FriendActivity takes a number and starts
 * FirstLocationActivity. That screen finds the number's city in phone.db, which is copied at
 * start-up on its own thread, geocodes it and drops a marker on the Baidu map. A successful lookup
 * sets the IS_FIRST_FREE preference to false, and the next lookup by a non-VIP user starts
 * PayActivity instead. A number with no known city leaves the trial unspent.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.elnorex.phonelocation.activity.FirstLocationActivity;
import com.elnorex.phonelocation.activity.FriendActivity;
import com.elnorex.phonelocation.activity.HistoryActivity;
import com.elnorex.phonelocation.activity.PanoramaActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The one free lookup (phone.db → geocoder → marker), then the trial check refuses. */
public class TrialLookupTest extends ServerTestBase {

    private FirstLocationActivity locate(FriendActivity friends, String number) {
        type(friends, R.id.etPhone, number);
        // The click records a start intent, and follow builds FirstLocationActivity from that same
        // intent.
        friends.findViewById(R.id.tvLocation).performClick();
        idle();
        return (FirstLocationActivity) follow(friends);
    }

    private String clickText(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches views whose text contains the
        // string, ignoring case; get(0) throws if nothing matches.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // getNextStartedActivity removes the intent it returns, so each clickText call checks only
        // the start caused by its own click.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLookupShowsCityAndMarkerThenTrialIsUsed() {
        loginAs("13911110001", "abc123");
        waitForPhoneDb();
        FriendActivity friends = start(FriendActivity.class, null);

        FirstLocationActivity first = locate(friends, "13801001234");
        MapView map = first.findViewById(R.id.bmapView);
        // The geocoder answers asynchronously, so the test waits for the first overlay, which must
        // be the Marker.
        waitUntil(() -> !map.getMap().getOverlays().isEmpty());
        Marker marker = (Marker) map.getMap().getOverlays().get(0);
        // A 0.05 tolerance allows for geocoding precision; the map camera is also moved to the
        // marker.
        assertEquals(39.91, marker.getPosition().latitude, 0.05);
        assertEquals(116.40, marker.getPosition().longitude, 0.05);
        assertEquals(39.91, map.getMap().getMapStatus().target.latitude, 0.05);
        assertEquals("北京 北京", text(first, R.id.tvAddressText));
        assertEquals("中国移动", text(first, R.id.tvSIMTypeText));
        // get falls back to true if the key is missing, so false here means the lookup wrote it.
        assertFalse((Boolean) SharePreferenceUtils.get("IS_FIRST_FREE", true));

        // the map's two buttons (android:onClick) open street view and history at that point
        assertEquals(PanoramaActivity.class.getName(), clickText(first, "街景"));
        assertEquals(HistoryActivity.class.getName(), clickText(first, "历史轨迹"));

        // second lookup: the trial is used and the user is no VIP → membership screen
        type(friends, R.id.etPhone, "13902101234");
        // With the trial used and no VIP, the click goes straight to PayActivity and no new
        // location screen opens.
        friends.findViewById(R.id.tvLocation).performClick();
        idle();
        assertEquals(PayActivity.class.getName(),
                shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void numberWithoutCityKeepsTheTrial() {
        loginAs("13911110002", "abc123");
        // The lookup depends on phone.db, so the test waits for its copy to finish before starting
        // the screen.
        waitForPhoneDb();
        FriendActivity friends = start(FriendActivity.class, null);
        // a valid number that phone.db does not know: no city, the geocoder answers no result
        FirstLocationActivity first = locate(friends, "15000001234");
        waitUntil(() -> "无法找到该号码归属地！".equals(ShadowToast.getTextOfLatestToast()));
        MapView map = first.findViewById(R.id.bmapView);
        assertTrue(map.getMap().getOverlays().isEmpty());
        // A failed lookup does not spend the trial.
        assertTrue((Boolean) SharePreferenceUtils.get("IS_FIRST_FREE", true));
    }
}
