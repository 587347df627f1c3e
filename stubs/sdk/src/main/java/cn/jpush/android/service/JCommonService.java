// Stand-in for the JPush SDK's JCommonService, the service an app subclasses so the push SDK runs
// under the app's own component. No push connection is made here, so it offers no binding.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
