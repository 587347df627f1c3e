/*
 * Holds the login result that the app caches, and reads the server's config map through two
 * lookups that fall back to a caller-given default.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import java.util.List;
import java.util.Map;

/**
 * The logged-in user: name, token, features (VIP ...) and the server's config map.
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

    public LoginVO setUserFeatures(List<UserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
        return this;
    }

    public String getConfig(String key, String defaultValue) {
        // A null map and an absent key both give the default, while a key that is present but
        // mapped to null returns null.
        if (configs == null || !configs.containsKey(key)) {
            return defaultValue;
        }
        return configs.get(key);
    }

    public boolean getConfigBoolean(String key, boolean defaultValue) {
        if (configs == null || !configs.containsKey(key)) {
            return defaultValue;
        }
        // parseBoolean gives true only for "true" in any letter case, so a stored "yes" or "1"
        // reads as false rather than as the default.
        return Boolean.parseBoolean(configs.get(key));
    }
}
