/*
 * Request body for a password change. The fields have no getters because only Gson serialization
 * reads them.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class ChangePasswordDto extends BaseDto {

    private String oldPassword;
    private String newPassword;

    public ChangePasswordDto(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
