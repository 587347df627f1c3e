/*
 * Runs the membership purchase screen against the test server, with payment results scripted
 * through a static hook on PayTask. open builds the screen and waits for the product list. pay
 * fills the contact phone and taps pay. Order states are read directly from the server, so each
 * step checks both the screen and the server's record. The tests also check that VIP status
 * changes only after the server marks an order PAID, and that a failed product load disables
 * paying until a retry succeeds.
 */
package com.dravetix.position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dravetix.position.activity.OpenMembershipActivity;
import com.dravetix.position.net.net.common.dto.OrderStatusDto;
import com.dravetix.position.net.net.constants.PayStatusEnum;
import com.dravetix.position.util.ValidationUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Products, payment answers, order polling, VIP only after the server marks the order PAID. */
public class MembershipTest extends ServerTestBase {
    private static final String ME = "13822223333";

    /**
     * setNextResult holds a static value, so it is cleared after each test to keep a scripted
     * result from reaching the next test.
     */
    @After
    public void resetBilling() {
        PayTask.setNextResult(null);
    }

    private OpenMembershipActivity open() {
        OpenMembershipActivity a = Robolectric.buildActivity(OpenMembershipActivity.class).setup().get();
        RecyclerView recycler = a.findViewById(R.id.recycler);
        // The list arrives asynchronously; three products are expected from the server's default
        // data.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 3);
        return a;
    }

    private PayStatusEnum status(String orderNo) {
        // Queries the server directly, independent of what the screen shows.
        return service().orderStatus(new OrderStatusDto(orderNo)).getData().getPayStatus();
    }

    private static void pay(Activity a) {
        ((EditText) a.findViewById(R.id.etPhone)).setText(ME);
        a.findViewById(R.id.pay_btn).performClick();
    }

    private static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void payingLeavesTheOrderUnpaidUntilTheServerMarksItPaid() {
        loginAs(ME, "abc123");
        OpenMembershipActivity a = open();
        RecyclerView recycler = a.findViewById(R.id.recycler);
        // The RecyclerView is measured and laid out by hand at 1080x1920, so that
        // findViewHolderForAdapterPosition can return a holder for position 0.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        View first = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1个月会员", ((TextView) first.findViewById(R.id.tv_product_features)).getText().toString());
        assertEquals("18.0", ((TextView) first.findViewById(R.id.tv_current_price)).getText().toString());
        assertEquals("30.0", ((TextView) first.findViewById(R.id.tv_old_price)).getText().toString());
        // Without a wxappId config the WeChat option is hidden, and the Alipay checkbox starts
        // checked.
        assertEquals(View.GONE, a.findViewById(R.id.wechatPayContainer).getVisibility());
        assertTrue(((CheckBox) a.findViewById(R.id.cbAliy)).isChecked());

        // Tapping pay without a contact phone is refused with a toast and creates no order; the
        // count of one order below depends on this.
        a.findViewById(R.id.pay_btn).performClick();
        assertEquals("请输入联系手机", ShadowToast.getTextOfLatestToast());

        // the billing stand-in answers unpaid: the order stays PENDING, no VIP
        pay(a);
        waitUntil(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        // orderNos lists this user's orders in the order they were created, which is why index 1
        // below is the second payment.
        List<String> orders = server.orderNos(ME);
        assertEquals(1, orders.size());
        assertEquals(PayStatusEnum.PENDING, status(orders.get(0)));
        assertFalse(ValidationUtil.isVIP());

        // the SDK reports paid: the app polls the order, which stays unpaid until the server says PAID
        PayTask.setNextResult("9000");
        pay(a);
        waitUntil(() -> server.orderNos(ME).size() == 2);
        String orderNo = server.orderNos(ME).get(1);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PayStatusEnum.PENDING, status(orderNo));
        assertFalse(ValidationUtil.isVIP());

        // Marking the order PAID on the server ends the polling: the success alert appears, and
        // only then does isVIP turn true.
        server.setOrderStatus(orderNo, "PAID");
        waitUntil(() -> "开通成功".equals(String.valueOf(shadowOf(latestAlert()).getMessage())));
        assertTrue(ValidationUtil.isVIP());
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the success alert sets RESULT_OK and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void wechatPayWithoutTheWechatAppLeavesTheOrderUnpaid() {
        // The config is set before login and before the screen is built, so the WeChat option is
        // shown.
        server.setConfig("wxappId", "wx0123456789abcd");
        loginAs(ME, "abc123");
        OpenMembershipActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.wechatPayContainer).getVisibility());
        // The two payment checkboxes exclude each other: choosing WeChat unchecks Alipay.
        a.findViewById(R.id.cbWechat).performClick();
        assertFalse(((CheckBox) a.findViewById(R.id.cbAliy)).isChecked());

        pay(a);
        waitUntil(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // The order is still created (index 0) but stays PENDING.
        assertEquals(PayStatusEnum.PENDING, status(server.orderNos(ME).get(0)));
        assertFalse(ValidationUtil.isVIP());
    }

    @Test
    public void productListFailureOffersRetryAndBlocksPaying() {
        // not logged in: the server refuses the list (900)
        OpenMembershipActivity a = Robolectric.buildActivity(OpenMembershipActivity.class).setup().get();
        waitUntil(() -> latestAlert() != null && "初始化数据失败，请重试！".equals(String.valueOf(shadowOf(latestAlert()).getMessage())));
        // While the list has failed to load, the pay button is not clickable.
        assertFalse(a.findViewById(R.id.pay_btn).isClickable());

        // logged in, the retry gets the products and paying is possible again
        loginAs(ME, "abc123");
        // Logging in comes before the retry click, so the retried request is made as a logged-in
        // user.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView recycler = a.findViewById(R.id.recycler);
        waitUntil(() -> recycler.getAdapter().getItemCount() == 3);
        assertTrue(a.findViewById(R.id.pay_btn).isClickable());
    }
}
