/*
 * Declares one callback, onSlideBar, which implementers handle with no arguments and no result.
 */
package com.dravetix.position.interfaces;

public interface OnFragmentInteractionListener {
    void onSlideBar();
}
