/*
 * Declares one callback taking an integer status and a message.
 */
package com.dravetix.position.data;

public interface QueryHistoryTrackListener {
    void onQueryLoser(int status, String message);
}
