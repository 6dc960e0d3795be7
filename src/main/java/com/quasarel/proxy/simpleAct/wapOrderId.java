package com.quasarel.proxy.simpleAct;

import com.quasarel.proxy.framework.recharge.wap.WwtOrderId;

/** The test channel checks pending web orders the same way as the main channel. */
public class wapOrderId {
    public static void checkOderIdStatus() {
        WwtOrderId.checkOderIdStatus();
    }
}
