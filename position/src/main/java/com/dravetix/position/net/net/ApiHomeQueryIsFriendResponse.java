package com.dravetix.position.net.net;

/**
 * 查询是否好友的结果（首页）
 */
public class ApiHomeQueryIsFriendResponse extends ApiResponse {
}
