package com.elnorex.phonelocation;

import com.elnorex.phonelocation.ILocationServiceCallback;

/* LocationService's binder: clients register a callback and start or stop the rounds. */
interface ILocationService {
    void registerCallback(ILocationServiceCallback cb);
    void unregisterCallback(ILocationServiceCallback cb);
    void startRequest();
    void stopRequest();
}
