/*
 * Saves login data as JSON, and the user name and password as preference strings, all through
 * SharePreferenceUtils. getLoginData never returns null: missing or empty JSON gives a fresh
 * LoginVO, so getToken can be called before any login. The date format matches the one HttpUtils
 * uses when parsing replies.
 */
package com.dravetix.position.net.net;

import android.text.TextUtils;

import com.dravetix.position.net.net.common.vo.LoginVO;
import com.dravetix.position.util.SharePreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 登录信息缓存
 */
public class CacheUtils {
    private static final String LOGIN_DATA = "login_data";
    private static final String USER_NAME = "user_name";
    private static final String PASSWORD = "password";
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static LoginVO getLoginData() {
        String json = (String) SharePreferenceUtils.get(LOGIN_DATA, "");
        LoginVO loginVO = TextUtils.isEmpty(json) ? null : GSON.fromJson(json, LoginVO.class);
        return loginVO == null ? new LoginVO() : loginVO;
    }

    public static void setLoginData(LoginVO loginVO) {
        // Null clears the stored data by writing an empty string, which getLoginData then reads as
        // no login.
        SharePreferenceUtils.put(LOGIN_DATA, loginVO == null ? "" : GSON.toJson(loginVO));
    }

    public static String getToken() {
        return getLoginData().getToken();
    }

    public static UserPassword getUserPassword() {
        // Values never stored come back as empty strings.
        return new UserPassword((String) SharePreferenceUtils.get(USER_NAME, ""),
                (String) SharePreferenceUtils.get(PASSWORD, ""));
    }

    public static void setUserNamePassword(String userName, String password) {
        SharePreferenceUtils.put(USER_NAME, userName);
        SharePreferenceUtils.put(PASSWORD, password);
    }

    public static class UserPassword {
        private final String userName;
        private final String password;

        public UserPassword(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }
    }
}
