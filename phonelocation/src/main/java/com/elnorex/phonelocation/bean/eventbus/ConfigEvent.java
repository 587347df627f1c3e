package com.elnorex.phonelocation.bean.eventbus;

import java.util.Map;

/**
 * type 0: no network, 1: the request failed, 2: map holds the config.
 */
public class ConfigEvent {
    private int type;
    private Map<String, String> map;

    /**
     * The map is kept as given, not copied, so later changes to it still show through getMap.
     */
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
