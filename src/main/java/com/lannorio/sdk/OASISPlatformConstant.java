package com.lannorio.sdk;

public class OASISPlatformConstant {

    /**
     * Languages the SDK screens can be shown in. The game passes one to OASISPlatform.init.
     */
    public enum Language {
        EN, RU, DE, FR, ES, PT, IT, TR, TW
    }
}
