/*
 * Marker interface that declares no methods for implementers to supply.
 */
package com.dravetix.position.data;

public interface PayHintButtonListener {
}
