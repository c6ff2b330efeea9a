/*
 * Receives the ID that DeviceUtil.getAdidAsy resolves, on the main thread.
 */
package com.calsaza.interfaces;

public interface AdIdCallBack {
    void finish(String adid);
}
