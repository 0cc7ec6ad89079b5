// Stand-in for Firebase's FirebaseApp: remembers the application it was initialised with; talks to no server.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            // Reads no options, unlike Firebase, which loads them from the app's resources.
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }
}
