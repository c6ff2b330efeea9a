/*
 * Reports whether saving a photo worked, and the path involved.
 */
package com.meltevia.integrate.callback;

public interface SavePhotoCallBack {
    void savePhotoResult(boolean result, String path);
}
