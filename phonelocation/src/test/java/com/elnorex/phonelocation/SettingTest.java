/*
 * Drives SettingActivity for a logged-in user. The first test checks the user label, opens About
 * and the two WebView protocol pages, and confirms log-out through its dialog. open clicks a row,
 * idles the looper so the start is recorded, then launches that recorded intent with follow. The
 * second test makes the user VIP through a PAID order and turns on the server's system_auto_login
 * config, and the log-out entry is then hidden.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.elnorex.phonelocation.activity.AboutActivity;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.SettingActivity;
import com.elnorex.phonelocation.net.net.CacheUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Settings: VIP label, About, the two protocol pages, log out. */
public class SettingTest extends ServerTestBase {
    private static final String USER = "13933330001";

    private Activity open(Activity from, int clickId) {
        from.findViewById(clickId).performClick();
        // follow reads the last started intent, so the looper is drained first and any start the
        // click posted has already been recorded.
        idle();
        return follow(from);
    }

    @Test
    public void settingsShowStateOpenPagesAndLogOut() {
        loginAs(USER, "abc123");
        SettingActivity s = start(SettingActivity.class, null);
        assertEquals("普通用户", text(s, R.id.user));
        assertEquals(USER, text(s, R.id.tvName));
        // Settings and About show the same version label.
        assertEquals("V76", text(s, R.id.tvVersion));

        Activity about = open(s, R.id.aboutRelative);
        assertTrue(about instanceof AboutActivity);
        assertEquals("V76", text(about, R.id.tvVersionName));

        Activity protocol = open(s, R.id.protocolRelative);
        assertTrue(protocol instanceof ProtocolActivity);
        WebView web = protocol.findViewById(R.id.webView);
        // The protocol page loads its asset HTML and registers a JavaScript interface named
        // "DuanZiObject" on the WebView.
        assertEquals("file:///android_asset/protocol.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("DuanZiObject"));
        assertEquals("用户协议", text(protocol, R.id.toolbar_title));

        // The privacy row also opens a WebView page, but with its own asset and title.
        Activity privacy = open(s, R.id.privacyPolicy);
        assertEquals("file:///android_asset/privacy_policy.html",
                shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("隐私协议", text(privacy, R.id.toolbar_title));

        View logout = s.findViewById(R.id.tvLogout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        // Log-out asks for confirmation first; the positive button starts LoginActivity and clears
        // the saved user name.
        logout.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", CacheUtils.getUserPassword().getUserName());
    }

    @Test
    public void vipAfterAPaidOrderAndNoLogoutWithAutoLogin() {
        loginAs(USER, "abc123");
        // makeVip pays the first product and caches the user's features.
        makeVip(USER);
        server.setConfig("system_auto_login", "true");
        // Logging in again after the config change caches a fresh login result, so the screen
        // starts with both the paid order and auto-login in effect.
        loginAs(USER, "abc123");
        SettingActivity s = start(SettingActivity.class, null);
        assertEquals("VIP用户", text(s, R.id.user));
        // With auto-login on, the log-out entry is GONE rather than merely disabled.
        assertEquals(View.GONE, s.findViewById(R.id.tvLogout).getVisibility());
    }
}
