/*
 * Describes one share request: a code that picks the action, plus a URL, a photo path, a title and
 * a description. Only the code and the photo path have getters.
 */
package com.meltevia.integrate.bean;

public class SocialParams {

    /**
     * Selects the share action; the other fields are what that action shares.
     */
    private int code;
    /**
     * Write-only here: no getter reads it back.
     */
    private String url;
    private String photoPath;
    private String title;
    private String desc;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
