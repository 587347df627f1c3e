/*
 * Runs the login request on the network executor and reports its code and message back through
 * EventBus, saving data only when the server accepts.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.ResponseHeadBean;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;

import de.greenrobot.event.EventBus;

/**
 * Logs in; a success caches the LoginVO and the credentials. The answer is posted as
 * LoginResponseBean (result code "0" = success).
 */
public class LoginInterface {
    /**
     * Returns at once. The call and the post both happen on the executor thread, so subscribers
     * must not assume the main thread unless they ask for it.
     */
    public static void Login(String userName, String password) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<LoginVO> response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .login(new RegisterUserDto(userName, password));
            if (response.success()) {
                // A failed attempt leaves any earlier cached login and credentials as they were.
                CacheUtils.setLoginData(response.getData());
                CacheUtils.setUserNamePassword(userName, password);
            }
            LoginResponseBean bean = new LoginResponseBean();
            // The numeric code is stored as text, so 0 arrives as "0"; a failed login is posted
            // the same way with its own code.
            bean.setHead(new ResponseHeadBean().setResultCode(String.valueOf(response.getCode()))
                    .setResultMsg(response.getMessage()));
            EventBus.getDefault().post(bean);
        });
    }
}
