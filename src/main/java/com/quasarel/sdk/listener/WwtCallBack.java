package com.quasarel.sdk.listener;

/**
 * Result callback of the SDK's login and logout flows.
 */
public interface WwtCallBack<T> {
    void onCallback(T result);
}
