/*
 * Holds app-wide constants: the WeChat app id and its key, timing values in milliseconds, a save
 * distance in the same class, and string keys used to store flags and settings such as VIP status,
 * first launch, protocol reading, history saving and SMS verification.
 */
package com.dravetix.position.util;

public class Constant {
    public static final String WXAPPID_KEY = "wxappId";
    /**
     * Used by WxapiRegister both to create the WeChat API object and to register it.
     */
    public static final String WXAPPID = "YOUR_WX_APP_ID";

    /**
     * 60000 ms is one minute, while UPDATE_LOCATION_TIME further down is 1000 * 60 * 10 = 600000
     * ms, ten minutes.
     */
    public static final long BACKGROUND_UPDATE_LOCATION = 60000;
    public static final long UPDATE_MY_LOCATION_TIME = 60000;//首页更新得时间

    /**
     * Like most String fields here, this is a storage key name, not the stored value itself.
     */
    public static final String IS_VIP = "is_vip";


    //下一次保存数据时间，
    public static final long NEXT_SAVE_TIME = 60 * 1000;
    //下一次保存数据得距离，
    public static final double NEXT_SAVE_DISTANCE = 30;
    //保存上一次得 保存时间
    public static final String SAVE_TIME = "save_time";
    //是免费得情况 直接插入数据
    public static final String SAVE_IS_CITY_FREE = "save_is_city_free";

    //多长时间更新一次位置，单位：毫秒
    public static final long UPDATE_LOCATION_TIME = 1000 * 60 * 10;
    //判断第一次进APP
    public static final String IS_FIRST_OPEN = "IS_FIRST_OPEN";
    //判断是否第一次免费添加好友
    public static final String IS_FIRST_FREE_ADD_FRIEND = "IS_FIRST_FREE_ADD_FRIEND";
    //判断当前是否阅读过协议
    public static final String IS_READ_PROTOCOL = "is_read_protocol";


    //分享app的下载地址
    public static final String APP_DOWNLOAD_URL = "app_download_url";

    //判断是否 保存历史消息,true保存，false不保存
    public static final String IS_SAVE_HISTORY = "is_save_history";

    //判断是否开启友人,true开启，false不开启
    public static final String SHOW_FRIEND_MODULE = "enable_module_friend_list";


    //判断是否权限弹框提示过
    public static final String IS_PERMISSION_HINT = "IS_PERMISSION_HINT";

    //判断是否系统自动登录
    public static final String SYSTEM_AUTO_LOGIN = "system_auto_login";
    //判断是否需要短信验证码
    public static final String NEED_SMS_VERIFICATION_CODE = "need_sms_verification_code";




    //0x384
    public static final int TOKEN_CODE =0x384 ;

    //判断是否不开启支付宝通道
    public static final String disableAlipay_KEY = "disableAlipay";
}
