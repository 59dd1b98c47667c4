/*
 * Subclass of the JPush JCommonService that adds no behaviour of its own.
 */
package com.velvilia.IHome.jpush;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
