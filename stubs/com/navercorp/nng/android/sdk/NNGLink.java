// Stand-in for the Naver Game lounge SDK (com.navercorp.nng.android.sdk.NNGLink): no lounge UI; initModule and each
// start call record what the lounge was opened with (see getOpened), and opening / finishing it calls the load
// listener. Start calls before initModule open nothing.
package com.navercorp.nng.android.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class NNGLink {
    private static final List<String> opened = new ArrayList<>();
    private static String loungeId;
    private static boolean loaded;
    private static NNGCallbackListener listener;

    private NNGLink() {
    }

    public static synchronized void initModule(Activity activity, String loungeId, String clientId, String clientSecret) {
        NNGLink.loungeId = loungeId;
        opened.add("init lounge=" + loungeId + " client=" + clientId);
    }

    public static synchronized void setSdkLoadListener(NNGCallbackListener l) { listener = l; }

    public static void startHome(Activity activity) { open("home"); }

    public static void startSorry(Activity activity) { open("sorry"); }

    public static void startBoard(Activity activity, int boardId) { open("board " + boardId); }

    public static void startFeed(Activity activity, long articleId, boolean isEvent) { open("feed " + articleId + (isEvent ? " event" : "")); }

    public static synchronized void finishSdk() {
        if (loaded && listener != null) listener.onSdkDidUnloaded();
        loaded = false;
        loungeId = null;
    }

    /** What the lounge was initialised and opened with, in order: "init lounge=L client=C", "home", "board 5", ... */
    public static synchronized List<String> getOpened() { return new ArrayList<>(opened); }

    private static synchronized void open(String page) {
        if (loungeId == null) return;
        opened.add(page + " lounge=" + loungeId);
        if (!loaded && listener != null) listener.onSdkDidLoaded();
        loaded = true;
    }
}
