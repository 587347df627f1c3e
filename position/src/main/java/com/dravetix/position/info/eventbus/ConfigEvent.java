/*
 * Immutable event that carries the outcome code of a config request and its key-value map, exactly
 * as the sender passed them.
 */
package com.dravetix.position.info.eventbus;

import java.util.Map;

/**
 * 获取配置的结果：type 0 网络未打开，1 请求失败，2 成功
 */
public class ConfigEvent {
    private int type;
    private Map<String, String> map;

    public ConfigEvent(int type, Map<String, String> map) {
        this.type = type;
        this.map = map;
    }

    public int getType() {
        return type;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
