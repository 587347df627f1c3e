/*
 * Login result holding the user name, token, user features and a string config map.
 * WelecomeInterface caches it after a successful login, and ValidationUtil.isVIP reads its
 * features.
 */
package com.dravetix.position.net.net.common.vo;

import java.util.List;
import java.util.Map;

/**
 * 登录结果：用户名、token、用户功能、配置
 */
public class LoginVO {
    private String userName;
    private String token;
    private List<UserFeatureVO> userFeatures;
    private Map<String, String> configs;

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public List<UserFeatureVO> getUserFeatures() {
        return userFeatures;
    }

    public void setUserFeatures(List<UserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
    }

    /**
     * Falls back to def when the map is missing, lacks the key, or maps the key to null.
     */
    public String getConfig(String key, String def) {
        if (configs == null || !configs.containsKey(key) || configs.get(key) == null) {
            return def;
        }
        return configs.get(key);
    }

    /**
     * Any non-null value other than "true" (case ignored) gives false, not def.
     */
    public boolean getConfigBoolean(String key, boolean def) {
        String value = getConfig(key, null);
        return value == null ? def : Boolean.parseBoolean(value);
    }
}
