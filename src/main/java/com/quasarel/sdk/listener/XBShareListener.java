package com.quasarel.sdk.listener;

/**
 * Result of a share (Kakao, XBShare): resultCode 1 means shared.
 */
public interface XBShareListener {
    void onGameShareFinished(int resultCode, int declareCode, String info);
}
