/*
 * Switches the SDK server sends with the game's configuration.
 */
package com.lannorio.sdk.base.entity;

import java.io.Serializable;

public class SdkSettings implements Serializable {
    public boolean og_onoff_control;
    public boolean picture_upload_control;

    public boolean getOg_onoff_control() {
        return og_onoff_control;
    }

    public boolean getPicture_upload_control() {
        return picture_upload_control;
    }
}
