/*
 * Turns game progress reports into Adjust tracking events sent through OASISPlatform. gameEvent
 * reads the numeric code from SubmitExtraDataParams and maps it to a fixed event name. One code
 * also pushes server, role and area details, and a role-level code tracks only selected levels.
 * Any code without its own case falls back to a customInfo field in the exInfo JSON and tracks
 * that string as the event name. The class is a lazily created singleton holding no other state.
 */
package com.meltevia.integrate.helper;

import android.app.Activity;
import android.util.Log;

import com.lannorio.sdk.OASISPlatform;
import com.meltevia.integrate.bean.SubmitExtraDataParams;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameEventHelper {
    private static GameEventHelper instance;

    public static GameEventHelper getInstance() {
        if (instance == null) {
            instance = new GameEventHelper();
        }
        return instance;
    }

    /**
     * The info argument is never read; params alone decides which event, if any, is tracked.
     */
    public void gameEvent(Activity activity, SubmitExtraDataParams params, String info) {
        int code = params.getCode();
        // Every case ends in break, so exactly one branch runs per call. Code 1040 is an explicit
        // no-op, which keeps it out of the default JSON lookup.
        switch (code) {
            case 1024:
                String serverType = null;
                String gameArea = null;
                // If exInfo is not valid JSON, the exception is only printed and both values stay
                // null. If only gameArea is missing, serverType is set and gameArea stays null. Either
                // way the calls below still run with those nulls.
                try {
                    JSONObject jsonObject = new JSONObject(params.getExInfo());
                    serverType = jsonObject.getString("serverType");
                    gameArea = jsonObject.getString("gameArea");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Role details come from getRoleParams(), so for this code the role parameters
                // must be present on params.
                OASISPlatform.setUserInfo(params.getRoleParams().getServerId(), params.getRoleParams().getServerName(), serverType,
                        params.getRoleParams().getRoleName(), params.getRoleParams().getRoleId());
                // The area goes to OASISPlatform as a one-entry map keyed "area".
                HashMap<String, String> map = new HashMap<>();
                map.put("area", gameArea);
                OASISPlatform.setGameArea(map);
                OASISPlatform.trackEventByAdjust(activity, "LV1");

                break;
            case 1040:
                break;
            case 1042:
                // roleLevel is matched as an exact string, so "2" tracks LV2 but "02" tracks
                // nothing. Levels without a case, such as "5", are silently ignored.
                String roleLevel = params.getRoleParams().getRoleLevel();
                switch (roleLevel) {
                    case "2":
                        OASISPlatform.trackEventByAdjust(activity, "LV2");
                        break;
                    case "3":
                        OASISPlatform.trackEventByAdjust(activity, "LV3");
                        break;
                    case "4":
                        OASISPlatform.trackEventByAdjust(activity, "LV4");
                        break;
                    case "10":
                        OASISPlatform.trackEventByAdjust(activity, "LV10");
                        break;
                    case "15":
                        OASISPlatform.trackEventByAdjust(activity, "LV15");
                        break;
                    case "29":
                        OASISPlatform.trackEventByAdjust(activity, "LV29");
                        break;
                    case "35":
                        OASISPlatform.trackEventByAdjust(activity, "LV35");
                        break;
                    case "39":
                        OASISPlatform.trackEventByAdjust(activity, "LV39");
                        break;
                    case "49":
                        OASISPlatform.trackEventByAdjust(activity, "LV49");
                        break;
                    case "59":
                        OASISPlatform.trackEventByAdjust(activity, "LV59");
                        break;
                }
                break;
            case 1061:
                OASISPlatform.trackEventByAdjust(activity, "Guidance");
                break;
            case 1062:
                OASISPlatform.trackEventByAdjust(activity, "Chapter 1");
                break;
            case 1063:
                OASISPlatform.trackEventByAdjust(activity, "Chapter 2");
                break;
            case 1064:
                OASISPlatform.trackEventByAdjust(activity, "Chapter 3");
                break;
            case 1067:
                OASISPlatform.trackEventByAdjust(activity, "JoinGuild");
                break;
            case 1068:
                OASISPlatform.trackEventByAdjust(activity, "GetFirstRecharge");
                break;
            default:
                // Unknown codes depend on exInfo carrying an event name: {"customInfo":"X"} tracks
                // event X, while bad JSON or a missing key is only printed.
                setAdjustDataByJsonExInfo(activity, params.getExInfo());
                break;
        }
    }


    private void setAdjustDataByJsonExInfo(Activity activity, String exInfo) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(exInfo);
            String customInfo = jsonObject.getString("customInfo");
            OASISPlatform.trackEventByAdjust(activity, customInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private int parseInteger(String string) {
        int num;
        try {
            num = Integer.parseInt(string);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PocketSDK", e.getMessage());
            num = -10000;
        }
        Log.e("PocketSDK", "parseInteger=" + num);
        return num;
    }
}
