/* Stand-in for the VK Android SDK 1.x (VKAccessToken): the token of a signed-in VK account. */
package com.vk.sdk;

public class VKAccessToken {

    static VKAccessToken sCurrent;

    public String accessToken;
    public String userId;
    public String secret;
    public String email;

    VKAccessToken(String userId, String email, String accessToken, String secret) {
        this.userId = userId;
        this.email = email;
        this.accessToken = accessToken;
        this.secret = secret;
    }

    public static VKAccessToken currentToken() {
        return sCurrent;
    }
}
