/*
 * Lets a logged-in user choose a membership product and a payment method, enter a contact phone
 * and start a payment, then confirms the result by polling the server. initView registers with
 * EventBus and requests the product list through PayInterface. The list comes back on the main
 * thread in VipBus, which preselects the first product. payVip validates the input and hands the
 * chosen product, pay type and phone to PayInterface.pay. A successful PayMembershipEvent then
 * starts getOrderStatus, which polls on a network thread and posts a PayResultEvent that
 * payResultEvent shows in a dialog; the shouldLoading flag is shared by that loop and onDestroy so
 * leaving the screen stops polling.
 */
package com.dravetix.position.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.dravetix.position.R;
import com.dravetix.position.adapter.MembershipProductAdapter;
import com.dravetix.position.info.eventbus.PayMembershipEvent;
import com.dravetix.position.net.PayDao;
import com.dravetix.position.net.net.AppExecutors;
import com.dravetix.position.net.net.BaseDto;
import com.dravetix.position.net.net.CacheUtils;
import com.dravetix.position.net.net.DataResponse;
import com.dravetix.position.net.net.HttpUtils;
import com.dravetix.position.net.net.common.CommonApiService;
import com.dravetix.position.net.net.common.dto.OrderStatusDto;
import com.dravetix.position.net.net.common.vo.LoginVO;
import com.dravetix.position.net.net.common.vo.OrderVO;
import com.dravetix.position.net.net.common.vo.ProductVO;
import com.dravetix.position.net.net.common.vo.UserFeatureVO;
import com.dravetix.position.net.net.constants.PayTypeEnum;
import com.dravetix.position.net.requestInterface.PayInterface;
import com.dravetix.position.net.requestInterface.PayResultEvent;
import com.dravetix.position.util.NetUtil;
import com.dravetix.position.util.ToastUtil;
import com.dravetix.position.util.ValidationUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class OpenMembershipActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {

    private AppCompatCheckBox cbAliy, cbWechat;
    private RecyclerView recyclerView;
    private Button payButton;
    private float payMoney;
    private IWXAPI api;
    private AppCompatEditText etPhone;
    private View tvPayHint;
    private RelativeLayout wechatPayContainer, aliyPayContainer;

    private MembershipProductAdapter membershipProductAdapter;
    private TextView tvPhone;

    /**
     * Written on the main thread and read on the network-IO thread, which is why it is atomic; it
     * is true only while a polling loop should keep running.
     */
    private AtomicBoolean shouldLoading = new AtomicBoolean(false);

    @Override
    protected int layoutId() {
        return R.layout.activity_open_membership;
    }

    @Override
    protected void initView() {
        // Registered before any request is made so the product list and payment events posted
        // later reach the @Subscribe methods here; onDestroy unregisters.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("购买会员");
        recyclerView = findViewById(R.id.recycler);
        payButton = findViewById(R.id.pay_btn);
        cbAliy = findViewById(R.id.cbAliy);
        etPhone = findViewById(R.id.etPhone);
        cbWechat = findViewById(R.id.cbWechat);
        wechatPayContainer = findViewById(R.id.wechatPayContainer);
        aliyPayContainer = findViewById(R.id.aliyPayContainer);
        tvPayHint = findViewById(R.id.tvPayHint);
        tvPhone = findViewById(R.id.tvPhone);
        payButton.setOnClickListener(this);
        cbAliy.setOnClickListener(this);
        cbWechat.setOnClickListener(this);
        initWechatPay();
        initRecyclerView();
        tvPhone.setText(CacheUtils.getLoginData().getUserName());
        // Options are read from the cached login data; a missing "dw_show_addfriend_tip" key falls
        // back to false, so the hint stays hidden.
        boolean isShowPayHint = CacheUtils.getLoginData().getConfigBoolean("dw_show_addfriend_tip", false);
        tvPayHint.setVisibility(isShowPayHint ? View.VISIBLE : View.GONE);
        // An empty or absent wxappId hides the WeChat option.
        boolean disableWxpay = TextUtils.isEmpty(CacheUtils.getLoginData().getConfig("wxappId", ""));
        wechatPayContainer.setVisibility(disableWxpay ? View.GONE : View.VISIBLE);
        // Checks WeChat by default when a wxappId is configured; the Alipay lines below then
        // overwrite this choice.
        cbAliy.setChecked(disableWxpay);
        cbWechat.setChecked(!disableWxpay);
        // Net result of both blocks: with disableAlipay false, Alipay ends checked and WeChat
        // unchecked; with it true, WeChat ends checked and Alipay unchecked.
        boolean disableAlipay = CacheUtils.getLoginData().getConfigBoolean("disableAlipay", false);
        aliyPayContainer.setVisibility(disableAlipay ? View.GONE : View.VISIBLE);
        cbAliy.setChecked(!disableAlipay);
        cbWechat.setChecked(disableAlipay);
        // The load starts only after initRecyclerView, because VipBus writes the result into
        // membershipProductAdapter.
        getRootVipList();
    }

    private void initWechatPay() {
    }

    private void initRecyclerView() {

        membershipProductAdapter = new MembershipProductAdapter(this);
        recyclerView.setAdapter(membershipProductAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    /**
     * The result arrives asynchronously as a List<ProductVO> event handled by VipBus, which hides
     * this progress indicator.
     */
    private void getRootVipList() {
        showProgress();
        PayInterface.getProductList();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void VipBus(List<ProductVO> data) {
        if (data != null && data.size() > 0) {
            membershipProductAdapter.setCheckedProduct(data.get(0));
            membershipProductAdapter.getCheckedProduct().setChecked(true);
            setData(data);
            payButton.setClickable(true);
        } else {
            showGetDataFail();
        }
        hideProgress();
    }

    private void setData(List<ProductVO> list) {
        if (membershipProductAdapter != null) {
            membershipProductAdapter.setDatas(list);
        }
    }

    private void showGetDataFail() {
        // Keeps payment from starting while there are no products; the retry button calls
        // getRootVipList again, which shows progress and refetches. The dialog can be dismissed
        // with back but not by touching outside it.
        payButton.setClickable(false);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("初始化数据失败，请重试！")
                .setCancelable(true)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getRootVipList();
                    }
                }).create();

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (android.R.id.home == id) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The two checkboxes act as a radio pair: tapping either forces it checked and the other
        // unchecked, so tapping an already checked box leaves it checked.
        switch (v.getId()) {
            case R.id.cbAliy:
                cbAliy.setChecked(true);
                cbWechat.setChecked(false);
                break;
            case R.id.cbWechat:
                cbWechat.setChecked(true);
                cbAliy.setChecked(false);
                break;
            case R.id.pay_btn:
                payVip();
                break;
        }
    }


    /**
     * Checks run in order: network, then phone number, then payment method, then selected product,
     * and the first failure stops the attempt. An invalid phone gets a red frame; a valid one gets
     * the normal background back. The pay type is Alipay when cbAliy is checked, otherwise WeChat,
     * and the outcome comes back later as a PayMembershipEvent.
     */
    private void payVip() {
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            if (!ValidationUtil.isPhone(etPhone.getText().toString().trim())) {
                ToastUtil.showShort(this, "请输入联系手机");
                etPhone.setBackgroundDrawable(getResources().getDrawable(R.drawable.frame_red_background));
                return;
            } else {
                etPhone.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_background1));
            }
            if (!cbAliy.isChecked() && !cbWechat.isChecked()) {
                Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show();
            } else if (membershipProductAdapter != null && membershipProductAdapter.getCheckedProduct() != null) {
                PayInterface.pay(OpenMembershipActivity.this, membershipProductAdapter.getCheckedProduct(), cbAliy.isChecked() ? PayTypeEnum.ALIPAY_APP : PayTypeEnum.WXPAY_APP, etPhone.getText().toString().trim());
            } else {
                Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the activity held by the PayDao singleton and clears shouldLoading, so a running
        // poll loop exits after its current pass.
        PayDao.getInstance().setActivity(null);
        shouldLoading.set(false);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The dialog cannot be cancelled; its only button sets RESULT_OK and finishes, for both
     * success and failure messages.
     */
    private void showPaySuccessDialog(String title, String msg) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payEvent(PayMembershipEvent payVipEvent) {
        if (payVipEvent.isSucceed()) {
            getOrderStatus(payVipEvent.getOrderNo());
        } else {
            Toast.makeText(context, payVipEvent.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent payResultEvent) {
        hideProgress();
        if (payResultEvent != null) {
            if (payResultEvent.isSuccess()) {
                showPaySuccessDialog("提示", "开通成功");
            } else {
                showPaySuccessDialog("提示", payResultEvent.getResult());
            }
        } else {
            showPaySuccessDialog("提示", "数据同步失败，请重新登录或联系客服");
        }

    }

    // Polls the order status in the background until it leaves the pending state
    private void getOrderStatus(String orderNo) {
        showProgress("温馨提示", "正在同步支付数据,请稍后...", false);
        // Set before the task is queued so the loop's first check passes; a terminal status or
        // onDestroy clears it again.
        shouldLoading.set(true);
        AppExecutors.runNetworkIO(() -> {
            CommonApiService commonApiService = HttpUtils.getInstance().getService(CommonApiService.class);
            // The loop runs until a terminal status clears shouldLoading or the screen is destroyed;
            // a failed response waits 3 seconds like a pending one before asking again.
            while (shouldLoading.get()) {
                // A blocking call, acceptable here because it runs on the network-IO executor;
                // each pass queries the same order number again.
                DataResponse<OrderVO> orderStatus = commonApiService.orderStatus(new OrderStatusDto(orderNo));
                if (!orderStatus.success()) {
                    SystemClock.sleep(3000);
                } else {
                    // REFUNDED and CLOSED clear the flag, post a failed PayResultEvent with a
                    // message and return; PENDING waits 3 seconds and loops; PAID clears the flag
                    // and refreshes the user's features.
                    switch (orderStatus.getData().getPayStatus()) {
                        case REFUNDED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("已退款"));
                            return;
                        case CLOSED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("交易已关闭"));
                            return;
                        case PENDING:
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case PAID:
                            // PAID has no return, so the cleared flag ends the while loop once
                            // this pass finishes.
                            shouldLoading.set(false);
                            // Reloads the user's feature list so the cached LoginVO reflects the
                            // new membership; the cached object is read, updated and written back
                            // through setLoginData.
                            DataResponse<List<UserFeatureVO>> listDataResponse = commonApiService.userFeatures(new BaseDto());
                            if (listDataResponse.success()) {
                                LoginVO loginData = CacheUtils.getLoginData();
                                loginData.setUserFeatures(listDataResponse.getData());
                                CacheUtils.setLoginData(loginData);
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(true));
                            } else {
                                // The payment is done but the refresh failed, so this is still
                                // posted as a failed result with an explanatory message.
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("支付成功,获取信息出错,请重启软件"));
                            }
                    }
                }
            }
        });
    }
}
