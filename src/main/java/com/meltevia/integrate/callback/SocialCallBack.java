/*
 * Share outcome: success with the action code, failure with a code and a message.
 */
package com.meltevia.integrate.callback;

public interface SocialCallBack {
    void socialSuccess(int code);

    void socialFail(int code, String msg);
}
