// Stand-in for the Baidu panorama SDK's MKGeneralListener: told the key check's result by
// BMapManager.init.
package com.baidu.lbsapi;

public interface MKGeneralListener {
    void onGetPermissionState(int state);
}
