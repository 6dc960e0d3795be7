package com.quasarel.proxy.framework.util;

import com.quasarel.util.base.ResourcesUtil;

public class AppInfo {

    /** App name, looked up through the SDK's main activity. */
    public static String getAppName() {
        return CommonUtils.getAppname(ResourcesUtil.getMainActivity());
    }
}
