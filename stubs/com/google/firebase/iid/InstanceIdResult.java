/* Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult: the token of an instance id request. */
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
