/*
 * Runs a bound service that asks each registered client, over AIDL, to fetch its location at a
 * fixed interval. Clients register an ILocationServiceCallback through the binder, and
 * startRequest queues a delayed message on a main-thread Handler. Each delivery calls
 * requestLocation on the callbacks and queues the next message. stopRequest or onDestroy removes
 * the pending message, which ends the cycle.
 */
package com.elnorex.phonelocation.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.elnorex.phonelocation.ILocationService;
import com.elnorex.phonelocation.ILocationServiceCallback;
import com.elnorex.phonelocation.util.Constant;

public class LocationService extends Service {
    /**
     * RemoteCallbackList drops a callback once its client process dies, so dead clients need no
     * explicit unregister.
     */
    private RemoteCallbackList<ILocationServiceCallback> remoteCallbackList = new RemoteCallbackList<ILocationServiceCallback>();
    /**
     * Used as the Message what code; the actual delay comes from
     * Constant.BACKGROUND_UPDATE_LOCATION.
     */
    public static final int BACKGROUND_UPDATE_LOCATION = 3000;
    private Handler uiHandler;


    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Bound to the main looper, so binder-thread calls only enqueue messages and every
        // broadcast runs on the main thread.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case BACKGROUND_UPDATE_LOCATION:
                        // Notifies clients first, then queues the next round, so the chain goes on
                        // until stopRequest or onDestroy removes it.
                        startRequest();
                        serviceStartRequest();
                        break;
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceStopRequest();
    }

    private ILocationService.Stub stub = new ILocationService.Stub() {
        @Override
        public void registerCallback(ILocationServiceCallback cb) throws RemoteException {
            remoteCallbackList.register(cb);
        }

        @Override
        public void unregisterCallback(ILocationServiceCallback cb) throws RemoteException {
            remoteCallbackList.unregister(cb);
        }

        @Override
        public void startRequest() throws RemoteException {
            serviceStartRequest();
        }

        @Override
        public void stopRequest() throws RemoteException {
            serviceStopRequest();
        }
    };

    // Schedules the next location request round in one minute
    private void serviceStartRequest() {
        uiHandler.sendEmptyMessageDelayed(BACKGROUND_UPDATE_LOCATION, Constant.BACKGROUND_UPDATE_LOCATION);
    }

    private void serviceStopRequest() {
        // Removes every pending message with this code, so one call ends all queued rounds.
        uiHandler.removeMessages(BACKGROUND_UPDATE_LOCATION);
    }


    private synchronized void startRequest() {
        // beginBroadcast must be paired with finishBroadcast before another broadcast can start,
        // and synchronized keeps two broadcasts from overlapping.
        int size = remoteCallbackList.beginBroadcast();
        for (int i = 0; i < size; i++) {
            try {
                if (remoteCallbackList.getBroadcastItem(i) != null) {
                    remoteCallbackList.getBroadcastItem(i).requestLocation();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        remoteCallbackList.finishBroadcast();
    }

}
