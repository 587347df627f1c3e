/*
 * Tags which kind of list load a result belongs to.
 */
package com.dravetix.position.data.mvp;

public enum SwipeType {
    /**
     * Passed with results and load-more callbacks in several view interfaces.
     */
    LOAD, REFRESH, LOAD_MORE,
}
