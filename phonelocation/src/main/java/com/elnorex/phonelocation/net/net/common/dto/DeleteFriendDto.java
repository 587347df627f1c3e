/*
 * Request to remove a friend, identified by the other user's name.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class DeleteFriendDto extends BaseDto {

    private String otherUserName;

    public DeleteFriendDto(String otherUserName) {
        this.otherUserName = otherUserName;
    }
}
