package com.android.a.a;

public interface a {
    void success(Object data, String code, String msg);

    void fail(String code, String msg);

    void exception(Exception e);
}
