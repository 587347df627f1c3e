/*
 * Holds four separate lists of ChannelBean objects, with one getter and one setter for each list
 * and no other logic. Because the class is Serializable, the ChannelBean elements must also be
 * serializable if an instance is written with Java serialization.
 */
package com.dravetix.position.data.bean;

import java.io.Serializable;
import java.util.List;

public class ChannelCategory implements Serializable {
    /**
     * Every list stays null until its setter is called, and the setter stores the reference it is
     * given, so callers must check for null before they iterate.
     */
    private List<ChannelBean> channel_categories;
    private List<ChannelBean> program_categories;
    private List<ChannelBean> regions;
    private List<ChannelBean> regions_map;


    public List<ChannelBean> getChannel_categories() {
        return channel_categories;
    }

    public void setChannel_categories(List<ChannelBean> channel_categories) {
        this.channel_categories = channel_categories;
    }

    public List<ChannelBean> getProgram_categories() {
        return program_categories;
    }

    public void setProgram_categories(List<ChannelBean> program_categories) {
        this.program_categories = program_categories;
    }

    public List<ChannelBean> getRegions() {
        return regions;
    }

    public void setRegions(List<ChannelBean> regions) {
        this.regions = regions;
    }

    public List<ChannelBean> getRegions_map() {
        return regions_map;
    }

    public void setRegions_map(List<ChannelBean> regions_map) {
        this.regions_map = regions_map;
    }
}
