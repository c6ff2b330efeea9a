/*
 * Singleton push-registration entry that copies a caller's PushRegisterBean into the shared
 * PushParamBean, picks a push type from the numeric channel and, for Firebase, reads the device
 * token before registering. registerToSDK skips the server call when the stored token-plus-openId
 * key matches, unless forced. Otherwise it fetches the advertising id asynchronously and hands the
 * bean to netWork. netWork posts a signed form to the push address and, on code 200, stores the
 * dedup key and push type before firing the callback. The receive flag is separate from
 * registration: once set in memory, it overrides the stored deny flag.
 */
package com.calsaza;

import android.content.Context;
import android.util.Log;

import com.calsaza.bean.PushParamBean;
import com.calsaza.bean.PushRegisterBean;
import com.calsaza.bean.PushType;
import com.calsaza.firebase.PushFirebaseUtil;
import com.calsaza.interfaces.AbsPushCallback;
import com.calsaza.interfaces.AdIdCallBack;
import com.calsaza.interfaces.DefaultPushCallback;
import com.calsaza.utils.CryptogramUtil;
import com.calsaza.utils.DeviceUtil;
import com.calsaza.utils.HttpNetWork;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * oasgames push 入口
 */
public class OasGameSDKPush {

    private static final String TAG = "OasGames_Push";
    private static OasGameSDKPush instance;
    private Context context;
    //推送参数
    private PushParamBean pushParamBean;
    private AbsPushCallback pushCallback;
    /*
     * 用来保存当前的推送类型
     * 0Firebse
     */
    private PushType pushType = PushType.PUSH_FIREBASE;
    private boolean isReceivePush = true;//默认接收push
    /**
     * -1 means no in-memory choice yet, so isReceivePush falls back to the stored deny flag;
     * either setter switches it to 0 and the in-memory value wins from then on.
     */
    private int mSetPush = -1;

    public PushParamBean getPushParamBean() {

        // Created lazily so callers never get null; convertParamBean writes into whichever
        // instance is current, including one supplied through setPushParamBean.
        if (pushParamBean == null) {
            pushParamBean = new PushParamBean();
        }
        return pushParamBean;
    }

    public void setPushParamBean(PushParamBean pushParamBean) {
        this.pushParamBean = pushParamBean;

    }

    public AbsPushCallback getPushCallback() {
        if (pushCallback == null) {
            // Substitutes a DefaultPushCallback, so this getter always returns a callback even
            // after a null was set.
            pushCallback = new DefaultPushCallback();
        }
        return pushCallback;
    }

    public void setPushCallback(AbsPushCallback pushCallback) {
        this.pushCallback = pushCallback;
    }

    /**
     * 是否拒绝过推送
     *
     * @return true or false
     */
    public boolean isDenyPushForever(Context context) {
        return DeviceUtil.getLocalPushDeny(context);
    }

    /**
     * 标识为不接受push
     */
    public void setDenyPushForever(Context context, boolean isDeny) {
        // Marks the preference as chosen in memory so isReceivePush stops rereading storage, and
        // also writes the deny flag through DeviceUtil.
        mSetPush = 0;
        isReceivePush = !isDeny;
        DeviceUtil.setLocalPushDeny(context, isDeny);
    }

    public boolean isReceivePush(Context context) {
        if (mSetPush == -1) {
            isReceivePush = !DeviceUtil.getLocalPushDeny(context);
        }
        return isReceivePush;
    }

    //true为接收，false不接收
    public void setReceivePush(boolean receivePush) {
        mSetPush = 0;
        isReceivePush = receivePush;
    }

    public static OasGameSDKPush getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new OasGameSDKPush();
        }
        return instance;
    }

    private void convertParamBean(PushRegisterBean bean) {

        // A null bean leaves the current params untouched, so values from an earlier registration
        // are reused.
        if (bean != null) {
            getPushParamBean().setOpenId(bean.getOpenId());
            getPushParamBean().setPushAddress(bean.getPushAddress());
            getPushParamBean().setExInfo(bean.getExInfo());
            getPushParamBean().setPushClientKey(bean.getPushClientKey());
            getPushParamBean().setPushId(bean.getPushId());
            // The channel arrives as a string; a non-numeric value parses to -10000, which
            // convertPushType maps to PUSH_NONE.
            getPushParamBean().setPushChannel(parseInteger(bean.getPushChannel()));
            getPushParamBean().setSource(bean.getSource());

        }

    }

    /**
     * 推送注册
     *
     * @param context         渠道上下文
     * @param isNoCheckSame   是否防重,true为不校验，每次都将重新注册到服务器
     */
    public void registerPush(Context context, PushRegisterBean bean, boolean isNoCheckSame,AbsPushCallback callback) {

        this.context = context;
        convertParamBean(bean);
        // Replaced even with null; getPushCallback then substitutes the default.
        this.pushCallback = callback;

         // Example: channel "0" parses to 0 and becomes PUSH_FIREBASE; "1" or "abc" become
         // PUSH_NONE and registration fails at once.
         pushType = convertPushType(getPushParamBean().getPushChannel());
        if (pushType == PushType.PUSH_NONE) {
            getPushCallback().onRegisterFail(pushType.getValue() + "--push is none");
            return;
        }
        switch (pushType) {
            case PUSH_FIREBASE:
                //firebase需要手动设置token
                boolean isSupport = isServiceSupport(context, pushType);
                if (!isSupport) {
                    getPushCallback().onRegisterFail("push type is not support");
                    return;
                }
                // The token is read synchronously; if it is null or empty, registerToSDK logs and
                // returns without calling any callback.
                getPushParamBean().setPushToken(PushFirebaseUtil.getInstance().getToken());

        }

        registerToSDK(context, getPushParamBean(), isNoCheckSame);
    }



    /**
     * Only channel 0 maps to a real type; every other value, including the -10000 parse fallback,
     * yields PUSH_NONE.
     */
    private PushType convertPushType(int type) {

        PushType pushType = PushType.PUSH_NONE;
        switch (type) {
            case 0:
                pushType = PushType.PUSH_FIREBASE;
                break;
            default:
                break;
        }

        return pushType;

    }

    /**
     * 检查推送服务是否可用
     *
     * @param pushType 推送类型
     */
    public boolean isServiceSupport(Context context, PushType pushType) {

        // Types without a case below stay false.
        boolean isEnable = false;

        switch (pushType) {

            case PUSH_FIREBASE:

                isEnable = PushFirebaseUtil.getInstance().isEnable(context);
                break;

        }

        return isEnable;
    }

    //openId必传，其余根据实际情况替代，不替代的传原值
    public void updateRegister(PushParamBean paramBean) {
        // A missing or empty openId ends the call with no request and no callback.
        if (paramBean.getOpenId() == null || paramBean.getOpenId().equals("")) {
            return;
        }
        setPushParamBean(paramBean);
        // Forced, so the dedup check is skipped; it uses the context saved by the last
        // registerPush.
        registerToSDK(context, paramBean, true);
        if (getInstance().getPushCallback() != null) {
            // updateToken fires as soon as the request is started, before any server reply.
            getInstance().getPushCallback().updateToken(getPushParamBean());
        }
    }

    private void registerToSDK(final Context context, final PushParamBean bean, final boolean isForce) {

        if (bean.getPushToken() == null || bean.getPushToken().equals("") || bean.getOpenId() == null || bean.getOpenId().equals("")) {
            Log.e(TAG, "pushToken or openId is null or empty\n"
                    + "pushToken=" + bean.getPushToken()
                    + "\nopenId=" + bean.getOpenId());
            return;
        }

        // The key is token followed by openId, matching what netWork stores on success; e.g. token
        // "t1" and openId "42" give "t142".
        String dedupKey = bean.getPushToken() + bean.getOpenId();

        String local = DeviceUtil.getLocalToken(context);

        // Forced calls reach the server even when the key matches.
        if (dedupKey.equals(local) && !isForce) {
            Log.e(TAG, "token is same not refresh---" + bean.getPushToken());

            return;

        }


            // The request waits for the asynchronously fetched advertising id, which is sent as
            // deviceNo.
            DeviceUtil.getAdidAsy(context, new AdIdCallBack() {
                @Override
                public void finish(String adid) {
                    Log.e(TAG, "register firebase push");
                    bean.setDeviceId(adid);
                    bean.setPushChannel(bean.getPushChannel());
                    Log.e(TAG, bean.toString());
                    netWork(bean);
                }
            });
    }

    private void netWork(final PushParamBean bean) {

            try {
                 HashMap<String, Object> map = new HashMap<>();

                map.put("pushId", bean.getPushId());
                map.put("pushChannel", bean.getPushChannel());
                map.put("openId", bean.getOpenId());
                map.put("pushToken", bean.getPushToken());
                map.put("source", parseInteger(bean.getSource()));
                map.put("deviceNo", bean.getDeviceId());
                map.put("device", DeviceUtil.getAndroidId(context));
                map.put("clientTime", DeviceUtil.getTimeStringFormat(new Date(),"yyyy-MM-dd HH:mm:ss"));
                map.put("exInfo", bean.getExInfo());

                // The signature is the MD5 of the sortKey output for every entry added above,
                // followed by the client key; sign itself is excluded because it is computed
                // before being put, so any new field must go above this line to be signed.
                map.put("sign", CryptogramUtil.encryptMD5(CryptogramUtil.sortKey(map) + bean.getPushClientKey()));
                StringBuffer urlSb = new StringBuffer(bean.getPushAddress());
                urlSb.append("/client/abstract/sendMessage/register");

                HttpNetWork.asyncConnect(context, urlSb.toString(), map, HttpNetWork.HttpMethod.POST, new HttpNetWork.HttpConnectionCallback() {
                    @Override
                    public void onComplete(String response) {

                        Log.e(TAG, "pushRegister--success=" + response);
                        try {

                            JSONObject object = new JSONObject(response);
                            // Only code 200 saves the dedup key and push type and reports success;
                            // any other code produces no callback at all.
                            if (OasGameSDKPush.getInstance().getPushCallback() != null && object.getInt("code") == 200) {
                                DeviceUtil.setLocalToken(context, bean.getPushToken() + bean.getOpenId());
                                // pushType is the instance field, so it reflects the latest
                                // registerPush call at the time the response arrives.
                                DeviceUtil.setLocalPushType(context, pushType.getValue());
                                OasGameSDKPush.getInstance().getPushCallback().onRegisterSuccess(response);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "registPush--" + e.getMessage());
                            // Reached when the response is not JSON or has no integer code.
                            OasGameSDKPush.getInstance().getPushCallback().onRegisterFail(response);
                        }
                    }

                    @Override
                    public void onFault(String msg) {
                        Log.e(TAG, "pushRegister--error=" + msg);
                        if (OasGameSDKPush.getInstance().getPushCallback() != null) {
                            OasGameSDKPush.getInstance().getPushCallback().onRegisterFail(msg);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Covers failures while building or sending the request, such as a null push
                // address passed to the StringBuffer.
                getPushCallback().onRegisterFail(e.getMessage());
            }

    }



    private int parseInteger(String intStr) {

        // Returned for null or non-numeric input such as "abc", because Integer.parseInt throws
        // NumberFormatException in both cases.
        int result = -10000;
        try {
            result = Integer.parseInt(intStr);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
        Log.e(TAG, "parseInteger=" + result);
        return result;
    }
}
