// Stand-in for Firebase's FirebaseInstanceId: one random token per process ("fiid-" + random UUID), kept in a static field.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static String token;

    private FirebaseInstanceId() {}

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        synchronized (FirebaseInstanceId.class) {
            if (token == null) token = "fiid-" + UUID.randomUUID();
            return Task.forResult(new InstanceIdResult(token));
        }
    }
}
