package com.quasarel.xb.dialog;

/** Where the floating user-centre button is shown. */
public enum XBFloatingWindowState {
    /** At its starting place on the left edge, fully visible. */
    ORIGINAL_STATE
}
