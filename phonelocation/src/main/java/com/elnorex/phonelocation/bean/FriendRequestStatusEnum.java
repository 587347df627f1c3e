/*
 * The three states a friend request can hold, as JPushBean reports them.
 */
package com.elnorex.phonelocation.bean;

public enum FriendRequestStatusEnum {
    PENDING, ACCEPT, DENIED
}
