/*
 * Checks three things. Starting the home screen sets the push alias to the cached user name and
 * switches push on. The application has AppRegister registered for the refresh broadcast. Calling
 * registerJpushManager again after the cached credentials are blanked clears the alias and
 * switches push off. The config value and the login come first, so MainActivity sees a logged-in
 * user when it starts.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.receiver.AppRegister;
import com.gta.utils.thirdParty.jPush.JpushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Push alias = user name (set by MainActivity), WeChat re-registration receiver. */
public class BackgroundTest extends ServerTestBase {
    private static final String USER = "13944440001";

    @Test
    public void pushAliasFollowsTheUserAndWeChatReceiverIsRegistered() {
        server.setConfig("wxappId", "wx0000000000000000");
        loginAs(USER, "abc123");
        // MainActivity registers push
        start(MainActivity.class, null);
        assertEquals(USER, JpushManager.getInstance().getAlias());
        assertTrue(JpushManager.getInstance().isPushOn());

        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // getReceiversForIntent lists the receivers whose filters match this action, so the test
        // passes only if one of them is an AppRegister.
        assertTrue(shadowOf(app).getReceiversForIntent(refresh).stream().anyMatch(r -> r instanceof AppRegister));

        // with nobody logged in the alias is cleared and push is stopped
        CacheUtils.setUserNamePassword("", "");
        // Called directly, not through an activity, so only the registration step runs against the
        // blanked credentials.
        PhoneLocationJpushManager.registerJpushManager(app);
        assertNull(JpushManager.getInstance().getAlias());
        assertFalse(JpushManager.getInstance().isPushOn());
    }
}
