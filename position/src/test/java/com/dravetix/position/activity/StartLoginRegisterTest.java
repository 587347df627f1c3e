/*
 * Robolectric tests cover start-up and account entry: the splash screen's first-run explanation
 * and agreement, runtime permission requests through RxPermissions, config or network failure,
 * saved credentials and auto-login, and the login, register and SMS-code register screens. The
 * splash runs in a fixed order: config request, permission explanation, system permission request,
 * agreement dialog, then login or main. The permission tests stop the flow partway through this
 * sequence and feed results to the RxPermissions fragment by hand. Flags in SharePreferenceUtils
 * decide which splash steps are skipped, so tests that expect a direct jump set them first.
 */
package com.dravetix.position.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravetix.position.R;
import com.dravetix.position.ServerTestBase;
import com.dravetix.position.net.net.CacheUtils;
import com.dravetix.position.net.net.common.dto.RegisterUserDto;
import com.dravetix.position.util.SharePreferenceUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tbruyelle.rxpermissions2.RxPermissionsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Splash, log in, register, register with an SMS code. */
public class StartLoginRegisterTest extends ServerTestBase {

    /**
     * Waits until some activity has been started, then consumes that intent. Returns the target
     * class, or null for an implicit intent.
     */
    private Class<?> nextStarted(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent() == null ? null : classOf(next);
    }

    /**
     * Wraps ClassNotFoundException in an unchecked exception so callers inside tests need no
     * throws clause.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void splashFirstRunExplainsAsksAgreementThenLogin() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The name and version labels are filled in on creation, before the config reply arrives.
        assertEquals("位置", ((TextView) start.findViewById(R.id.tvName)).getText().toString());
        assertEquals("V32", ((TextView) start.findViewById(R.id.tvVersionName)).getText().toString());
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App必要权限说明", shadowOf(explain).getTitle().toString());
        explain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.tvConfirm).performClick();
        assertEquals(LoginActivity.class, nextStarted(start));
        // The default of true makes this read false only if the splash actually stored false.
        assertEquals(false, SharePreferenceUtils.get("IS_FIRST_OPEN", true));
    }

    /**
     * The order matters: the grant-result arrays passed to onRequestPermissionsResult give one
     * result per entry, index for index.
     */
    private static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    /** Permissions denied so far: the splash starts, the explanation is accepted and the system asks. */
    private ActivityController<StartActivity> splashAskingPermissions() {
        // Denying every asked permission first is what makes the splash go on to a system request
        // after its explanation.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ASKED);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return controller;
    }

    /**
     * RxPermissions keeps a headless fragment under its TAG in the platform fragment manager, not
     * the support one. This returns null until a request has been made.
     */
    private static RxPermissionsFragment rx(ActivityController<StartActivity> controller) {
        return (RxPermissionsFragment) controller.get().getFragmentManager().findFragmentByTag(RxPermissions.TAG);
    }

    @Test
    public void splashAsksRuntimePermissionsThenGoesOnWhenResumed() {
        ActivityController<StartActivity> controller = splashAskingPermissions();
        RxPermissionsFragment rx = rx(controller);
        assertTrue(rx.hasPendingRequest());
        // The latest dialog is still the explanation alert, so the agreement has not been shown
        // while the request is pending.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog); // no agreement yet
        // The shadow grants come first so later permission checks agree with the result fed in. In
        // the result array, 0 is PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        rx.onRequestPermissionsResult(rx.getLastRequestCode(), ASKED, new int[]{0, 0, 0});
        // The splash continues its flow on resume, which is when it shows the agreement.
        controller.pause().resume();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals(LoginActivity.class, nextStarted(controller.get()));
    }

    @Test
    public void permissionsRefusedForGoodAreAskedAgainOnTheNextSplash() {
        ActivityController<StartActivity> controller = splashAskingPermissions();
        RxPermissionsFragment rx = rx(controller);
        // In the result array, -1 is PERMISSION_DENIED.
        rx.onRequestPermissionsResult(rx.getLastRequestCode(), ASKED, new int[]{-1, -1, -1}); // denied, never ask again
        idle();
        // Refusal for good shows a prompt whose positive button leads to settings rather than
        // asking again.
        assertEquals("去设置", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // the splash is closed while the settings prompt shows; the next splash asks again
        controller.pause().stop().destroy();
        ActivityController<StartActivity> next = Robolectric.buildActivity(StartActivity.class).setup();
        // The new splash must make its own fresh request. The wait covers both the fragment
        // appearing and its request being pending.
        waitUntil(() -> rx(next) != null && rx(next).hasPendingRequest());
    }

    @Test
    public void splashConfigFailureStops() {
        // With no server the config request fails, so the splash only toasts and never reaches the
        // permission explanation.
        server.stop();
        server = null; // the next test starts a new one
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitUntil(() -> "请求配置失败，请重新打开App".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void splashWithoutNetworkStops() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash stop before any request, so the toast appears
        // after one idle with no dialog and no next activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        assertEquals("网络未打开，请打开网络重试", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void splashWithSavedCredentialsOpensMain() {
        loginAs("13800000001", "abc123");
        // Both flags skip the explanation and the agreement, so saved credentials lead straight to
        // main.
        SharePreferenceUtils.put("IS_PERMISSION_HINT", true);
        SharePreferenceUtils.put("IS_FIRST_OPEN", false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainActivity.class, nextStarted(start));
    }

    @Test
    public void splashAutoLoginUsesDeviceFingerPrint() {
        // With no prior login, auto-login makes the app log in by itself. It caches a password of
        // "123456" under the same user name the login data carries.
        server.setConfig("system_auto_login", "true");
        SharePreferenceUtils.put("IS_PERMISSION_HINT", true);
        SharePreferenceUtils.put("IS_FIRST_OPEN", false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainActivity.class, nextStarted(start));
        assertEquals("123456", CacheUtils.getUserPassword().getPassword());
        assertEquals(CacheUtils.getUserPassword().getUserName(), CacheUtils.getLoginData().getUserName());
    }

    private LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_edt)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd_edt)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void loginCachesUserAndOpensMain() {
        // The account is registered through the service directly, so only the login screen itself
        // is under test.
        service().register(new RegisterUserDto("13800000002", "abc123"));
        LoginActivity login = login("13800000002", "abc123");
        assertEquals(MainActivity.class, nextStarted(login));
        assertEquals("13800000002", CacheUtils.getLoginData().getUserName());
        assertEquals("abc123", CacheUtils.getUserPassword().getPassword());
    }

    @Test
    public void loginWrongPasswordClearsPassword() {
        service().register(new RegisterUserDto("13800000003", "abc123"));
        LoginActivity login = login("13800000003", "xyz789");
        waitToast("用户名或密码错误");
        // A rejected login clears the password field and starts nothing.
        assertEquals("", ((EditText) login.findViewById(R.id.pwd_edt)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Each call builds a fresh screen, and these checks run locally on click, so each toast is
     * readable at once. The order shows the checks: empty phone, empty password, under six
     * characters, non-phone user name, non-alphanumeric password.
     */
    @Test
    public void loginFieldChecks() {
        login("", "abc123");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        login("13800000004", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        login("13800000004", "abc");
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        login("12345", "abc123");
        assertEquals("用户名只能输入手机号码", ShadowToast.getTextOfLatestToast());
        login("13800000004", "abc#123");
        assertEquals("密码只能输入字母和数字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerLinkFollowsSmsSetting() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        assertEquals(RegisterActivity.class, classOf(shadowOf(login).getNextStartedActivity()));
        SharePreferenceUtils.put("need_sms_verification_code", true);
        login.findViewById(R.id.register).performClick();
        assertEquals(RegisterSmsActivity.class, classOf(shadowOf(login).getNextStartedActivity()));
        login.findViewById(R.id.tvProtocol).performClick();
        assertEquals(AgreementActivity.class, classOf(shadowOf(login).getNextStartedActivity()));
    }

    private void fill(Activity a, String phone, String pwd, String confirm) {
        ((EditText) a.findViewById(R.id.account_edt)).setText(phone);
        ((EditText) a.findViewById(R.id.pwd_edt)).setText(pwd);
        ((EditText) a.findViewById(R.id.con_edt)).setText(confirm);
        a.findViewById(R.id.ivRegister).performClick();
    }

    @Test
    public void registerAfterAgreementThenLogIn() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(register, "13800000005", "abc123", "abc124");
        // Mismatched passwords are refused locally, before the agreement dialog.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        fill(register, "13800000005", "abc123", "abc123");
        // Registration is only sent after the agreement dialog is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitToast("注册成功!");
        assertTrue(register.isFinishing());
        // A successful service login proves the account was created with that password.
        assertTrue(service().login(new RegisterUserDto("13800000005", "abc123")).success());
    }

    @Test
    public void registerWithSmsCode() {
        RegisterSmsActivity register = Robolectric.buildActivity(RegisterSmsActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.account_edt)).setText("13800000006");
        register.findViewById(R.id.tvGetSmsCode).performClick();
        waitToast("验证码已发送");
        TextView getCode = register.findViewById(R.id.tvGetSmsCode);
        // After sending, the button turns into a countdown whose text ends in the seconds unit.
        assertTrue(getCode.getText().toString().endsWith("秒"));
        fill(register, "13800000006", "abc123", "abc123");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.etSmsCode)).setText("000000".equals(server.smsCode("13800000006")) ? "111111" : "000000");
        fill(register, "13800000006", "abc123", "abc123");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // The rejection wording is not pinned: any toast other than the sent notice counts, and
        // the screen must stay open.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && !"验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!register.isFinishing());
        ((EditText) register.findViewById(R.id.etSmsCode)).setText(server.smsCode("13800000006"));
        fill(register, "13800000006", "abc123", "abc123");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitToast("注册成功!");
        assertTrue(service().login(new RegisterUserDto("13800000006", "abc123")).success());
    }
}
