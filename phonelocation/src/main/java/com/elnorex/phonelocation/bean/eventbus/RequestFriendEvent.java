/*
 * Empty marker event; it carries no data, only its type.
 */
package com.elnorex.phonelocation.bean.eventbus;

public class RequestFriendEvent {
}
