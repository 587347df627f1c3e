/*
 * Carries a user name and password; RegisterInterface sends it to register and WelecomeInterface
 * sends it to log in.
 */
package com.dravetix.position.net.net.common.dto;

import com.dravetix.position.net.net.BaseDto;

/**
 * 登录、注册用的用户名和密码
 */
public class RegisterUserDto extends BaseDto {
    private String userName;
    private String password;

    public RegisterUserDto(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
