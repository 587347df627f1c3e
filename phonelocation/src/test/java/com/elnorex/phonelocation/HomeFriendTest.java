/*
 * Tests the home screen, incoming friend requests, the friend list and the add-friend screen
 * against a test server. Each test logs users in, seeds server state through api(), befriend or
 * makeVip, starts a screen and then waits for a UI change or a server record. The waits poll a
 * condition, because replies and pushes arrive asynchronously. State set by one step, such as the
 * server config or the cached login, is read only after a later loginAs, so the order of calls
 * inside a test matters.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.mapapi.map.Marker;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.AddressActivity;
import com.elnorex.phonelocation.activity.FriendActivity;
import com.elnorex.phonelocation.activity.LocationActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.SettingActivity;
import com.elnorex.phonelocation.dialog.AddTipsDialog;
import com.elnorex.phonelocation.dialog.NotInstallTipsDialog;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.gta.utils.thirdParty.jPush.JpushManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home and its own position, friend requests, the friends screen, adding a friend. */
public class HomeFriendTest extends ServerTestBase {
    /**
     * NOBODY is never logged in anywhere in this class, so lookups of that number take the
     * not-installed path.
     */
    private static final String ME = "13900000001", BOB = "13900000002", CAROL = "13900000003", NOBODY = "13900000009";

    /**
     * Reads the current user's last reported position straight from the API, bypassing the UI; the
     * first wait treats null as not yet reported.
     */
    private LocationHistory myLastLocation() {
        return api().lastLocation(new LastLocationDto()).getData();
    }

    @Test
    public void homeShowsAndReportsOwnPositionAndReportsAgainAfterAMinuteWhenMoved() {
        loginAs(ME, "abc123");
        bindableLocationService();
        setGps(39.9087, 116.3975);
        MainActivity a = start(MainActivity.class, null);
        waitUntil(() -> myLastLocation() != null);
        LocationHistory first = myLastLocation();
        // A tolerance of 0.01 lets the stored latitude differ slightly from the 39.9087 fix set
        // above.
        assertEquals(39.91, first.getLatituide(), 0.01);
        // The first map overlay is taken as the own-position marker; its latitude must match the
        // reported one to 1e-9.
        Marker marker = (Marker) ((com.baidu.mapapi.map.MapView) a.findViewById(R.id.bmapView)).getMap().getOverlays().get(0);
        assertEquals(first.getLatituide(), marker.getPosition().latitude, 1e-9);
        assertTrue(text(a, R.id.tvMyLocation).startsWith("我的位置："));

        setGps(39.9200, 116.4100);
        // save_time is moved 61 000 ms into the past and the clock is then advanced 60 000 ms; the
        // test expects a new report with the moved fix.
        SharePreferenceUtils.put("save_time", System.currentTimeMillis() - 61_000);
        idleFor(60_000);
        // A latitude above 39.92 cannot come from the first fix, which was about 39.91.
        waitUntil(() -> myLastLocation().getLatituide() > 39.92);
    }

    @Test
    public void unknownTokenShowsTheLoginExpiredToast() {
        loginAs(ME, "abc123");
        // The reset happens after login, so the screen starts with a cached token the server no
        // longer holds.
        server.reset();
        setGps(39.9087, 116.3975);
        start(MainActivity.class, null);
        waitUntil(() -> "登录失效，请退出重新登录！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void expiredVipFeatureCountsAsNonVip() {
        loginAs(BOB, "abc123");
        // BOB logs in once so his number exists on the server; ME logs in last and becomes the
        // cached user.
        loginAs(ME, "abc123");
        String vo = (String) SharePreferenceUtils.get("login_data", "");
        // The cached login JSON must contain an empty feature list, or the replace below would
        // change nothing.
        assertTrue(vo.contains("\"userFeatures\":[]"));
        // Swaps in a VIP feature whose expiry is long past; isVIP then finds no valid VIP, so the
        // add button leads to the pay screen.
        SharePreferenceUtils.put("login_data", vo.replace("\"userFeatures\":[]", "\"userFeatures\":[{\"feature\":\"VIP\",\"expireTime\":\"2000-01-01 00:00:00\"}]"));
        AddFriendActivity a = start(AddFriendActivity.class, null);
        type(a, R.id.etPhone, BOB);
        a.findViewById(R.id.btAdd).performClick();
        waitStarted(a, PayActivity.class);
    }

    @Test
    public void homeButtonsOpenTheirScreensAndFriendModuleCanBeHidden() {
        loginAs(ME, "abc123");
        MainActivity a = start(MainActivity.class, null);
        // ivLeft, ivRight and tvAddressLocation open settings, the friend list and the number
        // lookup, in that order.
        a.findViewById(R.id.ivLeft).performClick();
        waitStarted(a, SettingActivity.class);
        a.findViewById(R.id.ivRight).performClick();
        waitStarted(a, FriendActivity.class);
        a.findViewById(R.id.tvAddressLocation).performClick();
        waitStarted(a, AddressActivity.class);

        // The config is read from a login result, so ME logs in again before a second home screen
        // is started.
        server.setConfig("enable_module_friend_list", "false");
        loginAs(ME, "abc123");
        MainActivity b = start(MainActivity.class, null);
        // GONE, not INVISIBLE: the hidden views take no space.
        assertEquals(View.GONE, b.findViewById(R.id.ivRight).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.tvLocation).getVisibility());
    }

    @Test
    public void twoRequestsAreAskedOneAfterTheOtherAndARefusalKeepsUsersApart() {
        loginAs(ME, "abc123");
        // BOB and then CAROL each send a request to ME, and the dialogs appear in that same order.
        for (String other : new String[]{BOB, CAROL}) {
            loginAs(other, "abc123");
            api().requestFriend(new RequestFriendDto().setOtherUserName(ME));
        }
        loginAs(ME, "abc123");
        start(MainActivity.class, null);
        idleFor(1000);
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof AddTipsDialog)); // asked after 2 s
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AddTipsDialog);
        Dialog first = ShadowDialog.getLatestDialog();
        // A tab separates the number from the message text.
        assertEquals(BOB + "\t请求添加您为好友", ((TextView) first.findViewById(R.id.text1)).getText().toString());
        // Cancelling BOB's dialog refuses him and at once shows the next pending request, which OK
        // then accepts.
        first.findViewById(R.id.bt_cancel).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals(CAROL + "\t请求添加您为好友", ((TextView) second.findViewById(R.id.text1)).getText().toString());
        second.findViewById(R.id.bt_ok).performClick();
        // Waits for both results, because each one arrives asynchronously: CAROL and ME become
        // friends, and a DENIED push is recorded for BOB.
        waitUntil(() -> server.areFriends(ME, CAROL)
                && server.pushes().stream().anyMatch(p -> p.startsWith(BOB) && p.contains("DENIED")));
        // The friendship is checked in the other direction too, and the refusal leaves ME and BOB
        // unlinked.
        assertTrue(server.areFriends(CAROL, ME) && !server.areFriends(ME, BOB));
    }

    @Test
    public void pushedAcceptIsShownToTheRequester() {
        befriend(ME, BOB);
        // Pushes are recorded as "<user>: <payload>"; skipping BOB.length() + 2 characters, 11 + 2
        // = 13, leaves only the payload sent to BOB.
        String toBob = server.pushes().stream().filter(p -> p.startsWith(BOB + ": ")).findFirst().get()
                .substring(BOB.length() + 2);
        loginAs(BOB, "abc123");
        start(MainActivity.class, null);
        // Feeds that payload to the push manager as if it had arrived while BOB's home screen is
        // open.
        JpushManager.getInstance().deliverOtherAction("", 0, toBob, "");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NotInstallTipsDialog);
        assertEquals(ME + "\t通过了您的好友请求！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text1)).getText().toString());
    }

    private FriendActivity startFriends() {
        return start(FriendActivity.class, null);
    }

    /**
     * Counts adapter items, not laid-out rows, so it works before the list has been measured.
     */
    private int shownFriends(FriendActivity a) {
        RecyclerView r = a.findViewById(R.id.recycler);
        return r.getAdapter().getItemCount();
    }

    @Test
    public void friendListShowsFriendsAndRefreshes() {
        befriend(ME, BOB);
        FriendActivity a = startFriends();
        waitUntil(() -> shownFriends(a) == 1);
        RecyclerView r = a.findViewById(R.id.recycler);
        // Measuring and laying out the list creates the row views, so getChildAt(0) returns a row.
        r.measure(0, 0);
        r.layout(0, 0, 1000, 1000);
        // A friend without a remark is shown as "未命名".
        assertEquals("未命名", ((TextView) r.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals(BOB, ((TextView) r.getChildAt(0).findViewById(R.id.tvPhone)).getText().toString());
        // a dialog-styled screen on top pauses and resumes it without a stop
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        // CAROL is added after the list loaded, so she appears only after the refresh is
        // triggered.
        befriend(ME, CAROL);
        ((SmartRefreshLayout) a.findViewById(R.id.swipeToLoadLayout)).autoRefresh();
        waitUntil(() -> shownFriends(a) == 2);
    }

    @Test
    public void emptyFriendListShowsEmptyText() {
        loginAs(ME, "abc123");
        FriendActivity a = startFriends();
        waitUntil(() -> a.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
    }

    /**
     * Types a number and taps locate; the caller asserts on whatever follows: an error, a toast, a
     * dialog or a started screen.
     */
    private void locate(FriendActivity a, String phone) {
        type(a, R.id.etPhone, phone);
        a.findViewById(R.id.tvLocation).performClick();
    }

    @Test
    public void vipLocateAnswersNotInstalledAddOrFriendsLocation() {
        befriend(ME, BOB);
        loginAs(CAROL, "abc123");
        loginAs(ME, "abc123");
        makeVip(ME);
        SharePreferenceUtils.put("IS_FIRST_FREE", false);
        FriendActivity a = startFriends();
        // The locate calls cover five cases in turn: a malformed number, one's own number, a
        // number without the app, a friend, and a non-friend with the add tip on.
        locate(a, "123");
        // This error text differs from the lookup screen's by one character.
        assertEquals("请输入正确的手机号码", ((EditText) a.findViewById(R.id.etPhone)).getError().toString());
        locate(a, ME);
        assertEquals("请勿关注本用户号码", ShadowToast.getTextOfLatestToast());
        locate(a, NOBODY);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NotInstallTipsDialog);
        locate(a, BOB);
        // The friend's number is handed to LocationActivity under EXTRA_BEAN.
        assertEquals(BOB, waitStarted(a, LocationActivity.class).getStringExtra(LocationActivity.EXTRA_BEAN));
        // The tip is switched on and ME logs in again so the new config is read; makeVip is then
        // called once more.
        server.setConfig("dw_show_addfriend_tip", "true");
        loginAs(ME, "abc123");
        makeVip(ME);
        locate(a, CAROL);
        // A non-friend first gets an AlertDialog; its positive button leads to the add tip, whose
        // OK opens AddFriendActivity with the number in the "phone" extra.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddTipsDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        assertEquals(CAROL, waitStarted(a, AddFriendActivity.class).getStringExtra("phone"));
    }

    @Test
    public void addButtonSendsNonVipToPay() {
        loginAs(ME, "abc123");
        FriendActivity a = startFriends();
        // ME is not made VIP here, so the add button leads to the pay screen.
        a.findViewById(R.id.btAdd).performClick();
        waitStarted(a, PayActivity.class);
    }

    @Test
    public void addFriendSendsRequestOrShowsNotInstalled() {
        loginAs(BOB, "abc123");
        loginAs(ME, "abc123");
        makeVip(ME);
        AddFriendActivity a = start(AddFriendActivity.class, null);
        // NOBODY never logged in, so the screen shows the not-installed notice instead of sending.
        type(a, R.id.etPhone, NOBODY);
        a.findViewById(R.id.btAdd).performClick();
        waitUntil(() -> a.findViewById(R.id.tvNotInstall).getVisibility() == View.VISIBLE);
        type(a, R.id.etPhone, BOB);
        // A remark name goes with the request.
        type(a, R.id.etName, "老王");
        a.findViewById(R.id.btAdd).performClick();
        waitUntil(() -> "发送请求成功".equals(ShadowToast.getTextOfLatestToast()));
        // On success the screen finishes and a push addressed to BOB is recorded.
        assertTrue(a.isFinishing());
        assertTrue(server.pushes().stream().anyMatch(p -> p.startsWith(BOB)));
    }
}
