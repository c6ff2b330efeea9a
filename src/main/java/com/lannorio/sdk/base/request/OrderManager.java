/*
 * Client of the SDK server (GameConfig.serverUrl). Every request is a form POST sent on its own
 * thread; the reply is the envelope {"code":..,"msg":..,"data":..}, where code "1000000" means
 * success. The callback is called on the main thread: success(data, code, msg) for success,
 * fail(code, msg) for any other code, exception(e) when the server cannot be reached or the reply
 * is not an envelope.
 */
package com.lannorio.sdk.base.request;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.sdk.callback.RequestCallback;
import com.lannorio.sdk.base.entity.PayInfoDetail;
import com.lannorio.sdk.base.entity.PlacedOrderInfo;
import com.lannorio.sdk.base.entity.SdkSettings;
import com.lannorio.sdk.base.entity.UserInfo;
import com.lannorio.sdk.base.util.BaseUtils;
import com.lannorio.sdk.base.util.DbHelper;
import com.lannorio.sdk.base.util.GameConfig;
import com.lannorio.sdk.base.util.SdkConfig;
import com.lannorio.sdk.pay.googleplay.utils.GooglePlayOrder;
import com.lannorio.sdk.pay.googleplay.utils.GooglePlayOrderRetryTask;
import com.lannorio.sdk.pay.samsung.order.SamsungOrderRetryTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public method builds its form parameters on the calling thread and hands them to
 * request(). request() starts a new thread that runs execute(), which in turn uses send(). A
 * Reader decides which server codes count as success and what data success() receives.
 * onMainThread then posts each outcome to the main looper. The uid and token are read from
 * SdkConfig.userInfo when the public method is called, not when the request is sent.
 */
public class OrderManager {

    private static final String TAG = "OrderManager";
    /**
     * This is the only code the default Reader accepts. reportCachedData also passes it as the
     * code when it has nothing to send.
     */
    private static final String SUCCESS = "1000000";
    /**
     * Milliseconds, used as both the connect timeout and the read timeout. A timeout raises an
     * IOException that send() passes up, so it ends in exception(), not fail().
     */
    private static final int TIMEOUT = 15000;
    /** At most this many stored events go out in one report. */
    private static final int EVENT_BATCH = 100;

    /**
     * Created lazily by getInstance(). The object holds no per-request fields, so all requests
     * share it without sharing state.
     */
    private static OrderManager instance;

    /**
     * Synchronized so that two threads calling this for the first time get the same object.
     */
    public static synchronized OrderManager getInstance() {
        if (instance == null) {
            instance = new OrderManager();
        }
        return instance;
    }

    /**
     * Turns the data of a successful reply into what success() receives. Runs on the request
     * thread; a thrown exception reaches exception().
     */
    static class Reader {
        /**
         * Any other code makes execute() call fail() with the reply's msg, or "" when msg is
         * absent, and read() is then never called.
         */
        boolean isSuccess(String code) {
            return SUCCESS.equals(code);
        }

        /**
         * opt returns null when the reply has no "data" key, so success() can receive null data.
         */
        Object read(JSONObject reply) throws Exception {
            return reply.opt("data");
        }
    }

    /** Report endpoints: every code the server answers is a result, passed as data. */
    private static final Reader CODE_READER = new Reader() {
        // Every code counts as success, so execute() never calls fail() for these endpoints. Only
        // a network error or a reply that is not an envelope reaches exception().
        @Override
        boolean isSuccess(String code) {
            return true;
        }

        @Override
        Object read(JSONObject reply) {
            // For example, a reply with code "1000001" arrives as success("1000001", "1000001",
            // msg). Callers must compare the data with the success code themselves.
            return reply.optString("code");
        }
    };

    /**
     * Logs the device's guest account in; success data is its UserInfo.
     */
    public void guestLogin(RequestCallback callback) {
        // Uses params(), not userParams(), so this request carries no uid or token, only game_code
        // and the device value.
        Map<String, String> params = params();
        params.put("device_id", BaseUtils.getOrCreateNotRegistUserName());
        request("/user/guest_login", params, new Reader() {
            @Override
            Object read(JSONObject reply) throws Exception {
                // getJSONObject throws when data is missing or is not an object, and the error
                // reaches exception() instead of success().
                return toUserInfo(reply.getJSONObject("data"));
            }
        }, callback);
    }

    /**
     * Binds the current user to a platform account (e.g. "vk"). Success data is the current
     * UserInfo with the server's account fields updated.
     */
    public void bindAccount(String platform, String platformUid, String token, final RequestCallback callback) {
        // The uid and token come from whoever is the current user at the moment of this call.
        Map<String, String> params = userParams();
        params.put("platform", platform);
        params.put("platform_uid", platformUid);
        params.put("platform_token", token);
        // With a null reader, data is the raw JSONObject. This wrapper runs on the main thread
        // because request() delivers through onMainThread, so it can change SdkConfig.userInfo
        // there.
        request("/user/bind", params, null, new RequestCallback() {
            @Override
            public void success(Object data, String code, String msg) {
                UserInfo user = toUserInfo((JSONObject) data);
                // When a user is logged in, only platform, username and loginuid are copied from
                // the reply. The caller receives that same SdkConfig.userInfo object, with its uid
                // and token unchanged. When no user is logged in, the caller receives the freshly
                // parsed UserInfo, and it is not stored.
                if (SdkConfig.userInfo != null) {
                    SdkConfig.userInfo.platform = user.platform;
                    SdkConfig.userInfo.username = user.username;
                    SdkConfig.userInfo.loginuid = user.loginuid;
                    user = SdkConfig.userInfo;
                }
                callback.success(user, code, msg);
            }

            @Override
            public void fail(String code, String msg) {
                callback.fail(code, msg);
            }

            @Override
            public void exception(Exception e) {
                callback.exception(e);
            }
        });
    }

    /**
     * Places an order for the product payInfoId; success data is a PlacedOrderInfo.
     */
    public void createOrder(String payInfoId, String extendValue, RequestCallback callback) {
        Map<String, String> params = userParams();
        params.put("pay_info_id", payInfoId);
        params.put("ext", extendValue);
        UserInfo user = SdkConfig.userInfo;
        // Missing user or unset ids are sent as "", so the server always receives both keys.
        params.put("server_id", user == null || user.serverID == null ? "" : user.serverID);
        params.put("role_id", user == null || user.roleID == null ? "" : user.roleID);
        // Only the two order fields are copied. optString turns a missing field into "", while a
        // missing data object throws and becomes exception().
        request("/order/create", params, new Reader() {
            @Override
            Object read(JSONObject reply) throws Exception {
                JSONObject data = reply.getJSONObject("data");
                PlacedOrderInfo info = new PlacedOrderInfo();
                info.oas_order_id = data.optString("oas_order_id");
                info.statistics_amount = data.optString("statistics_amount");
                return info;
            }
        }, callback);
    }

    /**
     * Succeeds only once the order is paid.
     */
    public void queryOrder(String oasOrderId, RequestCallback callback) {
        Map<String, String> params = userParams();
        params.put("oas_order_id", oasOrderId);
        request("/order/query", params, null, callback);
    }

    public void resetPassword(String loginuid, String password, String repassword, RequestCallback callback) {
        Map<String, String> params = userParams();
        // The session's uid and token from userParams() travel alongside loginuid.
        params.put("loginuid", loginuid);
        params.put("password", password);
        params.put("repassword", repassword);
        request("/user/reset_password", params, null, callback);
    }

    public void modifyPassword(String oldPassword, String newPassword, String newRepassword, RequestCallback callback) {
        Map<String, String> params = userParams();
        params.put("old_password", oldPassword);
        params.put("password", newPassword);
        params.put("repassword", newRepassword);
        request("/user/modify_password", params, null, callback);
    }

    /**
     * Registers the device's FCM token.
     */
    public void registerToken(String token, RequestCallback callback) {
        Map<String, String> params = userParams();
        // The device id here comes from GameConfig.deviceId, while guestLogin sends the value from
        // BaseUtils.getOrCreateNotRegistUserName instead.
        params.put("device_id", GameConfig.getInstance().deviceId);
        params.put("fcm_token", token);
        params.put("language", GameConfig.getInstance().language);
        request("/device/register_token", params, null, callback);
    }

    /**
     * Reports a Google Play purchase; success data is the server's code.
     */
    public void reportGooglePlayOrder(GooglePlayOrder order, String source, int type, RequestCallback callback) {
        Map<String, String> params = userParams();
        // Null order fields are still sent, as empty values, because send() replaces a null value
        // with "".
        params.put("oas_order_id", order.oasOrderId);
        params.put("google_order_id", order.orderId);
        params.put("sku", order.sku);
        params.put("purchase_json", order.purchaseJson);
        params.put("signature", order.signature);
        params.put("purchase_token", order.token);
        params.put("source", source);
        // Sent as a decimal string, for example 2 becomes "2".
        params.put("type", String.valueOf(type));
        // With CODE_READER, a rejected report still arrives at success(), with the server's code
        // as data.
        request("/order/report_google", params, CODE_READER, callback);
    }

    /**
     * Reports a Samsung purchase; success data is the server's code.
     */
    public void reportSamsungOrder(String oasOrderId, String purchaseToken, String source, RequestCallback callback) {
        Map<String, String> params = userParams();
        params.put("oas_order_id", oasOrderId);
        params.put("purchase_token", purchaseToken);
        params.put("source", source);
        request("/order/report_samsung", params, CODE_READER, callback);
    }

    /**
     * Sends the stored mdata_events rows and deletes them once the server has them. Success data
     * is the number of events sent. The callback may be null.
     */
    public void reportCachedData(final RequestCallback callback) {
        // The Handler is bound to the main looper, so it can be built on whatever thread calls
        // this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // ids is filled in the same order as events. Only the rows that were actually sent
                // are deleted later.
                final List<String> ids = new ArrayList<String>();
                JSONArray events = new JSONArray();
                Cursor cursor = null;
                try {
                    // Rows are ordered by id and at most EVENT_BATCH are read, so the oldest go
                    // first. For example, 250 stored rows take three successful calls, sending
                    // 100, 100 and 50.
                    cursor = DbHelper.getInstance().query("mdata_events",
                            new String[]{"id", "eventname", "eventtype", "eventcontent", "createtime"},
                            null, null, null, null, "id", String.valueOf(EVENT_BATCH));
                    while (cursor.moveToNext()) {
                        JSONObject event = new JSONObject();
                        event.put("eventname", cursor.getString(1));
                        // The getter types follow the column types declared for mdata_events in
                        // DbHelper.
                        event.put("eventtype", cursor.getInt(2));
                        event.put("eventcontent", cursor.getString(3));
                        event.put("createtime", cursor.getLong(4));
                        events.put(event);
                        ids.add(cursor.getString(0));
                    }
                } catch (final Exception e) {
                    deliverException(handler, callback, e);
                    return;
                } finally {
                    // The cursor is closed on every path, including the early return above.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // With no stored rows there is no network call: success gets data 0 and the
                // SUCCESS code.
                if (ids.isEmpty()) {
                    deliver(handler, callback, true, 0, SUCCESS, "");
                    return;
                }
                Map<String, String> params = userParams();
                params.put("events", events.toString());
                // execute() is called directly because this code already runs on a worker thread;
                // request() would start yet another thread.
                execute("/event/report", params, new Reader() {
                    @Override
                    Object read(JSONObject reply) {
                        // read() runs only after the server answered "1000000". On fail() or
                        // exception() the rows stay and are sent again on a later call. If a
                        // delete throws, execute() reports exception(), and rows deleted before
                        // that point stay deleted.
                        for (String id : ids) {
                            DbHelper.getInstance().delete("mdata_events", "id=?", new String[]{id});
                        }
                        // The count becomes the success data, for example 100 for a full batch.
                        return ids.size();
                    }
                }, onMainThread(handler, callback));
            }
        }).start();
    }

    /**
     * Fetches the game's server switches into SdkConfig.sdkSettings and SdkConfig.shareConfig.
     */
    public void syncConfig() {
        request("/sdk/config", params(), null, new RequestCallback() {
            @Override
            public void success(Object data, String code, String msg) {
                JSONObject json = (JSONObject) data;
                // optJSONObject gives null for a missing key, and toSettings then returns default
                // settings. Both fields are therefore always replaced with a non-null object.
                SdkConfig.sdkSettings = toSettings(json.optJSONObject("sdk_settings"));
                SdkConfig.shareConfig = toSettings(json.optJSONObject("share_config"));
            }

            @Override
            public void fail(String code, String msg) {
                // No caller is told of a failure. The settings loaded earlier stay in place.
                BaseUtils.logError(TAG, "syncConfig fail: " + code + " " + msg);
            }

            @Override
            public void exception(Exception e) {
                BaseUtils.logError(TAG, "syncConfig exception: " + e);
            }
        });
    }

    /**
     * Fetches the products of every pay channel of the game into SdkConfig.payChannels.
     */
    public void syncPayChannels() {
        // The conversion runs on the worker thread, so the main thread receives a finished list. A
        // malformed entry turns the whole result into exception().
        request("/pay/channels", params(), new Reader() {
            @Override
            Object read(JSONObject reply) throws Exception {
                return toPayInfoList(reply.getJSONArray("data"));
            }
        }, new RequestCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void success(Object data, String code, String msg) {
                // Replaces the whole list. On fail() or exception() the previous list stays.
                SdkConfig.payChannels = (List<PayInfoDetail>) data;
            }

            @Override
            public void fail(String code, String msg) {
                BaseUtils.logError(TAG, "syncPayChannels fail: " + code + " " + msg);
            }

            @Override
            public void exception(Exception e) {
                BaseUtils.logError(TAG, "syncPayChannels exception: " + e);
            }
        });
    }

    /**
     * Checks the init parameters against the server's record of the game; fail's msg lists the
     * mismatches.
     */
    public void verifyInitParams(RequestCallback callback) {
        GameConfig config = GameConfig.getInstance();
        Map<String, String> params = params();
        params.put("package_name", config.packageName);
        params.put("store_channel", config.storeChannel);
        params.put("game_version", config.gameVersion);
        // The default reader is used, so fail() carries the server's msg with the mismatches.
        request("/sdk/verify", params, null, callback);
    }

    /**
     * Fetches the resource list of the game into SdkConfig.resourceList.
     */
    public void loadResources(final RequestCallback callback) {
        request("/sdk/resources", params(), new Reader() {
            @Override
            Object read(JSONObject reply) throws Exception {
                JSONArray array = reply.getJSONArray("data");
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
                return list;
            }
        }, new RequestCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void success(Object data, String code, String msg) {
                // The list is stored before the caller's success() runs, so the caller already
                // sees it in SdkConfig.resourceList.
                SdkConfig.resourceList = (List<String>) data;
                callback.success(data, code, msg);
            }

            @Override
            public void fail(String code, String msg) {
                callback.fail(code, msg);
            }

            @Override
            public void exception(Exception e) {
                callback.exception(e);
            }
        });
    }

    /**
     * Makes the user saved under "currentuserinfos" the current one again.
     */
    public void restoreUser(String json) {
        try {
            UserInfo user = toUserInfo(new JSONObject(json));
            // The parsed user becomes current only when both uid and token are non-empty.
            // Otherwise SdkConfig.userInfo is left as it was.
            if (!TextUtils.isEmpty(user.uid) && !TextUtils.isEmpty(user.token)) {
                SdkConfig.userInfo = user;
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the current user is not changed.
            BaseUtils.logError(TAG, "restoreUser: " + e.getMessage());
        }
    }

    /**
     * Reports the stored Google Play and Samsung purchases again, off the calling thread.
     */
    public void retryPendingOrders() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both tasks run one after the other on the same new thread: the Samsung task
                // starts only after the Google Play task's run() returns.
                new GooglePlayOrderRetryTask().run();
                new SamsungOrderRetryTask().run();
            }
        }).start();
    }

    /**
     * Success data is the game's sandbox products as a List of PayInfoDetail.
     */
    public void querySandboxProducts(RequestCallback callback) {
        // Same parsing as syncPayChannels, but the list goes to the caller and is not stored in
        // SdkConfig.
        request("/pay/sandbox_products", params(), new Reader() {
            @Override
            Object read(JSONObject reply) throws Exception {
                return toPayInfoList(reply.getJSONArray("data"));
            }
        }, callback);
    }

    /**
     * Posts params to path with the common parameters added; success data is the reply's data
     * (a JSONObject, JSONArray or plain value).
     */
    public void post(String path, Map<String, String> params, RequestCallback callback) {
        Map<String, String> all = userParams();
        // The caller's entries are put after the common ones, so they override them. For example,
        // params {"uid":"42"} replaces the session uid.
        all.putAll(params);
        request(path, all, null, callback);
    }

    private Map<String, String> params() {
        // A fresh map on every call, so each request can add keys without affecting others.
        Map<String, String> params = new HashMap<String, String>();
        params.put("game_code", GameConfig.getInstance().gameCode);
        return params;
    }

    /** The common parameters plus the current user's uid and token ("" when nobody is logged in). */
    private Map<String, String> userParams() {
        Map<String, String> params = params();
        UserInfo user = SdkConfig.userInfo;
        params.put("uid", user == null || user.uid == null ? "" : user.uid);
        params.put("token", user == null || user.token == null ? "" : user.token);
        return params;
    }

    private void request(final String path, final Map<String, String> params, final Reader reader,
                         final RequestCallback callback) {
        // Handler(Looper) works from any thread; all deliveries go to the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // execute() reports to the wrapper on this worker thread, and the wrapper re-posts
                // each result to the main looper.
                execute(path, params, reader, onMainThread(handler, callback));
            }
        }).start();
    }

    /** Hands each answer on to callback on the main thread. */
    private static RequestCallback onMainThread(final Handler handler, final RequestCallback callback) {
        // Each method of the wrapper only posts; the real callback runs later on the main thread.
        return new RequestCallback() {
            @Override
            public void success(Object data, String code, String msg) {
                deliver(handler, callback, true, data, code, msg);
            }

            @Override
            public void fail(String code, String msg) {
                deliver(handler, callback, false, null, code, msg);
            }

            @Override
            public void exception(Exception e) {
                deliverException(handler, callback, e);
            }
        };
    }

    /**
     * Sends the request on the calling thread and answers result on it.
     */
    private void execute(String path, Map<String, String> params, Reader reader, RequestCallback result) {
        // A null reader means the default: success only for SUCCESS, with the raw data.
        if (reader == null) {
            reader = new Reader();
        }
        JSONObject reply;
        Object data;
        try {
            // send() throws on a network error or a non-200 status. The JSONObject constructor
            // throws when the body is not JSON, and getString throws when "code" is missing. All
            // of these end in exception().
            reply = new JSONObject(send(path, params));
            String code = reply.getString("code");
            if (!reader.isSuccess(code)) {
                result.fail(code, reply.optString("msg"));
                return;
            }
            // read() is inside the try, so an exception thrown by any Reader also reaches
            // exception().
            data = reader.read(reply);
        } catch (Exception e) {
            BaseUtils.logError(TAG, path + ": " + e);
            result.exception(e);
            return;
        }
        // success() is called outside the try, so an exception thrown by result.success is not
        // turned into an exception() call.
        result.success(data, reply.optString("code"), reply.optString("msg"));
    }

    private String send(String path, Map<String, String> params) throws IOException {
        // Builds key=value pairs joined by "&", each URL-encoded as UTF-8. For example,
        // {"game_code":"g 1"} becomes "game_code=g+1". HashMap order means the order of the pairs
        // is not fixed.
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append("&");
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        // The path is appended to serverUrl. When serverUrl is "", the URL is invalid and
        // MalformedURLException, an IOException, is thrown.
        HttpURLConnection conn = (HttpURLConnection) new URL(GameConfig.getInstance().serverUrl + path).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body is written before getResponseCode(), which waits for the server's reply.
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int status = conn.getResponseCode();
            // A non-200 status is reported as an IOException, so it reaches exception() and the
            // error body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + path);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads until read returns -1, so the whole body is collected before decoding it as
            // UTF-8.
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // The connection is disconnected on every path, including when an exception is thrown.
            conn.disconnect();
        }
    }

    private static void deliver(Handler handler, final RequestCallback callback, final boolean success, final Object data,
                                final String code, final String msg) {
        // A null callback means the result is dropped; reportCachedData relies on this when its
        // callback is null.
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.success(data, code, msg);
                } else {
                    callback.fail(code, msg);
                }
            }
        });
    }

    private static void deliverException(Handler handler, final RequestCallback callback, final Exception e) {
        // As in deliver, a null callback drops the exception silently.
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.exception(e);
            }
        });
    }

    /**
     * optString turns each missing field into "", so a partial reply still yields a UserInfo.
     */
    private static UserInfo toUserInfo(JSONObject json) {
        UserInfo user = new UserInfo();
        user.uid = json.optString("uid");
        user.token = json.optString("token");
        user.platform = json.optString("platform");
        user.username = json.optString("username");
        user.loginuid = json.optString("loginuid");
        user.last_change_pwd_time = json.optString("last_change_pwd_time");
        return user;
    }

    private static SdkSettings toSettings(JSONObject json) {
        SdkSettings settings = new SdkSettings();
        // optBoolean gives false for a missing key. When json is null, the SdkSettings is returned
        // just as it was constructed.
        if (json != null) {
            settings.og_onoff_control = json.optBoolean("og_onoff_control");
            settings.picture_upload_control = json.optBoolean("picture_upload_control");
        }
        return settings;
    }

    private static List<PayInfoDetail> toPayInfoList(JSONArray array) throws JSONException {
        List<PayInfoDetail> list = new ArrayList<PayInfoDetail>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws for an element that is not an object, so one bad entry fails
            // the whole list.
            JSONObject json = array.getJSONObject(i);
            PayInfoDetail detail = new PayInfoDetail();
            detail.id = json.optString("id");
            detail.price_product_id = json.optString("price_product_id");
            detail.pay_way = json.optString("pay_way");
            detail.amount = json.optString("amount");
            detail.currency = json.optString("currency");
            detail.game_coins = json.optString("game_coins");
            detail.package_type = json.optString("package_type");
            detail.fb_description = json.optString("fb_description");
            list.add(detail);
        }
        return list;
    }
}
