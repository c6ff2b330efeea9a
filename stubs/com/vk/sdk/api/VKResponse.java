/* Stand-in for the VK Android SDK 1.x (VKResponse): the JSON answer to a VK API request. */
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {

    public VKRequest request;
    public JSONObject json;

    VKResponse(VKRequest request, JSONObject json) {
        this.request = request;
        this.json = json;
    }
}
