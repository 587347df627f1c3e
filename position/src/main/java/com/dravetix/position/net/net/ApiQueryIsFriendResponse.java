package com.dravetix.position.net.net;

/**
 * 查询是否好友的结果（好友列表页）
 */
public class ApiQueryIsFriendResponse extends ApiResponse {
}
