/*
 * Saves and restores the logged-in user and the saved user name and password through
 * SharePreferenceUtils. The login data is kept as JSON written by a Gson instance with a fixed
 * date format.
 */
package com.elnorex.phonelocation.net.net;

import android.text.TextUtils;

import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The logged-in user (LoginVO) and the saved credentials, kept in the shared preferences.
 */
public class CacheUtils {
    private static final String LOGIN_DATA = "login_data";
    private static final String USER_NAME = "user_name";
    private static final String PASSWORD = "user_password";
    /**
     * Uses the same date pattern as the Gson in HttpUtils, so dates are written and read in one
     * format.
     */
    private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static LoginVO getLoginData() {
        String json = (String) SharePreferenceUtils.get(LOGIN_DATA, "");
        // Never returns null: missing or empty JSON gives a new, empty LoginVO, so callers such as
        // the token interceptor can call getters on it directly.
        LoginVO loginVO = TextUtils.isEmpty(json) ? null : gson.fromJson(json, LoginVO.class);
        return loginVO == null ? new LoginVO() : loginVO;
    }

    public static void setLoginData(LoginVO loginVO) {
        // Null is stored as an empty string, which getLoginData reads back as an empty LoginVO.
        SharePreferenceUtils.put(LOGIN_DATA, loginVO == null ? "" : gson.toJson(loginVO));
    }

    public static RegisterUserDto getUserPassword() {
        // Unset keys are read as empty strings.
        return new RegisterUserDto((String) SharePreferenceUtils.get(USER_NAME, ""),
                (String) SharePreferenceUtils.get(PASSWORD, ""));
    }

    public static void setUserNamePassword(String userName, String password) {
        SharePreferenceUtils.put(USER_NAME, userName);
        SharePreferenceUtils.put(PASSWORD, password);
    }
}
