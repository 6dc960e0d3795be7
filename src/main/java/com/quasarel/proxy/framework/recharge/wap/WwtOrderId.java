package com.quasarel.proxy.framework.recharge.wap;

/**
 * The pending web (wap) top-up order check when the game comes back to the foreground. Nothing in
 * the SDK marks a web order as pending, so there is no order to check with the pay server.
 */
public class WwtOrderId {
    public static void checkOderIdStatus() {
    }
}
