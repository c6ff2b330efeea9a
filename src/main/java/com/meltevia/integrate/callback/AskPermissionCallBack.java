package com.meltevia.integrate.callback;

public interface AskPermissionCallBack {
    /**
     * "0" granted, "1" denied, "2" denied with "don't ask again" ticked (only the settings page can grant it).
     */
    void result(String code);
}
