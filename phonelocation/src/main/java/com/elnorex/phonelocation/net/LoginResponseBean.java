/*
 * Reply to a login request; it carries only the status head, with an untyped payload parameter.
 */
package com.elnorex.phonelocation.net;

public class LoginResponseBean extends ResponseBaseBean<Object> {
}
