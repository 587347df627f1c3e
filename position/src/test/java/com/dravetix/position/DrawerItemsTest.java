/*
 * Checks each drawer entry of MainActivity against the test server. Before each test, openMain
 * logs in a fixed account and builds MainActivity. Entries that open a screen go through
 * openFromDrawer: it takes the intent the click recorded and builds that activity from it. Share
 * and feedback are checked through the ACTION_SEND intent wrapped in a chooser. The share check
 * decodes the shared QR code with ZXing. Account deletion and log out are checked through their
 * dialogs, the cached credentials and a server-side login attempt.
 */
package com.dravetix.position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dravetix.position.activity.AboutMeActivity;
import com.dravetix.position.activity.AgreementActivity;
import com.dravetix.position.activity.FeedbackActivity;
import com.dravetix.position.activity.LoginActivity;
import com.dravetix.position.activity.MainActivity;
import com.dravetix.position.activity.ShareActivity;
import com.dravetix.position.net.net.CacheUtils;
import com.dravetix.position.net.net.common.dto.RegisterUserDto;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

/** The drawer's share, about, agreement, privacy, feedback, delete account and log out. */
public class DrawerItemsTest extends ServerTestBase {
    /**
     * Every test uses this account; openMain expects the drawer to show it as the user name.
     */
    private static final String ME = "13833334444";
    private MainActivity main;

    @Before
    public void openMain() {
        server.setConfig("enable_module_friend_list", "false");
        loginAs(ME, "abc123");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(ME, ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());
    }

    /** Clicks a drawer item and starts the screen it asks for. */
    private <T extends Activity> T openFromDrawer(int id, Class<T> screen) {
        // Robolectric only records the start request, so the target activity is built by hand from
        // that same intent and gets the extras the app put in it.
        main.findViewById(id).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return a;
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** The ACTION_SEND intent inside the chooser the screen started. */
    private static Intent sharedIntent(Activity a) {
        // Takes the next recorded start, so call it once per share click.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void shareSendsAQrCodeOfTheDownloadUrl() throws Exception {
        ShareActivity share = openFromDrawer(R.id.tvShare, ShareActivity.class);
        assertEquals("分享好友", title(share));
        // Waits for the latest dialog to close before tapping share.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        share.findViewById(R.id.tvShare).performClick();
        Intent send = sharedIntent(share);
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared image is read back through the content resolver and decoded to ARGB pixels
        // for ZXing, so the test checks the encoded URL rather than the bitmap itself.
        try (InputStream in = share.getContentResolver().openInputStream(image)) {
            Bitmap qr = BitmapFactory.decodeStream(in);
            int[] px = new int[qr.getWidth() * qr.getHeight()];
            qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
            String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
            // The URL names port 18080, the port the base class starts the server on.
            assertEquals("http://127.0.0.1:18080/download", content);
        }
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutMeActivity about = openFromDrawer(R.id.aboutRelative, AboutMeActivity.class);
        assertEquals("关于我们", title(about));
        // SetFragment in OtherScreensTest shows the same version without the V.
        assertEquals("V32", ((TextView) about.findViewById(R.id.tvVersionName)).getText().toString());
    }

    /**
     * Shared by the agreement and privacy checks. It opens the page and checks the JavaScript
     * bridge registered as DuanZiObject. It reads the HTML asset the WebView loaded and requires
     * it to call both bridge getters and to contain the title. It returns the loaded URL so the
     * caller can compare it.
     */
    private String openAgreement(int id, String expectedTitle) throws Exception {
        AgreementActivity page = openFromDrawer(id, AgreementActivity.class);
        assertEquals(expectedTitle, title(page));
        WebView webView = page.findViewById(R.id.webView);
        AgreementActivity.JsInterface bridge = (AgreementActivity.JsInterface) shadowOf(webView).getJavascriptInterface("DuanZiObject");
        assertEquals(page.getString(R.string.app_name), bridge.getAppName());
        assertEquals("示例科技有限公司", bridge.getCompanyName());
        String url = shadowOf(webView).getLastLoadedUrl();
        try (InputStream in = page.getAssets().open(url.substring("file:///android_asset/".length()))) {
            // The \A delimiter matches only at the start of input, so Scanner returns the whole
            // stream as a single token.
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html.contains("DuanZiObject.getAppName()") && html.contains("DuanZiObject.getCompanyName()"));
            assertTrue(html.contains(expectedTitle));
        }
        page.findViewById(R.id.bt_ok).performClick();
        // The OK button is expected to finish the page.
        assertTrue(page.isFinishing());
        return url;
    }

    @Test
    public void agreementAndPrivacyPagesComeFromTheAssets() throws Exception {
        assertEquals("file:///android_asset/protocol.html", openAgreement(R.id.protocolRelative, "用户协议"));
        assertEquals("file:///android_asset/privacy_policy.html", openAgreement(R.id.privacyPolicy, "隐私政策"));
    }

    @Test
    public void feedbackHandsTheTypedTextToTheShareSheet() {
        FeedbackActivity feedback = openFromDrawer(R.id.tvFeedBack, FeedbackActivity.class);
        assertEquals("意见反馈", title(feedback));
        // An empty submit only shows a toast; sharedIntent is called only after text is entered.
        feedback.findViewById(R.id.btSubmit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("希望增加历史轨迹导出");
        feedback.findViewById(R.id.btSubmit).performClick();
        Intent send = sharedIntent(feedback);
        assertEquals("text/plain", send.getType());
        assertEquals("希望增加历史轨迹导出", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteAccountAsksThePasswordThenDeletesAndLogsOut() {
        main.findViewById(R.id.tvDeleteAccount).performClick();
        // The first dialog is a confirmation. Its positive button opens a second dialog asking for
        // the password, which is fetched as the latest dialog after idling.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Dialog password = ShadowDialog.getLatestDialog();
        EditText etName = password.findViewById(R.id.etName);

        // Three tries in order: empty, wrong, correct. The empty check gives its toast at once,
        // while the other two tries poll until their toast appears.
        password.findViewById(R.id.tvConfirm).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        etName.setText("wrong99");
        password.findViewById(R.id.tvConfirm).performClick();
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password keeps the dialog open, so the same EditText is reused for the next try.
        assertTrue(password.isShowing());

        etName.setText("abc123");
        password.findViewById(R.id.tvConfirm).performClick();
        waitUntil(() -> "注销账号成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(password.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After deletion the cached user name is empty, and the server no longer accepts the old
        // credentials.
        assertEquals("", CacheUtils.getUserPassword().getUserName());
        assertFalse(service().login(new RegisterUserDto(ME, "abc123")).success());
    }

    @Test
    public void logoutClearsTheCredentialsAndOpensLogin() {
        View logout = main.findViewById(R.id.tvLogout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出登录？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming log out finishes MainActivity and starts LoginActivity.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", CacheUtils.getUserPassword().getUserName());
    }

    @Test
    public void logoutIsHiddenWhenTheServerLogsUsersInAutomatically() {
        // The flag is set after openMain already ran, so the test logs in again and builds a new
        // MainActivity that reads it.
        server.setConfig("system_auto_login", "true");
        loginAs(ME, "abc123");
        MainActivity auto = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, auto.findViewById(R.id.tvLogout).getVisibility());
    }
}
