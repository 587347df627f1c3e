/*
 * Carries a ranked channel's ids, type, cover, counts, title, description and top-category data
 * through getters and setters. Only getRank holds logic: it turns the top-category title and play
 * rank into one display line. Every other method reads or writes a single field.
 */
package com.dravetix.position.data.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class RankBean implements Serializable {
    private int id;

    private int cms_category_id;

    private int channel_type;

    private String content_type;

    private String cover;

    private int programs_count;

    private String title;

    /**
     * The update time is kept as a raw string and is never parsed here.
     */
    private String update_time;

    private int audience_count;

    private String description;

    /**
     * Unlike the other ids, this one is a String and may be null.
     */
    private String liveshow_id;

    /**
     * Zero, the int default, makes getRank report that there is no ranking.
     */
    private int top_category_play_w_rank;

    /**
     * getRank uses only the part before the first "台".
     */
    private String top_category_title;

    private int top_category_id;

    private int res_id;


    /**
     * Builds the trimmed title, then "类电台排名", then the rank when the title is non-empty and the
     * rank is non-zero; otherwise it returns "暂无排名". For example, the title "A台xyz" with rank 5
     * gives "A类电台排名5".
     */
    public String getRank() {
        StringBuilder stringBuilder = new StringBuilder();
        // The title is copied into a local so that the trimming below never changes the stored
        // field.
        String title = getTop_category_title();
        // indexOf finds the first "台" and everything from it onward is dropped. A title that
        // starts with "台" becomes empty and falls to the no-ranking branch.
        if (title != null && title.contains("台")) {
            title = title.substring(0, title.indexOf("台"));
        }
        // TextUtils.isEmpty catches both a null title and one emptied by the cut above. A negative
        // rank still passes this check.
        if (!TextUtils.isEmpty(title) && getTop_category_play_w_rank() != 0) {
            stringBuilder.append(title);
            stringBuilder.append("类电台排名");
            stringBuilder.append(getTop_category_play_w_rank());
        } else {
            stringBuilder.append("暂无排名");
        }
        return stringBuilder.toString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCms_category_id() {
        return cms_category_id;
    }

    public void setCms_category_id(int cms_category_id) {
        this.cms_category_id = cms_category_id;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public int getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(int channel_type) {
        this.channel_type = channel_type;
    }

    public int getAudience_count() {
        return audience_count;
    }

    public void setAudience_count(int audience_count) {
        this.audience_count = audience_count;
    }

    public int getTop_category_id() {
        return top_category_id;
    }

    public void setTop_category_id(int top_category_id) {
        this.top_category_id = top_category_id;
    }

    public String getTop_category_title() {
        return top_category_title;
    }

    public void setTop_category_title(String top_category_title) {
        this.top_category_title = top_category_title;
    }

    public int getTop_category_play_w_rank() {
        return top_category_play_w_rank;
    }

    public void setTop_category_play_w_rank(int top_category_play_w_rank) {
        this.top_category_play_w_rank = top_category_play_w_rank;
    }

    public int getPrograms_count() {
        return programs_count;
    }

    public void setPrograms_count(int programs_count) {
        this.programs_count = programs_count;
    }

    public String getLiveshow_id() {
        return liveshow_id;
    }

    public void setLiveshow_id(String liveshow_id) {
        this.liveshow_id = liveshow_id;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getRes_id() {
        return res_id;
    }

    public void setRes_id(int res_id) {
        this.res_id = res_id;
    }
}
