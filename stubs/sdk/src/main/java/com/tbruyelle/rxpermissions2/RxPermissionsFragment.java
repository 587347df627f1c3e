// Part of the RxPermissions 2 stand-in: a headless framework Fragment (tag RxPermissions.TAG) that
// asks the system for permissions and hands each answer back to the waiting request.
package com.tbruyelle.rxpermissions2;

import android.app.Fragment;
import android.util.SparseArray;

public class RxPermissionsFragment extends Fragment {

    interface ResultCallback {
        void onResult(String[] permissions, int[] grantResults);
    }

    private final SparseArray<ResultCallback> pending = new SparseArray<>();
    private int nextRequestCode = 1;

    void request(String[] permissions, ResultCallback callback) {
        // Codes count up from 1, one per request, while the library's fragment uses one fixed
        // code.
        int requestCode = nextRequestCode++;
        pending.put(requestCode, callback);
        requestPermissions(permissions, requestCode);
    }

    /** Read-back: whether a request is still waiting for the system's answer. */
    public boolean hasPendingRequest() {
        return pending.size() > 0;
    }

    /** Read-back: the request code of the latest request (0 before any), for answering it. */
    public int getLastRequestCode() {
        return nextRequestCode - 1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ResultCallback callback = pending.get(requestCode);
        if (callback != null) {
            pending.remove(requestCode);
            callback.onResult(permissions, grantResults);
        }
    }
}
