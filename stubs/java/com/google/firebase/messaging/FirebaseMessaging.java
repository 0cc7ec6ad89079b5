// Stand-in for Firebase Cloud Messaging: hands out a registration token made on the device; no server.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private String token;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /** The same token for the life of the process, made on first use. */
    public synchronized Task<String> getToken() {
        if (token == null) {
            // Random 32 hex digits; Firebase's token comes from its servers instead.
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return Tasks.forResult(token);
    }
}
