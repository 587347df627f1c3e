/*
 * Gathers the app's fixed values in one place: intervals in milliseconds (600000 for the
 * ten-minute location refresh, and 60000 for each of the background timer, the one-minute
 * own-location refresh and the minimum gap between saves), a save distance of 30 metres, the
 * request code 900, and string names for flags and settings.
 */
package com.elnorex.phonelocation.util;

/**
 * Every member is a public static final constant expression, so Java copies the values into the
 * classes that use them, and those classes must be rebuilt after a value here changes.
 */
public class Constant {

    public static final String WXAPPID = "YOUR_WX_APP_ID";
    public static final String WXAPPID_KEY = "wxappId";
    public static final String disableAlipay_KEY = "disableAlipay";

    /**
     * 更新定位时间间隔
     */
    public static final long UPDATE_LOCATION_TIME = 10 * 60 * 1000;//10分钟更新一次
    /**
     * 定时器的时间间隔(单位毫秒)
     */
    public static final long BACKGROUND_UPDATE_LOCATION = 60 * 1000;//60秒
    /**
     * 当前定位用户位置信息的时间间隔
     */
    public static final long UPDATE_MY_LOCATION_TIME = 1 * 60 * 1000;//1分钟更新一次


    /**
     * Unlike IS_FIRST_OPEN and the other IS_FIRST_ names, whose text matches the constant name in
     * upper case, this value is the lowercase form of its name.
     */
    public static final String IS_SAVE_HISTORY = "is_save_history";
    /**
     * 保存的时间
     */
    public static final String SAVE_TIME = "save_time";
    /**
     * 下次保存应该的间隔时间
     */
    public static final long NEXT_SAVE_TIME = 60000;
    /**
     * 下次保存相距多少米
     */
    public static final double NEXT_SAVE_DISTANCE = 30;
    /**
     * 是不是第一次打开app
     */
    public static final String IS_FIRST_OPEN = "IS_FIRST_OPEN";
    /**
     * 是不是第一次登陆
     */
    public static final String IS_FIRST_LOGIN = "IS_FIRST_LOGIN";
    /**
     * 查询用户的数据请求码
     */
    public static final int TOKEN_CODE = 900;
    /**
     * 是不是需要短信验证码
     */
    public static final String NEED_SMS_VERIFICATION_CODE = "need_sms_verification_code";

    /**
     * 是不是第一次免费使用
     */
    public static final String IS_FIRST_FREE = "IS_FIRST_FREE";
    /**
     * 是不是第一次免费添加好友
     */
    public static final String IS_FIRST_FREE_ADD_FRIEND = "IS_FIRST_FREE_ADD_FRIEND";
    /**
     * 城市是否免费
     */
    public static final String SAVE_IS_CITY_FREE = "save_is_city_free";
    /**
     * 是不是显示VIP
     */
    public static final String IS_VIP = "is_vip";
    /**
     * 是不是阅读过协议，读过就不再提示了
     */
    public static final String IS_READ_PROTOCOL = "is_read_protocol";

    /**
     * 系统自动登录
     */
    public static final String SYSTEM_AUTO_LOGIN = "system_auto_login";
    /**
     * 显示好友功能
     */
    public static final String SHOW_FRIEND_MODULE = "enable_module_friend_list";

}
