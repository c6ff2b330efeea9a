package com.lannorio.sdk;

/**
 * Answer of an asynchronous SDK request: success with its result, or error with a message.
 */
public interface OasisCallback {

    void success(Object result);

    void error(String err);
}
