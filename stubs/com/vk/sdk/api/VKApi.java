/* Stand-in for the VK Android SDK 1.x (VKApi): factories of the VK API requests the app sends. */
package com.vk.sdk.api;

import java.io.File;

public class VKApi {

    public static Users users() {
        return new Users();
    }

    public static Friends friends() {
        return new Friends();
    }

    public static Wall wall() {
        return new Wall();
    }

    /** Uploads a picture for a wall post; the answer lists the saved photo (id, owner_id). */
    public static VKRequest uploadWallPhotoRequest(File image, long userId, int groupId) {
        return new VKRequest("photos.saveWallPhoto",
                VKParameters.from("file", image.getPath(), "user_id", userId, "group_id", groupId));
    }

    public static class Users {
        public VKRequest get(VKParameters params) {
            return new VKRequest("users.get", params);
        }
    }

    public static class Friends {
        public VKRequest get(VKParameters params) {
            return new VKRequest("friends.get", params);
        }
    }

    public static class Wall {
        public VKRequest post(VKParameters params) {
            return new VKRequest("wall.post", params);
        }
    }
}
