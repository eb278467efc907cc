/*
 * Declares a JCommonService subclass for JPush with no added behavior.
 */
package com.zenlavo.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
