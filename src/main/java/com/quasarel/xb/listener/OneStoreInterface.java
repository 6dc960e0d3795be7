package com.quasarel.xb.listener;

import com.quasarel.proxy.framework.bean.WDPayParam;

/**
 * Listener of ONE store pay.
 */
public interface OneStoreInterface {
    interface OneStorePayListener {
        /** The purchase was verified and consumed. */
        void success(WDPayParam param);

        void failed(int code, String message);
    }
}
