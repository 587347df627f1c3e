/*
 * Both calls run on the network executor and answer only through EventBus. getProductList posts
 * either the product list or an empty list. pay posts a failure itself and leaves success
 * reporting to PayDao. On code 900 either call posts a TokenEvent before its normal answer.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import android.app.Activity;

import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.ConfirmOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.ProductListDto;
import com.elnorex.phonelocation.net.net.common.vo.ConfirmOrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 会员商品和下单；结果都通过 EventBus 发出
 */
public class PayInterface {

    /**
     * 发出 List<ProductVO>；失败时发出空列表
     */
    public static void getProductList() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<ProductVO>> response = HttpUtils.getInstance().getService(CommonApiService.class).productList(new ProductListDto(FeatureEnum.VIP));
            // A success with no data is handled as a failure, so subscribers always receive a list
            // and never null.
            if (response.success() && response.getData() != null) {
                EventBus.getDefault().post(response.getData());
            } else {
                // Code 900 posts TokenEvent first, and the empty list still follows, so list
                // subscribers get an answer either way.
                if (900 == response.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                }
                EventBus.getDefault().post(new ArrayList<ProductVO>());
            }
        });
    }

    /**
     * 下单后调起支付 SDK，SDK 的结果由 PayDao 以 PayEvent 发出
     */
    public static void pay(Activity activity, ProductVO product, PayTypeEnum payType, String phone) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<ConfirmOrderVO> response = HttpUtils.getInstance().getService(CommonApiService.class).confirmOrder(new ConfirmOrderDto(product.getId(), payType, phone));
            if (response.success()) {
                // The activity captured from the caller is handed to the PayDao singleton, and the
                // SDK call starts from this executor thread.
                PayDao.getInstance().setActivity(activity).pay(payType, response.getData());
            } else {
                if (900 == response.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                }
                // orderNo stays unset on this path, and the message is the server's.
                EventBus.getDefault().post(new PayEvent().setSuccesed(false).setMsg(response.getMessage()));
            }
        });
    }
}
