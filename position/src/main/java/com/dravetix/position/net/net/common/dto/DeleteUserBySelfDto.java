/*
 * Body for deleteUserBySelf that carries the password, which has no getter or setter and is fixed
 * at construction.
 */
package com.dravetix.position.net.net.common.dto;

import com.dravetix.position.net.net.BaseDto;

public class DeleteUserBySelfDto extends BaseDto {

    private String password;

    public DeleteUserBySelfDto(String password) {
        this.password = password;
    }
}
