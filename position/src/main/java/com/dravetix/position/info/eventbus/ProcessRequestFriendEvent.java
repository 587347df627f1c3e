package com.dravetix.position.info.eventbus;

/**
 * 处理添加好友请求事件
 */

public class ProcessRequestFriendEvent {
}
