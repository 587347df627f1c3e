/*
 * Carries the old and new password for a password change; the constructor is the only place either
 * field is set.
 */
package com.dravetix.position.net.net.common.dto;

import com.dravetix.position.net.net.BaseDto;

/**
 * 修改密码
 */
public class ChangePasswordDto extends BaseDto {
    private String oldPassword;
    private String newPassword;

    public ChangePasswordDto(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
