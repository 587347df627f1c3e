/*
 * Friend entry with a user name and remark. setAddFriendItem returns this, so a placeholder entry
 * can be built and flagged in one expression, and transient keeps the flag out of serialization.
 */
package com.dravetix.position.net.net.common.vo;

/**
 * 好友
 */
public class UserVO {
    private String userName;
    private String friendRemark;
    //首页列表头部“添加”项
    private transient boolean addFriendItem;

    public String getUserName() {
        return userName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public boolean isAddFriendItem() {
        return addFriendItem;
    }

    public UserVO setAddFriendItem(boolean addFriendItem) {
        this.addFriendItem = addFriendItem;
        return this;
    }
}
