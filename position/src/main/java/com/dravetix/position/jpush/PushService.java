package com.dravetix.position.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * Adds nothing to JCommonService; all of its behavior comes from the JPush SDK base class.
 */
public class PushService extends JCommonService {
}
