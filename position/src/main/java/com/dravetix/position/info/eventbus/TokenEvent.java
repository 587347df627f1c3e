package com.dravetix.position.info.eventbus;

/**
 * 获取登录密钥事件
 */

public class TokenEvent {
}
