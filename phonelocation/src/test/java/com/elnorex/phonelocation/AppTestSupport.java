package com.elnorex.phonelocation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.ConfirmOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.ProductListDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.elnorex.phonelocation.service.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: users, friends, positions, VIP by a PAID order, started screens. */
public abstract class AppTestSupport extends ServerTestBase {
    protected CommonApiService api() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }

    /** Makes a and b friends through the app's own API calls (b asks, a accepts) and ends as a. */
    protected void befriend(String a, String b) {
        loginAs(a, "abc123");
        loginAs(b, "abc123");
        api().requestFriend(new RequestFriendDto().setOtherUserName(a).setFriendRemark("朋友" + a.substring(7)));
        loginAs(a, "abc123");
        long id = api().request_list(new com.elnorex.phonelocation.net.net.common.dto.FriendListDto()).getData().getContent().get(0).getId();
        assertTrue(api().processRequestTwoWay(new com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto(id, true, "")).success());
    }

    /** Reports a position of user as that user, then logs back in as me. */
    protected void report(String user, String me, double lat, double lng, String address, long time) {
        loginAs(user, "abc123");
        assertTrue(api().addLocation(new AddLocationDto().setLatituide(lat).setLogituide(lng)
                .setAddress(address).setNetName("WIFI").setLocationTime(time)).success());
        loginAs(me, "abc123");
    }

    /** The logged-in user buys the first product; the test marks the order PAID; features cached. */
    protected void makeVip(String phone) {
        long productId = api().productList(new ProductListDto(null)).getData().get(0).getId();
        assertTrue(api().confirmOrder(new ConfirmOrderDto(productId, PayTypeEnum.ALIPAY_APP, phone)).success());
        server.setOrderStatus(server.orderNos(phone).get(0), "PAID");
        LoginVO vo = CacheUtils.getLoginData();
        vo.setUserFeatures(api().userFeatures(new BaseDto()).getData());
        CacheUtils.setLoginData(vo);
    }

    /** The device's GPS fix, as Android's LocationManager gives it. */
    protected void setGps(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** A real LocationService answers bindService. */
    protected LocationService bindableLocationService() {
        Application app = RuntimeEnvironment.getApplication();
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                service.onBind(new Intent(app, LocationService.class)));
        return service;
    }

    /** Waits for the next screen started from 'from' and checks its class. */
    protected Intent waitStarted(Activity from, Class<?> cls) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && cls.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
