/* Stand-in for the VK Android SDK 1.x (VKCallback): the answer to a VK login. */
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {
    void onResult(RESULT res);

    void onError(VKError error);
}
