/*
 * Checks the membership purchase screen against the in-process server. Each test logs in, opens
 * PayActivity and waits for its product list, then pays through the PayTask result hook. It checks
 * the toasts and dialogs the screen shows and asks the server how many orders the user has. VIP,
 * read from AppValidationMgr, turns on only after the test itself sets an order to PAID on the
 * server while the screen keeps polling.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.util.AppValidationMgr;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Membership: products, an unpaid order, and VIP only after the test marks the order PAID. */
public class PayTest extends ServerTestBase {
    private static final String USER = "13922220001";

    @After
    public void resetBilling() {
        // Clearing the queued result after each test keeps a result set by one test from answering
        // a payment in the next.
        PayTask.setNextResult(null);
    }

    private PayActivity open() {
        // The product list loads over the network after start's single idle, so the adapter is
        // polled until it holds a product; the row clicks below need those rows.
        PayActivity a = start(PayActivity.class, null);
        RecyclerView recycler = a.findViewById(R.id.recycler);
        waitUntil(() -> recycler.getAdapter().getItemCount() > 0);
        return a;
    }

    private void pay(PayActivity a) {
        // Each payment rewrites the contact phone before clicking, because the screen checks that
        // field (see badContactPhoneIsRefused).
        type(a, R.id.etPhone, USER);
        a.findViewById(R.id.pay_btn).performClick();
    }

    private static String message(AlertDialog d) {
        // A dismissed dialog gives null, so a waitUntil on its text cannot match a dialog that is
        // already gone.
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    @Test
    public void unpaidUntilTheOrderIsMarkedPaid() {
        loginAs(USER, "abc123");
        PayActivity a = open();
        RecyclerView recycler = a.findViewById(R.id.recycler);
        // Robolectric does not lay the list out by itself; measuring and laying it out in a
        // 1000x2000 box creates the row views that getChildAt reads.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        TextView first = recycler.getChildAt(0).findViewById(R.id.tvVipTime);
        assertTrue(first.getText().toString().endsWith("会员"));
        // two quick taps: the second comes while the list is laid out anew and is ignored
        recycler.getChildAt(1).performClick();
        recycler.getChildAt(0).performClick();
        // After both taps the Alipay box is the one checked.
        assertTrue(((CheckBox) a.findViewById(R.id.cbAliy)).isChecked());

        // the billing stand-in answers unpaid: the order stays PENDING and the user no VIP
        pay(a);
        // One order now exists on the server, yet VIP is still off: creating an order does not
        // grant membership.
        waitUntil(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.orderNos(USER).size());
        assertFalse(AppValidationMgr.isVIP());

        // the SDK says done, the app polls order_status: still PENDING → no VIP
        PayTask.setNextResult("9000");
        // This payment creates a second order; 500 ms of looper time lets the status poll run
        // while the server still says PENDING, so VIP stays off and the screen stays open.
        pay(a);
        waitUntil(() -> server.orderNos(USER).size() == 2);
        idleFor(500);
        assertFalse(AppValidationMgr.isVIP());
        assertFalse(a.isFinishing());

        // Index 1 is the second order, the one the screen is polling for; once it is PAID the next
        // poll shows the success dialog.
        server.setOrderStatus(server.orderNos(USER).get(1), "PAID");
        waitUntil(() -> "开通成功".equals(message(ShadowAlertDialog.getLatestAlertDialog())));
        assertTrue(AppValidationMgr.isVIP());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button closes the screen with RESULT_OK, which is how the caller learns
        // that the purchase went through.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void weChatWithoutTheWeChatAppLeavesTheOrderUnpaid() {
        // With a WeChat app id configured the WeChat option can be tried; the test environment has
        // no WeChat app, so payment stops at the not-installed toast.
        server.setConfig("wxappId", "wx0000000000000000");
        loginAs(USER, "abc123");
        PayActivity a = open();
        a.findViewById(R.id.cbWechat).performClick();
        // Choosing WeChat clears the Alipay box: only one way to pay is checked at a time.
        assertFalse(((CheckBox) a.findViewById(R.id.cbAliy)).isChecked());
        pay(a);
        waitUntil(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // The order is still created, and the count is 1, before the missing app stops the
        // payment.
        assertEquals(1, server.orderNos(USER).size());
        assertFalse(AppValidationMgr.isVIP());
    }

    @Test
    public void badContactPhoneIsRefused() {
        loginAs(USER, "abc123");
        PayActivity a = open();
        type(a, R.id.etPhone, "123");
        a.findViewById(R.id.pay_btn).performClick();
        idle();
        assertEquals("请输入联系手机", ShadowToast.getTextOfLatestToast());
        // The bad number is refused on the device, so no order reaches the server.
        assertTrue(server.orderNos(USER).isEmpty());
    }

    @Test
    public void failedListBlocksPayingUntilARetryLoadsIt() {
        loginAs(USER, "abc123");
        server.reset(); // the cached token is now unknown: product/list answers 900
        PayActivity a = start(PayActivity.class, null);
        waitUntil(() -> "初始化数据失败，请重试！".equals(message(ShadowAlertDialog.getLatestAlertDialog())));
        // While the list has failed to load, the pay button cannot be clicked.
        assertFalse(a.findViewById(R.id.pay_btn).isClickable());

        // A fresh login gives the screen a token the server knows, so the retry behind the
        // dialog's positive button loads the list and enables paying again.
        loginAs(USER, "abc123");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView recycler = a.findViewById(R.id.recycler);
        waitUntil(() -> recycler.getAdapter().getItemCount() > 0);
        assertTrue(a.findViewById(R.id.pay_btn).isClickable());
    }
}
