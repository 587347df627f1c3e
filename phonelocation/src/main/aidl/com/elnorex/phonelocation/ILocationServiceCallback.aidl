package com.elnorex.phonelocation;

/* Called by LocationService each round: the client takes and reports its position. */
interface ILocationServiceCallback {
    void requestLocation();
}
