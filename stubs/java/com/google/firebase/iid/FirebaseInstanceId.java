/* Stand-in for Firebase's FirebaseInstanceId (old API): holds this install's push token. */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        // Unlike Firebase, which could return null while fetching a token, this stub makes a
        // random UUID at once.
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    synchronized void setToken(String token) {
        this.token = token;
    }
}
