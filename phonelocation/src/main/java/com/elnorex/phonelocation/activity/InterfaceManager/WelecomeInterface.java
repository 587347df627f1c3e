/*
 * Holds the splash screen's network calls. getConfig checks connectivity first and then asks for
 * the config map, answering with one of three ConfigEvent types. registerLogin caches the login
 * and credentials on success and posts only a yes or no. newDeviceUser sends the package name and
 * ignores the answer.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.ConfigEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.ApplicationDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.util.NetUtil;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Splash calls: the config map (ConfigEvent), the login with saved or device credentials
 * (AutoLoginEvent) and the device-user report.
 */
public class WelecomeInterface {
    public static void getConfig() {
        // This check and its type 0 post run on the caller's thread before anything is queued, so
        // a subscriber may be called synchronously inside getConfig.
        if (!NetUtil.isNetWorkAvailable(MyApplication.appContext)) {
            EventBus.getDefault().post(new ConfigEvent(0, null));
            return;
        }
        AppExecutors.runNetworkIO(() -> {
            DataResponse<Map<String, String>> response = HttpUtils.getInstance().getService(CommonApiService.class).config(new BaseDto());
            if (response.success()) {
                EventBus.getDefault().post(new ConfigEvent(2, response.getData()));
            } else {
                // Any unsuccessful response, whatever its code, collapses to type 1 with no map.
                EventBus.getDefault().post(new ConfigEvent(1, null));
            }
        });
    }

    public static void registerLogin(String userName, String password) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<LoginVO> response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .registerLogin(new RegisterUserDto(userName, password));
            // Uses the same caching as LoginInterface, so an automatic login also refreshes the
            // saved credentials.
            if (response.success()) {
                CacheUtils.setLoginData(response.getData());
                CacheUtils.setUserNamePassword(userName, password);
            }
            EventBus.getDefault().post(new AutoLoginEvent(response.success()));
        });
    }

    public static void newDeviceUser() {
        // Fire and forget: nothing is posted, so callers learn nothing about a failure.
        AppExecutors.runNetworkIO(() -> HttpUtils.getInstance().getService(CommonApiService.class)
                .newDeviceUser(new ApplicationDto(MyApplication.appContext.getPackageName())));
    }
}
