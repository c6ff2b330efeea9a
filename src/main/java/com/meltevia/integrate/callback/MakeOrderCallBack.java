/*
 * Order creation outcome: the filled PayParams, or a type, a code and a message.
 */
package com.meltevia.integrate.callback;

import com.meltevia.integrate.bean.PayParams;

public interface MakeOrderCallBack {
    void makeOrderSuccess(PayParams params);

    void makeOrderFail(int type, int errorCode, String errorMsg);
}
