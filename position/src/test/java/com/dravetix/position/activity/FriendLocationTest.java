/*
 * Robolectric tests drive the friend screens against the test server from ServerTestBase: adding a
 * friend with and without VIP, a friend's last location with its street view, navigation and track
 * links, and the day-by-day track. Each test sets up server-side state first (accounts,
 * friendships, reported locations, paid orders) and then logs in as the viewing user. Only then
 * does it build the activity, since the screens load data on creation. Results that arrive
 * asynchronously are awaited with waitUntil, and started activities are read from the Robolectric
 * shadow, which consumes them.
 */
package com.dravetix.position.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.dravetix.position.R;
import com.dravetix.position.ServerTestBase;
import com.dravetix.position.net.net.CacheUtils;
import com.dravetix.position.net.net.common.dto.AddLocationDto;
import com.dravetix.position.net.net.common.dto.ConfirmOrderDto;
import com.dravetix.position.net.net.common.dto.ProductListDto;
import com.dravetix.position.net.net.common.vo.LoginVO;
import com.dravetix.position.net.net.constants.PayTypeEnum;
import com.google.gson.GsonBuilder;
import com.dravetix.position.util.ValidationUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Adding a friend, a friend's location, track, street view, navigation. */
public class FriendLocationTest extends ServerTestBase {
    private static final String A = "13700000001";
    private static final String B = "13700000002";

    /**
     * Consumes the next started intent and returns its target class name. An implicit intent with
     * no component returns its data string instead, which is how the navigation URI is checked.
     * Returns null when nothing was started.
     */
    private String next(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName();
    }

    /**
     * Each call builds a fresh page with the number as the "phone" extra and taps add at once, so
     * validation toasts and redirects follow from that one click.
     */
    private AddFriendPageActivity addFriend(String phone) {
        AddFriendPageActivity page = Robolectric.buildActivity(AddFriendPageActivity.class,
                new Intent().putExtra("phone", phone)).setup().get();
        page.findViewById(R.id.btAdd).performClick();
        return page;
    }

    @Test
    public void nonVipIsSentToMembership() {
        loginAs(A, "123456");
        // A plain login carries no VIP feature, so adding is redirected to the membership page
        // instead of sending a request.
        assertEquals(OpenMembershipActivity.class.getName(), next(addFriend(B)));
        addFriend("");
        assertEquals("请输入朋友手机号码", ShadowToast.getTextOfLatestToast());
        addFriend(A);
        assertEquals("不能添加自己为好友", ShadowToast.getTextOfLatestToast());
        // The date format must match the expireTime text or Gson cannot parse it into the LoginVO.
        // This replaces the cached login with one whose only VIP feature has already expired.
        CacheUtils.setLoginData(new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson("{\"userName\":\"" + A + "\",\"userFeatures\":[{\"feature\":\"VIP\",\"expireTime\":\"2020-01-01 00:00:00\"}]}", LoginVO.class));
        assertEquals(OpenMembershipActivity.class.getName(), next(addFriend(B))); // an expired VIP is no VIP
    }

    @Test
    public void vipSendsRequestOrGetsNotInstalledHint() {
        // B logs in once beforehand, and the second login leaves A as the current user who buys
        // the membership.
        loginAs(B, "123456");
        loginAs(A, "123456");
        // Buys the first listed product as A, then marks the order paid on the server.
        long productId = service().productList(new ProductListDto(null)).getData().get(0).getId();
        String orderNo = service().confirmOrder(new ConfirmOrderDto().setProductId(productId)
                .setPayType(PayTypeEnum.ALIPAY_APP).setPhone(A)).getData().getOrderNo();
        server.setOrderStatus(orderNo, "PAID");
        // Only a fresh login after payment makes isVIP true, so the login must come after
        // setOrderStatus.
        loginAs(A, "123456");
        assertTrue(ValidationUtil.isVIP());

        // A number no account uses shows the not-installed hint instead of sending a request.
        AddFriendPageActivity missing = addFriend("13700000009");
        waitUntil(() -> missing.findViewById(R.id.tvNotInstall).getVisibility() == View.VISIBLE);
        AddFriendPageActivity page = addFriend(B);
        waitUntil(() -> "发送请求成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.isFinishing());
        // Pushes are recorded as "<recipient>: <payload>", so the first one must be addressed to
        // B.
        assertTrue(server.pushes().get(0).startsWith(B + ": "));
    }

    /**
     * Reports a location as whichever user service() is logged in as at that moment. The tests
     * call it before loginAs(A) and then read it back as B's location.
     */
    private void report(double lat, double lng, String address, long time) {
        service().addLocation(new AddLocationDto().setLatituide(lat).setLogituide(lng).setAddress(address).setLocationTime(time));
    }

    private static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.bmapView)).getMap();
    }

    /**
     * Keeps the map's overlays of one type in the map's own order, so index 0 is the first one
     * drawn.
     */
    private static <T> List<T> overlays(Activity a, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Overlay o : map(a).getOverlays()) {
            if (type.isInstance(o)) {
                list.add(type.cast(o));
            }
        }
        return list;
    }

    @Test
    public void friendLocationShownWithPanoramaNavigationAndTrack() {
        makeFriends(A, B);
        report(39.91, 116.40, "北京市东城区", System.currentTimeMillis());
        loginAs(A, "123456");
        LocationDetailsActivity details = Robolectric.buildActivity(LocationDetailsActivity.class,
                new Intent().putExtra("phone", B)).setup().get();
        TextView address = details.findViewById(R.id.tvAddress);
        waitUntil(() -> "北京市东城区".equals(address.getText().toString()));
        // The time label must read the prefix followed by MM-dd HH:mm, for example "时间:05-03
        // 14:07".
        assertTrue(((TextView) details.findViewById(R.id.tvLocationTime)).getText().toString().matches("时间:\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(39.91, overlays(details, Marker.class).get(0).getPosition().latitude, 1e-9);

        details.findViewById(R.id.panorama).performClick();
        Intent street = shadowOf(details).getNextStartedActivity();
        assertEquals(StreetscapeActivity.class.getName(), street.getComponent().getClassName());
        StreetscapeActivity streetscape = Robolectric.buildActivity(StreetscapeActivity.class, street).setup().get();
        PanoramaView panorama = streetscape.findViewById(R.id.panorama);
        // The panorama position is only set after the main looper runs. The tolerance is loose
        // because the panorama only has to be near the reported point.
        idle();
        assertEquals(39.91, panorama.getPanoramaLatitude(), 0.02);

        details.findViewById(R.id.navi).performClick();
        // The navigation button opens a chooser dialog. Tapping its map-app entry before the
        // package is installed only toasts.
        Dialog selector = ShadowDialog.getLatestDialog();
        selector.findViewById(R.id.tvAmap).performClick();
        assertEquals("未安装高德地图", ShadowToast.getTextOfLatestToast());
        // Registering a PackageInfo with that package name in the shadow package manager is enough
        // for the app to treat it as installed. The next tap then starts an implicit intent whose
        // data string is the navigation URI.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        details.findViewById(R.id.navi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAmap).performClick();
        String navi = next(details);
        // The URI is passed as the assertion message so a failure shows what was actually built.
        assertTrue(navi, navi.startsWith("androidamap://navi?") && navi.contains("lat=39.91"));

        details.findViewById(R.id.switchover).performClick();
        Intent track = shadowOf(details).getNextStartedActivity();
        assertEquals(TrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(B, track.getStringExtra("phoneNumber"));

        // the fragment's view is made anew (detach, attach): the friend's position is loaded again
        Fragment fragment = details.getSupportFragmentManager().findFragmentById(R.id.location_container);
        // commitNow runs each transaction at once, so the view is really destroyed before attach
        // creates it again.
        details.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        details.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        waitUntil(() -> "北京市东城区".equals(((TextView) details.findViewById(R.id.tvAddress)).getText().toString()));
    }

    @Test
    public void friendWithoutLocation() {
        makeFriends(A, B);
        loginAs(A, "123456");
        LocationDetailsActivity details = Robolectric.buildActivity(LocationDetailsActivity.class,
                new Intent().putExtra("phone", B)).setup().get();
        // With no reported location the screen only toasts and adds no marker.
        waitUntil(() -> "该好友暂未使用定位".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(overlays(details, Marker.class).isEmpty());
    }

    @Test
    public void trackDrawsTodaysPointsInOrder() {
        makeFriends(A, B);
        long now = System.currentTimeMillis();
        // Three reports one second apart, oldest first. The track must keep them in time order
        // whatever order the server returns them in.
        report(39.90, 116.40, "起点", now - 3_000);
        report(39.91, 116.41, "途中", now - 2_000);
        report(39.92, 116.42, "终点", now - 1_000);
        loginAs(A, "123456");
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class, new Intent()
                .putExtra("phoneNumber", B).putExtra("latLng", new LatLng(39.92, 116.42))).setup().get();
        waitUntil(() -> !overlays(track, Polyline.class).isEmpty());
        List<LatLng> line = overlays(track, Polyline.class).get(0).getPoints();
        // The polyline holds all three points from start to end. The two markers mark only the
        // start (index 0) and the end (index 1).
        assertEquals(3, line.size());
        assertEquals(39.90, line.get(0).latitude, 1e-9);
        assertEquals(39.92, line.get(2).latitude, 1e-9);
        List<Marker> markers = overlays(track, Marker.class);
        assertEquals(39.90, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(39.92, markers.get(1).getPosition().latitude, 1e-9);

        android.support.design.widget.TabLayout tabs = track.findViewById(R.id.tabLayout);
        // Tab 1 asks for yesterday. With no points it toasts and must also clear today's overlays
        // from the map.
        tabs.getTabAt(1).select();
        waitUntil(() -> "没有找到昨天历史轨迹记录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(map(track).getOverlays().isEmpty());
    }

    @Test
    public void trackOfNonFriendEndsEmpty() {
        // Both accounts exist but are not friends, so the history comes back empty. The progress
        // dialog must be dismissed and nothing drawn.
        loginAs(B, "123456");
        loginAs(A, "123456");
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class, new Intent().putExtra("phoneNumber", B)).setup().get();
        waitUntil(() -> "没有找到今天历史轨迹记录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertTrue(map(track).getOverlays().isEmpty());
    }
}
