// Stand-in for Firebase core (com.google.firebase.FirebaseApp): the default app, which exists from process start as
// when the Firebase init provider has run, so getInstance() works before initializeApp().
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) defaultApp = new FirebaseApp();
        return defaultApp;
    }

    /** Like the real call once the default app exists: it hands back that app. */
    public static FirebaseApp initializeApp(Context context) {
        if (context == null) throw new NullPointerException("context");
        return getInstance();
    }
}
