/*
 * Receives a distance on success, or a status code and message.
 */
package com.dravetix.position.data;

public interface QueryDistanceListener {
    void onQuerySucceed(double distance);
    void onQueryLoser(int status, String message);
}
