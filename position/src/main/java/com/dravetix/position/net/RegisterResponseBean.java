/*
 * Adds no members, and extends the raw ResponseBaseBean, so its data field is typed Object.
 */
package com.dravetix.position.net;

public class RegisterResponseBean extends ResponseBaseBean {
}
