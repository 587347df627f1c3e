/*
 * Covers first launch and sign-in. WelcomeActivity shows the app name and version, asks for any
 * missing permissions and shows the ProtocolDialog agreement. It then goes to LoginActivity or
 * MainActivity, depending on saved credentials, the auto-login config and the network.
 * LoginActivity and the two register screens are checked for their validation toasts, and each new
 * account is confirmed by logging in through the API directly. agree ticks the protocol box and
 * presses OK on the dialog it is given; the register screens show that dialog before they submit.
 */
package com.elnorex.phonelocation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.ServerTestBase;
import com.elnorex.phonelocation.dialog.ProtocolDialog;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Splash, log in, register, register with an SMS code. */
public class SplashLoginTest extends ServerTestBase {

    private void agree(Dialog dialog) {
        dialog.findViewById(R.id.cbProtocol).performClick();
        dialog.findViewById(R.id.bt_ok).performClick();
    }

    @Test
    public void splashShowsNameAndVersionThenAgreementThenLogin() {
        WelcomeActivity a = start(WelcomeActivity.class, null);
        assertEquals("手机定位", text(a, R.id.tvName));
        assertEquals("V76", text(a, R.id.tvVersionName));
        // The agreement appears some time after the splash starts, so the test polls instead of
        // idling once.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProtocolDialog);
        agree(ShadowDialog.getLatestDialog());
        waitStarted(a, LoginActivity.class);
        // Agreeing records that the first launch is done; the later splash tests set this value
        // themselves to skip the agreement.
        assertEquals(false, SharePreferenceUtils.get("IS_FIRST_OPEN", true));
    }

    @Test
    public void splashExplainsAndAsksPermissionsBeforeTheAgreement() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_PHONE_STATE, ACCESS_FINE_LOCATION);
        // The controller is built directly so the test can pause and resume the same activity
        // later.
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent ask = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        assertTrue(Arrays.asList(ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)).contains(ACCESS_FINE_LOCATION));
        // The agreement is held back while permissions are still missing.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof ProtocolDialog));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, ACCESS_FINE_LOCATION);
        // Once the permissions are granted, pause and resume make the screen check again and show
        // the agreement without any idling.
        c.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProtocolDialog);
    }

    @Test
    public void splashWithSavedCredentialsLogsInToMain() {
        loginAs("13800000001", "abc123");
        // The saved name and password stay while the cached login result is dropped, so the splash
        // has to log in by itself before it opens MainActivity.
        CacheUtils.setLoginData(null);
        SharePreferenceUtils.put("IS_FIRST_OPEN", false);
        WelcomeActivity a = start(WelcomeActivity.class, null);
        waitStarted(a, MainActivity.class);
        assertEquals("13800000001", CacheUtils.getLoginData().getUserName());
    }

    @Test
    public void splashAutoLoginUsesDeviceFingerPrint() {
        // Auto-login needs no saved user: the splash logs in by itself, saves the password it used
        // and caches a token.
        server.setConfig("system_auto_login", "true");
        SharePreferenceUtils.put("IS_FIRST_OPEN", false);
        WelcomeActivity a = start(WelcomeActivity.class, null);
        waitStarted(a, MainActivity.class);
        assertEquals("123456", CacheUtils.getUserPassword().getPassword());
        assertNotNull(CacheUtils.getLoginData().getToken());
    }

    @Test
    public void splashWithoutNetworkToastsAndStops() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash shows a toast and still has started nothing after
        // 3000 ms of looper time.
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomeActivity a = start(WelcomeActivity.class, null);
        idle();
        assertEquals("网络未打开，请打开网络重试", ShadowToast.getTextOfLatestToast());
        idleFor(3000);
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void loginChecksFieldsThenWrongPasswordThenSuccess() {
        api().register(new RegisterUserDto("13800000002", "abc123"));
        LoginActivity a = start(LoginActivity.class, null);
        // Validation runs at once on the click, so no wait is needed: an empty phone number is
        // checked first.
        a.findViewById(R.id.login).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // An 8-digit number fails the phone format check before any request is sent.
        type(a, R.id.account_edt, "12345678");
        type(a, R.id.pwd_edt, "abc123");
        a.findViewById(R.id.login).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.account_edt, "13800000002");
        type(a, R.id.pwd_edt, "wrong1");
        a.findViewById(R.id.login).performClick();
        // A wrong password is rejected by the server, and the password field is cleared for a
        // retry.
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) a.findViewById(R.id.pwd_edt)).getText().toString());
        type(a, R.id.pwd_edt, "abc123");
        a.findViewById(R.id.login).performClick();
        // A successful login starts MainActivity, finishes the login screen and saves the user
        // name.
        waitStarted(a, MainActivity.class);
        assertTrue(a.isFinishing());
        assertEquals("13800000002", CacheUtils.getUserPassword().getUserName());
    }

    @Test
    public void registerLinkFollowsSmsConfig() {
        LoginActivity a = start(LoginActivity.class, null);
        a.findViewById(R.id.register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // need_sms_verification_code is read on every click, so the same screen switches to the
        // SMS register screen without a restart.
        SharePreferenceUtils.put("need_sms_verification_code", true);
        a.findViewById(R.id.register).performClick();
        assertEquals(RegisterSmsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerNewPhoneThenItLogsIn() {
        RegisterActivity a = start(RegisterActivity.class, null);
        type(a, R.id.account_edt, "13800000003");
        type(a, R.id.pwd_edt, "abc123");
        type(a, R.id.con_edt, "abc124");
        a.findViewById(R.id.register).performClick();
        // Mismatched passwords are refused before the agreement dialog appears.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.con_edt, "abc123");
        a.findViewById(R.id.register).performClick();
        // Only matching passwords bring up the agreement, and agreeing submits the registration.
        agree(ShadowDialog.getLatestDialog());
        waitUntil(() -> "注册成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        // Logging in directly proves the account was created on the server.
        assertTrue(api().login(new RegisterUserDto("13800000003", "abc123")).success());
    }

    @Test
    public void registerWithSmsCodeTheServerSent() {
        RegisterSmsActivity a = start(RegisterSmsActivity.class, null);
        type(a, R.id.account_edt, "13800000004");
        a.findViewById(R.id.tvGetSmsCode).performClick();
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // One second of looper time lets the resend countdown start, and its label then ends with
        // "秒".
        idleFor(1000);
        assertTrue(text(a, R.id.tvGetSmsCode).endsWith("秒"));
        type(a, R.id.pwd_edt, "abc123");
        type(a, R.id.con_edt, "abc123");
        // Whatever the server sent, this picks a different code: "111111" if the sent code is
        // "000000", otherwise "000000".
        type(a, R.id.etSmsCode, "000000".equals(server.smsCode("13800000004")) ? "111111" : "000000");
        a.findViewById(R.id.register).performClick();
        agree(ShadowDialog.getLatestDialog());
        // The wrong code brings some other toast, and the screen stays open.
        waitUntil(() -> !"验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!a.isFinishing());
        // The real code comes from the server, and the agreement has to be accepted again on the
        // second submit.
        type(a, R.id.etSmsCode, server.smsCode("13800000004"));
        a.findViewById(R.id.register).performClick();
        agree(ShadowDialog.getLatestDialog());
        waitUntil(() -> "注册成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(api().login(new RegisterUserDto("13800000004", "abc123")).success());
    }
}
