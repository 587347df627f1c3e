/*
 * Robolectric tests drive the main shell against the test server: the side drawer's friend list,
 * the home-tab phone query, friend requests arriving at start-up or by push, token failure, tab
 * switching, and throttled reporting of the device's own position. Each test first prepares
 * accounts and friendships through ServerTestBase, logs in, and only then builds MainActivity,
 * since it loads its data on creation. Pushes are replayed by taking the payload the server
 * recorded and handing it to JpushManager. Dialogs and toasts are read from the latest Robolectric
 * shadows, so each check looks at whatever appeared last.
 */
package com.dravetix.position.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.dravetix.position.R;
import com.dravetix.position.ServerTestBase;
import com.dravetix.position.fragment.AttributionAddressFragment;
import com.dravetix.position.fragment.MainFragment;
import com.dravetix.position.location.CacheInteractor;
import com.dravetix.position.net.net.CacheUtils;
import com.dravetix.position.net.net.common.dto.LastLocationDto;
import com.dravetix.position.net.net.common.dto.QueryLocationHistoryDto;
import com.dravetix.position.net.net.common.dto.RequestFriendDto;
import com.dravetix.position.net.net.common.vo.LoginVO;
import com.dravetix.position.util.SharePreferenceUtils;
import com.dravetix.position.util.TimeUtils;
import com.google.gson.Gson;
import com.gta.utils.thirdParty.jPush.JpushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Main shell, friend requests, home tab. */
public class MainHomeTest extends ServerTestBase {
    private static final String A = "13900000001";
    private static final String B = "13900000002";

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns "" when no alert dialog has been shown yet, so waitUntil can poll it before any
     * dialog exists.
     */
    private String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : shadowOf(d).getMessage().toString();
    }

    /**
     * Types the number into the home tab's field and presses the given button, which is either the
     * query or the attribution button.
     */
    private void query(MainActivity main, String phone, int button) {
        ((EditText) main.findViewById(R.id.etPhone)).setText(phone);
        main.findViewById(button).performClick();
    }

    @Test
    public void mainShowsUserAndFriends() {
        makeFriends(A, B);
        loginAs(A, "123456");
        MainActivity main = main();
        assertEquals(A, ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());
        main.findViewById(R.id.ivSlideBar).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        waitUntil(() -> {
            drawer.computeScroll(); // no draw passes here: step the slide by hand
            return drawer.isDrawerOpen(Gravity.START);
        });
        // The friend list loads asynchronously after the drawer opens, so its text is awaited
        // before the add entry is checked.
        waitUntil(() -> screenText(main.findViewById(R.id.recycler)).contains(B));
        assertTrue(screenText(main.findViewById(R.id.recycler)).contains("+ 添加朋友"));
        main.findViewById(R.id.tvAdd).performClick();
        assertEquals(AddFriendPageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recreatedMainKeepsOneHomeTab() {
        loginAs(A, "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // After recreation the restored fragments come back with the new activity, so exactly one
        // MainFragment proves the activity did not add a second home tab on top of the restored
        // one.
        controller.recreate();
        int homes = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) {
                homes++;
            }
        }
        assertEquals(1, homes);
    }

    @Test
    public void queryAnswersNotInstalledOrOpensFriend() {
        makeFriends(A, B);
        loginAs(A, "123456");
        MainActivity main = main();
        // A number with no account gets the not-installed dialog. A friend's number opens that
        // friend's location details with the number in the "phone" extra.
        query(main, "13900000009", R.id.tvQuery);
        waitUntil(() -> dialogMessage().contains("对方还未使用本软件"));
        query(main, B, R.id.tvQuery);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(B, next.getStringExtra("phone"));
        // Too short for a phone number, so the query is refused locally and the toast is there
        // without waiting.
        query(main, "1390000", R.id.tvQuery);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void queryNotYetFriendOffersAdd() {
        // B's account exists but is no friend of A, so the query offers to add B. Confirming opens
        // the add page for B.
        loginAs(B, "123456");
        loginAs(A, "123456");
        MainActivity main = main();
        query(main, B, R.id.tvQuery);
        waitUntil(() -> dialogMessage().contains("是否添加对方为好友"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddFriendPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(B, next.getStringExtra("phone"));
    }

    @Test
    public void requestAtStartOrPushedIsAcceptedAndListed() {
        loginAs(A, "123456");
        loginAs(B, "123456");
        // B sends the request while logged in as itself. A's next login then finds it pending when
        // the main screen starts.
        service().requestFriend(new RequestFriendDto().setOtherUserName(A).setFriendRemark("小A"));
        loginAs(A, "123456");
        MainActivity main = main();
        waitUntil(() -> dialogMessage().contains(B + "\t请求添加您为好友"));
        AlertDialog listed = ShadowAlertDialog.getLatestAlertDialog(); // the same request, pushed, asks again
        // Recorded pushes read "<recipient>: <payload>". Dropping A.length() + 2 characters (11
        // digits plus colon and space, so 13) leaves only the payload for JpushManager.
        JpushManager.getInstance().deliverOtherAction("", 0, server.pushes().get(0).substring(A.length() + 2), "");
        // The pushed copy of the same request must open a new dialog rather than being swallowed
        // as already shown. Accepting it must make the two users friends on the server and put B
        // in the list.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != listed && dialogMessage().contains(B + "\t请求添加您为好友"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> server.areFriends(A, B));
        waitUntil(() -> screenText(main.findViewById(R.id.recycler)).contains(B));
    }

    @Test
    public void pushedAcceptIsShownAndListRefreshed() {
        makeFriends(A, B);
        loginAs(A, "123456");
        MainActivity main = main();
        List<String> pushes = server.pushes();
        // Takes the first push addressed to A that makeFriends left behind. Delivering it must
        // show the acceptance message and refresh the friend list.
        String toA = pushes.stream().filter(p -> p.startsWith(A + ": ")).findFirst().get().substring(A.length() + 2);
        JpushManager.getInstance().deliverOtherAction("", 0, toA, "");
        waitUntil(() -> dialogMessage().contains(B + "\t通过了您的好友请求！"));
        waitUntil(() -> screenText(main.findViewById(R.id.recycler)).contains(B));
    }

    @Test
    public void badTokenToasts() {
        loginAs(A, "123456");
        // Keeps the user name but swaps in a token the server does not accept, so the first
        // authenticated request on start-up triggers the re-login toast.
        CacheUtils.setLoginData(new Gson().fromJson("{\"userName\":\"" + A + "\",\"token\":\"stale\"}", LoginVO.class));
        main();
        waitUntil(() -> "登录失效，请退出重新登录！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Tabs are switched by hiding and showing fragments, so the first fragment that is not hidden
     * is the current tab. Returns null if every fragment is hidden.
     */
    private Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void numberHandedToAttributionTabAndBack() {
        loginAs(A, "123456");
        MainActivity main = main();
        assertTrue(shown(main) instanceof MainFragment);
        // The attribution button hands the typed number over by switching to the attribution tab.
        // Child 0 of the bottom bar leads back home.
        query(main, B, R.id.tvAttribution);
        idle();
        assertTrue(shown(main) instanceof AttributionAddressFragment);
        ((android.view.ViewGroup) main.findViewById(R.id.bottom_layout)).getChildAt(0).performClick();
        idle();
        assertTrue(shown(main) instanceof MainFragment);
    }

    @Test
    public void withoutFriendModuleOpensAttribution() {
        // The config must be set before login and start-up so the shell reads it. With the friend
        // module off, only the attribution tab and its single bottom button exist.
        server.setConfig("enable_module_friend_list", "false");
        loginAs(A, "123456");
        MainActivity main = main();
        assertTrue(shown(main) instanceof AttributionAddressFragment);
        assertEquals(1, ((android.view.ViewGroup) main.findViewById(R.id.bottom_layout)).getChildCount());
    }

    private void move(double lat, double lng) {
        // Moves the shadow clock two seconds before each fix so every simulated location carries a
        // later time than the previous one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        lm.simulateLocation(l);
        idle();
    }

    /**
     * Counts A's history entries for the day TimeUtils formats for offset 0, which is how many
     * positions have reached the server.
     */
    private int reported() {
        return service().history(new QueryLocationHistoryDto().setOtherUserName(A)
                .setDay(TimeUtils.getMonthAndDayTimeFormat(0))).getData().getContent().size();
    }

    @Test
    public void ownPositionCachedAndReportedThrottled() throws Exception {
        loginAs(A, "123456");
        main();
        move(39.9100, 116.4000);
        // The first fix is reported at once. The wait ends when the server has a last location for
        // A.
        waitUntil(() -> service().lastLocation(new LastLocationDto().setOtherUserName(A)).success());
        assertEquals(39.91, service().lastLocation(new LastLocationDto()).getData().getLatituide(), 1e-6);
        move(39.9200, 116.4000);                  // 1 km on, but within a minute: kept, not reported
        assertEquals(39.92, new CacheInteractor(RuntimeEnvironment.getApplication()).getLatitude(), 1e-6);
        // Backdating save_time by 61 s makes the one-minute gate pass without waiting. Distance
        // from the last report (39.91, 116.40) then decides.
        SharePreferenceUtils.put("save_time", System.currentTimeMillis() - 61_000);
        // 0.0001° of longitude at about 40° latitude is about 111 km × 0.0001 × cos 40° ≈ 8.5 m.
        move(39.9100, 116.4001);                  // a minute on, but only ~9 m from the last report
        // Nothing should arrive here, and an absence cannot be awaited, so the test sleeps briefly
        // before counting.
        Thread.sleep(300);
        assertEquals(1, reported());
        // The last report is still 39.91. 0.003° of latitude × 111 km ≈ 333 m, so this fix is
        // reported.
        move(39.9130, 116.4000);                  // a minute on and ~330 m away
        waitUntil(() -> reported() == 2);
        assertFalse(reported() > 2);
        // A gap of 601 s passes the ten-minute gate, which reports even a fix about 9 m from the
        // previous report.
        SharePreferenceUtils.put("save_time", System.currentTimeMillis() - 601_000);
        move(39.9130, 116.4001);                  // ten minutes on, staying put
        waitUntil(() -> reported() == 3);
    }
}
