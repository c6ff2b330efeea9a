/*
 * Stand-in for the VK Android SDK 1.x (VKRequest). There is no VK server here: requests are answered at
 * once from this process's VK state (the signed-in user, three friends made for that user, wall posts,
 * uploaded wall photos and sent messages), in the JSON shape of the VK API ({"response": ...}).
 */
package com.vk.sdk.api;

import com.vk.sdk.VKAccessToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers each request synchronously inside executeWithListener from static in-memory state, so
 * the listener runs before the call returns, unlike the SDK, which sends the request to VK over
 * the network.
 */
public class VKRequest {

    private static final Map<String, JSONObject> sUsers = new HashMap<String, JSONObject>();
    private static final Map<String, List<String>> sFriends = new HashMap<String, List<String>>();
    private static final List<JSONObject> sWall = new ArrayList<JSONObject>();
    private static final List<JSONObject> sPhotos = new ArrayList<JSONObject>();
    private static final List<JSONObject> sMessages = new ArrayList<JSONObject>();
    private static int sNextId = 1;

    private final String methodName;
    private final VKParameters mParams;

    /**
     * It has no constants here; the SDK's enum names download and upload progress.
     */
    public enum VKProgressType {
    }

    /**
     * Nothing here calls attemptFailed or onProgress; each execution calls only onComplete or
     * onError, once.
     */
    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }

        public void onError(VKError error) {
        }

        public void onProgress(VKProgressType progressType, long bytesLoaded, long bytesTotal) {
        }
    }

    public VKRequest(String method, VKParameters params) {
        methodName = method;
        mParams = params == null ? new VKParameters() : params;
    }

    public void executeWithListener(VKRequestListener listener) {
        VKAccessToken token = VKAccessToken.currentToken();
        if (token == null) {
            listener.onError(new VKError(5, "User authorization failed: no access_token passed."));
            return;
        }
        Object response;
        try {
            response = answer(token.userId);
        } catch (JSONException e) {
            response = new VKError(VKError.VK_API_ERROR, e.toString());
        }
        if (response instanceof VKError) {
            listener.onError((VKError) response);
            return;
        }
        try {
            listener.onComplete(new VKResponse(new JSONObject().put("response", response)));
        } catch (JSONException e) {
            listener.onError(new VKError(VKError.VK_API_ERROR, e.toString()));
        }
    }

    private Object answer(String me) throws JSONException {
        // Any request from a signed-in user seeds that user and three friends, whose ids are the
        // user id with 1, 2 or 3 appended, so user 100001 gets friends 1000011, 1000012 and
        // 1000013; no real account data is fetched.
        addUser(me, "User", me);
        if (!sFriends.containsKey(me)) {
            List<String> friends = new ArrayList<String>();
            for (int i = 1; i <= 3; i++) {
                friends.add(addUser(me + i, "Friend", String.valueOf(i)));
            }
            sFriends.put(me, friends);
        }
        long date = System.currentTimeMillis() / 1000;
        if ("users.get".equals(methodName)) {
            JSONArray users = new JSONArray();
            for (String id : param("user_ids", me).split(",")) {
                if (sUsers.containsKey(id.trim())) {
                    users.put(sUsers.get(id.trim()));
                }
            }
            return users.length() > 0 ? users : new VKError(113, "Invalid user id");
        } else if ("friends.get".equals(methodName)) {
            List<String> friends = sFriends.containsKey(param("user_id", me))
                    ? sFriends.get(param("user_id", me)) : new ArrayList<String>();
            int offset = Math.min(Integer.parseInt(param("offset", "0")), friends.size());
            int count = Integer.parseInt(param("count", String.valueOf(friends.size())));
            JSONArray items = new JSONArray();
            for (String id : friends.subList(offset, Math.min(friends.size(), offset + count))) {
                items.put(mParams.containsKey("fields") ? sUsers.get(id) : Long.valueOf(id));
            }
            return new JSONObject().put("count", friends.size()).put("items", items);
        } else if ("wall.post".equals(methodName)) {
            if (param("message", "").length() == 0 && param("attachments", "").length() == 0) {
                return new VKError(100, "One of the parameters specified was missing or invalid: message is empty");
            }
            JSONObject post = new JSONObject().put("id", sNextId++)
                    .put("owner_id", Long.parseLong(param("owner_id", me)))
                    .put("from_id", me).put("date", date).put("text", param("message", ""))
                    .put("attachments", param("attachments", ""));
            sWall.add(post);
            return new JSONObject().put("post_id", post.getInt("id"));
        } else if ("messages.send".equals(methodName)) {
            if (!sUsers.containsKey(param("user_id", ""))) {
                return new VKError(100, "One of the parameters specified was missing or invalid: user_id");
            }
            if (param("message", "").length() == 0) {
                return new VKError(100, "One of the parameters specified was missing or invalid: message is empty");
            }
            JSONObject message = new JSONObject().put("id", sNextId++).put("from_id", me)
                    .put("user_id", param("user_id", "")).put("date", date).put("body", param("message", ""));
            sMessages.add(message);
            return message.getInt("id");
        } else if ("photos.saveWallPhoto".equals(methodName)) {
            if (!new File(param("file", "")).isFile()) {
                return new VKError(VKError.VK_API_ERROR, "Upload failed: no file " + param("file", ""));
            }
            JSONObject photo = new JSONObject().put("id", sNextId++)
                    .put("owner_id", Long.parseLong(param("user_id", me)))
                    .put("date", date);
            sPhotos.add(photo);
            return new JSONArray().put(photo);
        }
        // Only these five methods are answered; any other name gets error 3.
        return new VKError(3, "Unknown method passed: " + methodName);
    }

    private String param(String key, String fallback) {
        Object value = mParams.get(key);
        return value == null ? fallback : String.valueOf(value);
    }

    private static String addUser(String id, String firstName, String lastName) throws JSONException {
        if (!sUsers.containsKey(id)) {
            sUsers.put(id, new JSONObject().put("id", Long.parseLong(id)).put("first_name", firstName)
                    .put("last_name", lastName));
        }
        return id;
    }
}
