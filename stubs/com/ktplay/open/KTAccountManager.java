/* Stand-in for the KTPlay SDK's com.ktplay.open.KTAccountManager: logs a game user in and out of the community and
   keeps who is logged in. */
package com.ktplay.open;

public class KTAccountManager {
    private static KTUser currentUser;

    public interface KTGameUserLoginListener {
        void onLoginResult(boolean ret, String tips, KTUser user, KTError err);
    }

    public static boolean isLoggedIn() {
        return currentUser != null;
    }

    public static void loginWithGameUser(String gameUserId, KTGameUserLoginListener listener) {
        KTUser user = new KTUser();
        user.gameUserId = gameUserId;
        currentUser = user;
        listener.onLoginResult(true, "", user, null);
    }

    public static void logout() {
        currentUser = null;
    }
}
