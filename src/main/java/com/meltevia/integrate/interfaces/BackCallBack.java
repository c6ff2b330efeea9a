package com.meltevia.integrate.interfaces;

public interface BackCallBack {
    /**
     * 0 continues with the default back handling, 1 ends the game.
     */
    void onResult(int code);
}
