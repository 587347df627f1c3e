// Stand-in for RxPermissions 2's RxPermissions: requestEach emits one Permission per name, in the
// order given. Names already granted answer at once; the rest are asked of the user through the
// activity (a headless RxPermissionsFragment), and each answer is emitted when the system replies.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {
    public static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                List<String> ask = new ArrayList<>();
                for (String name : permissions) {
                    // There is no check for permissions revoked by policy, which the library
                    // answers as denied without asking the user.
                    if (!isGranted(name)) {
                        ask.add(name);
                    }
                }
                if (ask.isEmpty()) {
                    for (String name : permissions) {
                        emitter.onNext(new Permission(name, true, false));
                    }
                    emitter.onComplete();
                    return;
                }
                // Once any name must be asked, every Permission here waits for the system's reply,
                // including granted names listed before it, where the library emits those at once.
                fragment().request(ask.toArray(new String[0]), new RxPermissionsFragment.ResultCallback() {
                    @Override
                    public void onResult(String[] asked, int[] grantResults) {
                        Map<String, Boolean> answers = new HashMap<>();
                        for (int i = 0; i < asked.length && i < grantResults.length; i++) {
                            answers.put(asked[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
                        }
                        for (String name : permissions) {
                            Boolean answer = answers.get(name);
                            // names not asked were granted already; one the system left unanswered is checked again
                            boolean granted = answer != null ? answer : isGranted(name);
                            emitter.onNext(new Permission(name, granted,
                                    !granted && activity.shouldShowRequestPermissionRationale(name)));
                        }
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    private boolean isGranted(String name) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
    }

    private RxPermissionsFragment fragment() {
        FragmentManager fm = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }
}
