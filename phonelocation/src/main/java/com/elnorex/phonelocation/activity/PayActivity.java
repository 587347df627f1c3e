/*
 * Sells a membership product. It asks PayInterface for the product list, shows it with the first
 * item checked, lets the user pick Alipay or WeChat Pay and type a phone number, then passes the
 * checked product, pay type and phone to PayInterface.pay. Results come back as EventBus events
 * handled on the main thread. A product list fills the adapter, and a successful PayEvent starts
 * polling the order status on a network thread. The poller posts a PayResultEvent that closes the
 * progress and shows a final dialog. The poller and onDestroy share the shouldLoading flag, which
 * keeps the polling loop alive.
 */
package com.elnorex.phonelocation.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.PayInterface;
import com.elnorex.phonelocation.adapter.ProductAdapter;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.bean.eventbus.PayResultEvent;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PayActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {

    private RecyclerView recyclerView;
    private Button payButton;
    private AppCompatCheckBox cbAliy, cbWechat;
    private float payMoney;
    private ProductAdapter productAdapter;
    private AppCompatEditText etPhone;
    private RelativeLayout wechatPayContainer,aliyPayContainer;
    private IWXAPI api;
    /**
     * Written from the main thread and read by the polling loop on the network executor, so it is
     * atomic; true only while an order is being polled.
     */
    private AtomicBoolean shouldLoading = new AtomicBoolean(false);
    private View tvPayHint;
    private TextView tvName,tvDes,tvPrice,tvPhone;

    @Override
    protected int layoutId() {
        return R.layout.activity_pay2;
    }

    @Override
    protected void initView() {
        // Registered before getRootVipList runs so the product list event posted back is not
        // missed; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("开通会员");

        recyclerView = findViewById(R.id.recycler);
        payButton = findViewById(R.id.pay_btn);
        cbAliy = findViewById(R.id.cbAliy);
        etPhone = findViewById(R.id.etPhone);
        cbWechat = findViewById(R.id.cbWechat);
        wechatPayContainer = findViewById(R.id.wechatPayContainer);
        aliyPayContainer=findViewById(R.id.aliyPayContainer);
        tvPayHint = findViewById(R.id.tvPayHint);
        tvName = findViewById(R.id.tvName);
        tvDes = findViewById(R.id.tvDes);
        tvPrice = findViewById(R.id.tvPrice);

        //listeners
        payButton.setOnClickListener(this);
        cbAliy.setOnClickListener(this);
        cbWechat.setOnClickListener(this);


        tvPhone = findViewById(R.id.tvPhone);
        // Shows the account name from the cached login data; the phone used for payment comes from
        // etPhone instead.
        tvPhone.setText(CacheUtils.getLoginData().getUserName());


        initWechatPay();
        initRecyclerView();
        // A missing config key falls back to false, so the hint stays hidden unless the login
        // config turns it on.
        boolean isShowPayHint = CacheUtils.getLoginData().getConfigBoolean("dw_show_addfriend_tip", false);
        tvPayHint.setVisibility(isShowPayHint ? View.VISIBLE : View.GONE);

        //是否禁用微信支付
        boolean disableWxpay = TextUtils.isEmpty(CacheUtils.getLoginData().getConfig("wxappId",""));
        // An empty or absent wxappId hides the WeChat option and preselects Alipay.
        wechatPayContainer.setVisibility(disableWxpay? View.GONE:View.VISIBLE);
        cbAliy.setChecked(disableWxpay);
        cbWechat.setChecked(!disableWxpay);
        //是否禁用支付宝支付
        boolean disableAlipay = CacheUtils.getLoginData().getConfigBoolean("disableAlipay",false);
        aliyPayContainer.setVisibility(disableAlipay? View.GONE:View.VISIBLE);
        // These calls run after the WeChat ones, so the final checked state is decided by
        // disableAlipay alone: with it false Alipay is checked, with it true WeChat is checked.
        cbAliy.setChecked(!disableAlipay);
        cbWechat.setChecked(disableAlipay);

        // The progress shown here is hidden by VipBus once the list event arrives.
        getRootVipList();
    }


    private void initWechatPay() {
    }

    private void initRecyclerView() {
        productAdapter = new ProductAdapter(this);
        recyclerView.setAdapter(productAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }


    private void getRootVipList() {
        showProgress();
        PayInterface.getProductList();
    }

    /**
     * Receives the product list on the main thread. A non-empty list marks its first product as
     * both the adapter's checked product and checked in its own flag before the adapter gets the
     * data. A null or empty list opens the retry dialog instead.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void VipBus(List<ProductVO> vipList) {
        if (vipList != null && vipList.size() > 0) {
            productAdapter.setCheckedProduct(vipList.get(0));
            productAdapter.getCheckedProduct().setChecked(true);
            setData(vipList);
            payButton.setClickable(true);
        } else {
            showGetDataFail();
        }
        // Runs on both branches so the spinner from getRootVipList never stays up.
        hideProgress();
    }

    private void setData(List<ProductVO> vipList) {
        if (productAdapter != null) {
            productAdapter.setDatas(vipList);
        }
    }

    private void showGetDataFail() {
        // Payment stays unclickable until a retry loads the list.
        payButton.setClickable(false);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("初始化数据失败，请重试！")
                .setCancelable(true)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getRootVipList();
                    }
                })
                .create();
        // Only the retry button or the back key closes the dialog; touches outside are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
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
     * Checks run in order, and the first failing one shows a toast and stops: network, phone
     * format, a pay method, then a checked product. A bad phone also turns the field red, and a
     * valid one restores the normal background.
     */
    private void payVip() {
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        String phonestr = etPhone.getText().toString().trim();
        if (!AppValidationMgr.isPhone(phonestr)) {
            T.showShort(this, "请输入联系手机");
            etPhone.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.red_bg));
            return;
        } else {
            etPhone.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.edittext_bg));
        }

        if (!cbAliy.isChecked() && !cbWechat.isChecked()) {
            Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show();
            return;
        }

        // Alipay wins when checked; otherwise WeChat, since the check above guarantees one of the
        // two is checked.
        PayTypeEnum payType;
        if (cbAliy.isChecked()) {
            payType = PayTypeEnum.ALIPAY_APP;
        }else {
            payType = PayTypeEnum.WXPAY_APP;
        }

        if (productAdapter == null || productAdapter.getCheckedProduct() == null) {
            Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show();
            return;
        }

        //发送支付请求
        payRequest(payType);
    }


    private void dialogConfirmPay(PayTypeEnum payType) {
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("\n1、添加对方为好友，对方同意后您将获取他的位置、轨迹信息，用于守护和关注对方。\n" +
                        "\n2、对方未安装本软件时，您可以分享给对方安装。")
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    payRequest(payType);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                }).show();
    }


    /**
     * Reads the phone again at call time; payVip has already validated it and ensured a checked
     * product exists.
     */
    private void payRequest(PayTypeEnum payType) {
        PayInterface.pay(this,productAdapter.getCheckedProduct(), payType, etPhone.getText().toString().trim());
    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onDestroy() {
        // Clears the activity reference held by the PayDao singleton so it is not kept after this
        // screen is gone.
        PayDao.getInstance().setActivity(null);
        // Ends the polling loop at its next check of the flag, so no further order requests are
        // made after the screen closes.
        shouldLoading.set(false);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Not cancelable; the only way out is the button, which sets RESULT_OK and closes the screen
     * for both success and failure messages.
     */
    private void showPaySuccessDialog(String title, String msgg) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msgg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }).show();
    }


    /**
     * A successful PayEvent carries the order number that getOrderStatus polls; a failed one just
     * shows its message.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payEvent(PayEvent payEvent) {
        if (payEvent.isSuccesed()) {
            getOrderStatus(payEvent.getOrderNo());
        } else {
            Toast.makeText(context, payEvent.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the progress opened by getOrderStatus. On success it shows the fixed success text;
     * otherwise it shows the result text set by the poller, such as the refunded or closed
     * message.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent payEvent) {
        hideProgress();
        if (payEvent != null) {
            if (payEvent.isSucces()) {
                showPaySuccessDialog("提示", "开通成功");
            } else {
                showPaySuccessDialog("提示", payEvent.getResult());
            }
        } else {
            showPaySuccessDialog("提示", "数据同步失败，请重新登录或者联系客服");
        }
    }

    /**
     * The progress dialog is not cancelable, so the user waits until a PayResultEvent arrives.
     */
    private void getOrderStatus(String orderNo) {
        showProgress("温馨提示", "正在同步支付数据,请稍后...", false);
        // Set before the task is queued so the loop condition is already true when the executor
        // starts it.
        shouldLoading.set(true);
        AppExecutors.runNetworkIO(() -> {
            final CommonApiService apiService = HttpUtils.getInstance().getService(CommonApiService.class);
            // Polls the order status on the network executor. PENDING waits 3 s before asking
            // again, so a payment confirmed after about 9 s takes about 4 requests. An
            // unsuccessful response is asked again after 3 s too. The loop stops on PAID, REFUNDED
            // or CLOSED, or when the screen closes.
            while (shouldLoading.get()) {
                final DataResponse<OrderVO> response = apiService.orderStatus(new OrderStatusDto(orderNo));
                if (response.success()) {
                    switch (response.getData().getPayStatus()) {
                        case PENDING:
                            try {
                                Thread.sleep(3000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case PAID:
                            // Cleared first so the loop exits after this pass, even if the feature
                            // request below fails.
                            shouldLoading.set(false);
                            DataResponse<List<UserFeatureVO>> response2 = apiService.userFeatures(new BaseDto());
                            if (response2.success()) {
                                // Writes the fresh feature list into the cached login data before
                                // posting success, so screens reading CacheUtils afterwards see
                                // the new membership.
                                LoginVO loginVo = CacheUtils.getLoginData();
                                loginVo.setUserFeatures(response2.getData());
                                CacheUtils.setLoginData(loginVo);
                                EventBus.getDefault().post(new PayResultEvent().setSucces(true));
                            } else {
                                EventBus.getDefault().post(new PayResultEvent().setSucces(false).setResult("支付成功,获取信息出错,请重启软件"));
                            }
                            break;
                        case REFUNDED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSucces(false).setResult("已退款"));
                            break;
                        case CLOSED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSucces(false).setResult("交易已关闭"));
                            break;
                    }
                } else {
                    try {
                        Thread.sleep(3000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


}
