/*
 * Tests the friend-location, history and panorama screens with positions seeded through report().
 * at() builds report times on earlier days, so each day's track can be checked on its own. Results
 * are read from the map overlays, meaning the markers and the drawn polyline, and from toasts and
 * started intents.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.activity.HistoryActivity;
import com.elnorex.phonelocation.activity.LocationActivity;
import com.elnorex.phonelocation.activity.PanoramaActivity;
import com.elnorex.phonelocation.dialog.MapTipsDialog;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A friend's location, the day history, the panorama. */
public class LocationHistoryTest extends ServerTestBase {
    private static final String ME = "13700000001", BOB = "13700000002";

    /**
     * Gives today minus daysBack at the given hour with minute zero; seconds and milliseconds keep
     * their current values, so at(1, 9) is yesterday at 09:00 and some seconds.
     */
    private static long at(int daysBack, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    private static List<Overlay> overlays(android.app.Activity a) {
        return ((MapView) a.findViewById(R.id.bmapView)).getMap().getOverlays();
    }

    @Test
    public void friendsLocationShowsMarkerAddressTimeAndLeadsOn() {
        befriend(ME, BOB);
        // The report is stamped 08:00 today so the time label can be predicted with convertTime.
        long t = at(0, 8);
        report(BOB, ME, 39.915, 116.404, "北京市东城区", t);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra(LocationActivity.EXTRA_BEAN, BOB);
        LocationActivity a = start(LocationActivity.class, intent);
        waitUntil(() -> "北京市东城区".equals(text(a, R.id.tvAddress)));
        assertEquals(BOB, text(a, R.id.tvPhone));
        // The label is "时间:" followed by the report time as MM-dd HH:mm.
        assertEquals("时间:" + TimeUtils.convertTime(t, "MM-dd HH:mm"), text(a, R.id.tvLocationTime));
        // The first overlay is the friend's marker, placed at the exact reported coordinates.
        Marker m = (Marker) overlays(a).get(0);
        assertEquals(39.915, m.getPosition().latitude, 1e-9);
        assertEquals(116.404, m.getPosition().longitude, 1e-9);

        a.findViewById(R.id.btHistory).performClick();
        Intent history = waitStarted(a, HistoryActivity.class);
        // The history screen receives the friend's number in the "phoneNumber" extra.
        assertEquals(BOB, history.getStringExtra("phoneNumber"));
        a.findViewById(R.id.btPanorama).performClick();
        waitStarted(a, PanoramaActivity.class);
        a.findViewById(R.id.btNavigation).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MapTipsDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBaidu).performClick();
        // No such map app is installed on the test device, so choosing it only shows a toast.
        assertEquals("未安装百度地图", ShadowToast.getTextOfLatestToast());

        // the fragment's view is made anew (detach, attach): the friend's position is loaded again
        Fragment fragment = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // commitNow runs each transaction at once, so the attach follows the detach before the
        // wait starts.
        a.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        waitUntil(() -> "北京市东城区".equals(text(a, R.id.tvAddress)));
    }

    @Test
    public void friendWithoutPositionGetsTheNoLocationAnswer() {
        befriend(ME, BOB);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra(LocationActivity.EXTRA_BEAN, BOB);
        LocationActivity a = start(LocationActivity.class, intent);
        waitUntil(() -> "抱歉，没有该号码的位置信息!".equals(ShadowToast.getTextOfLatestToast()));
        // With no position, no overlay is added to the map.
        assertTrue(overlays(a).isEmpty());
    }

    /**
     * Returns the points of the first polyline, or an empty list while no track has been drawn.
     */
    private List<LatLng> track(HistoryActivity a) {
        for (Overlay o : overlays(a)) {
            if (o instanceof Polyline) {
                return ((Polyline) o).getPoints();
            }
        }
        return new ArrayList<>();
    }

    @Test
    public void historyDrawsEachDayInOrderWithStartAndEnd() {
        befriend(ME, BOB);
        // Today's reports are sent out of time order, at 9, 11 and then 10, so the drawn track
        // shows that points are sorted by time.
        report(BOB, ME, 39.90, 116.40, "a", at(0, 9));
        report(BOB, ME, 39.92, 116.42, "c", at(0, 11));
        report(BOB, ME, 39.91, 116.41, "b", at(0, 10));
        // Yesterday's points use different latitudes from today's, so switching the day visibly
        // changes the track.
        report(BOB, ME, 31.23, 121.47, "y", at(1, 9));
        report(BOB, ME, 31.24, 121.48, "y2", at(1, 10));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)
                .putExtra("phoneNumber", BOB).putExtra("latLng", new LatLng(39.90, 116.40));
        HistoryActivity a = start(HistoryActivity.class, intent);
        // Three points for today, ordered by time: 39.90, 39.91, 39.92.
        waitUntil(() -> track(a).size() == 3);
        assertEquals(39.90, track(a).get(0).latitude, 1e-9);
        assertEquals(39.91, track(a).get(1).latitude, 1e-9);
        assertEquals(39.92, track(a).get(2).latitude, 1e-9);
        List<Double> markers = new ArrayList<>();
        for (Overlay o : overlays(a)) {
            if (o instanceof Marker) {
                markers.add(((Marker) o).getPosition().latitude);
            }
        }
        // Only the start and end points, 39.90 and 39.92, get markers; the middle point does not.
        assertEquals(List.of(39.90, 39.92), markers);

        // Yesterday has two points, starting at 31.23.
        a.findViewById(R.id.tvYesterday).performClick();
        waitUntil(() -> track(a).size() == 2);
        assertEquals(31.23, track(a).get(0).latitude, 1e-9);

        // After yesterday, tvDate moves to two days back, which has no reports: the track is
        // cleared and the toast names that day.
        a.findViewById(R.id.tvDate).performClick();
        waitUntil(() -> track(a).isEmpty());
        waitUntil(() -> ("没有找到" + TimeUtils.getMonthAndDay(-2) + "历史轨迹记录").equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedHistoryRequestClosesTheProgress() {
        // The two users log in but are never made friends before the history screen opens.
        loginAs(BOB, "abc123");
        loginAs(ME, "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)
                .putExtra("phoneNumber", BOB).putExtra("latLng", new LatLng(39.90, 116.40));
        start(HistoryActivity.class, intent);
        waitUntil(() -> "没有找到今天历史轨迹记录".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog must be dismissed even when the request fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void panoramaOpensAtGivenPointOrOwnCachedPosition() {
        loginAs(ME, "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PanoramaActivity.class).putExtra("latLng", new LatLng(39.915, 116.404));
        PanoramaActivity a = start(PanoramaActivity.class, intent);
        PanoramaView view = a.findViewById(R.id.panorama);
        // The view opens at the coordinates passed in the latLng extra.
        assertEquals(39.915, view.getPanoramaLatitude(), 0.01);
        assertEquals(116.404, view.getPanoramaLongitude(), 0.01);

        // Without a latLng extra the screen falls back to the cached own position saved here.
        new CacheInteracter(RuntimeEnvironment.getApplication()).saveLocation(31.23, 121.47, "");
        PanoramaActivity b = start(PanoramaActivity.class, null);
        assertEquals(31.23, ((PanoramaView) b.findViewById(R.id.panorama)).getPanoramaLatitude(), 0.01);
    }
}
