/*
 * Reply to a registration request; it carries only the status head, like the other
 * ResponseBaseBean subclasses.
 */
package com.elnorex.phonelocation.net;

public class RegisterResponseBean extends ResponseBaseBean<Object> {
}
