/*
 * Runs membership purchase requests on the network executor and reports back through the default
 * EventBus rather than through return values. getProductList posts either the product list or an
 * empty list. pay places an order and then passes the order number and pay info to PayDao for the
 * chosen channel. Both methods post a TokenEvent when the server answers with code 900.
 */
package com.dravetix.position.net.requestInterface;

import android.app.Activity;

import com.dravetix.position.info.eventbus.PayMembershipEvent;
import com.dravetix.position.info.eventbus.TokenEvent;
import com.dravetix.position.net.PayDao;
import com.dravetix.position.net.net.AppExecutors;
import com.dravetix.position.net.net.DataResponse;
import com.dravetix.position.net.net.HttpUtils;
import com.dravetix.position.net.net.common.CommonApiService;
import com.dravetix.position.net.net.common.dto.ConfirmOrderDto;
import com.dravetix.position.net.net.common.dto.ProductListDto;
import com.dravetix.position.net.net.common.vo.ConfirmOrderVO;
import com.dravetix.position.net.net.common.vo.ProductVO;
import com.dravetix.position.net.net.constants.FeatureEnum;
import com.dravetix.position.net.net.constants.PayTypeEnum;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

//会员购买相关请求接口
public class PayInterface {

    /**
     * 会员商品列表；失败时发出空列表
     */
    public static void getProductList() {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<List<ProductVO>> response = HttpUtils.getInstance().getService(CommonApiService.class).productList(new ProductListDto(FeatureEnum.VIP));
                // Success with null data counts as failure, so subscribers receive a list rather
                // than null.
                if (response.success() && response.getData() != null) {
                    EventBus.getDefault().post(response.getData());
                } else {
                    // Code 900 also posts a TokenEvent; the empty list follows either way.
                    if (response.getCode() == 900) {
                        EventBus.getDefault().post(new TokenEvent());
                    }
                    EventBus.getDefault().post(new ArrayList<ProductVO>());
                }
            }
        });
    }

    /**
     * 下单后调起对应的支付；结果以PayMembershipEvent发出
     */
    public static void pay(Activity activity, ProductVO productVO, PayTypeEnum payType, String phone) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<ConfirmOrderVO> response = HttpUtils.getInstance().getService(CommonApiService.class)
                        .confirmOrder(new ConfirmOrderDto().setProductId(productVO.getId()).setPayType(payType).setPhone(phone));
                // A failed order posts a failed PayMembershipEvent with the server message and
                // returns before PayDao is used.
                if (!response.success()) {
                    if (response.getCode() == 900) {
                        EventBus.getDefault().post(new TokenEvent());
                    }
                    EventBus.getDefault().post(new PayMembershipEvent().setSucceed(false).setMsg(response.getMessage()));
                    return;
                }
                ConfirmOrderVO order = response.getData();
                // The activity is set on the shared PayDao instance before either pay call uses
                // it.
                PayDao payDao = PayDao.getInstance().setActivity(activity);
                // This method posts nothing on the success path.
                if (payType == PayTypeEnum.ALIPAY_APP) {
                    payDao.goAlipay(order.getOrderNo(), order.getPayInfo());
                } else {
                    payDao.goWeiXinPay(order.getOrderNo(), order.getPayInfo());
                }
            }
        });
    }
}
