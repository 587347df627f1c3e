/*
 * Startup requests: fetching config, recording the device, and logging in with stored credentials.
 * Each runs on the network executor. All of them except newDeviceUser post their outcome through
 * the default EventBus; newDeviceUser discards the response.
 */
package com.dravetix.position.net.requestInterface;

import com.dravetix.position.base.BaseApplication;
import com.dravetix.position.info.eventbus.AutoLoginEventBus;
import com.dravetix.position.info.eventbus.ConfigEvent;
import com.dravetix.position.net.net.AppExecutors;
import com.dravetix.position.net.net.BaseDto;
import com.dravetix.position.net.net.CacheUtils;
import com.dravetix.position.net.net.DataResponse;
import com.dravetix.position.net.net.HttpUtils;
import com.dravetix.position.net.net.common.CommonApiService;
import com.dravetix.position.net.net.common.dto.ApplicationDto;
import com.dravetix.position.net.net.common.dto.RegisterUserDto;
import com.dravetix.position.net.net.common.vo.LoginVO;
import com.dravetix.position.util.NetUtil;
import com.dravetix.position.util.PublicUtil;

import java.util.Map;

import de.greenrobot.event.EventBus;

//启动页相关请求接口
public class WelecomeInterface {

    //获取配置
    public static void getConfig() {
        // Without a connection no request is sent. ConfigEvent state 0 marks offline, 1 a failed
        // request, and 2 success with the config map.
        if (!NetUtil.isNetWorkAvailable(BaseApplication.appContext)) {
            EventBus.getDefault().post(new ConfigEvent(0, null));
            return;
        }
        AppExecutors.runNetworkIO(() -> {
            DataResponse<Map<String, String>> response = HttpUtils.getInstance().getService(CommonApiService.class).config(new BaseDto());
            if (response.success()) {
                EventBus.getDefault().post(new ConfigEvent(2, response.getData()));
            } else {
                EventBus.getDefault().post(new ConfigEvent(1, null));
            }
        });
    }

    //记录设备用户
    public static void newDeviceUser() {
        // The response is discarded and nothing is posted.
        AppExecutors.runNetworkIO(() -> HttpUtils.getInstance().getService(CommonApiService.class)
                .newDeviceUser(new ApplicationDto(PublicUtil.getAppPackage())));
    }

    //登录（用户不存在时先注册），成功后保存登录信息
    public static void registerLogin(String userName, String password) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<LoginVO> response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .registerLogin(new RegisterUserDto(userName, password));
            if (response.success()) {
                // Both caches are written only on success, and before the event is posted.
                CacheUtils.setLoginData(response.getData());
                CacheUtils.setUserNamePassword(userName, password);
            }
            // The event is posted on both outcomes and carries the success flag.
            EventBus.getDefault().post(new AutoLoginEventBus().setSuccess(response.success()));
        });
    }
}
