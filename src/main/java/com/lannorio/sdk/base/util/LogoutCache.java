/*
 * Keeps one JSON record of the current role's play session under the stored key
 * role_logout_cache_new. refreshSession starts a new record, which also tracks a startplay event,
 * when none can be read. When the stored record is older than five minutes or belongs to another
 * server or role, it replaces the record and hands the old one to endplay reporting. Otherwise it
 * moves last_time forward and may add the elapsed seconds to online_time. All methods synchronize
 * on the instance.
 */
package com.lannorio.sdk.base.util;

import android.text.TextUtils;

import com.lannorio.sdk.base.entity.ReportMdataInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogoutCache {
	/**
	 * 在登入游戏后，在本地缓存记录的信息格式如下，使用json存放，具体字段说明如下：
	 * >{ "<b>server</b>": "角色所在服的id（CP命名）", "<b>account_id</b>": "角色登入使用的账号id",
	 * "<b>role_id</b>": "角色id（CP命名）", "<b>role_name</b>":"角色名（CP命名）", "<b>last_time</b>":
	 * "本地当前时间，单位毫秒", "<b>online_time</b>": "该角色在线时长，单位秒", "<b>vip_level</b>": "vip级别",
	 * "<b>level</b>": "角色等级" }
	 *
	 * 创建此缓存时发送一个startplay, 当发现该缓存已经存在但SDK信息不同时， 将此消息丢弃(需发送endplay)并创建新的startplay
	 */
	private synchronized String buildStartPlayJson() {
		JSONObject json = null;
		// Without user info or a role id, nothing is tracked and an empty string is returned.
		// Writing it clears the cache, so the next refresh tries to start a session again.
		if (SdkConfig.userInfo != null
				&& !TextUtils.isEmpty(SdkConfig.userInfo.roleID)) {
			Map<String, Object> data = new HashMap<>();
			data.put("vip_level", SdkConfig.userInfo.vip_level);
			data.put("level", SdkConfig.userInfo.level);
			BaseUtils.trackEvent("startplay", data, null, 16);

			json = new JSONObject();
			try {
				json.put("server", SdkConfig.userInfo.serverID);
				json.put("account_id", SdkConfig.userInfo.uid);
				json.put("role_id", SdkConfig.userInfo.roleID);
				json.put("role_name", SdkConfig.userInfo.gameNickname);
				json.put("vip_level", SdkConfig.userInfo.vip_level);
				json.put("level", SdkConfig.userInfo.level);
				json.put("last_time", System.currentTimeMillis());
				json.put("online_time", 0);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			BaseUtils.logDebug("EventUtilsHelper_Mdata", "未登录，或游戏尚未设置roleId，无法创建start_play事件");
		}
		return (json == null) ? "" : json.toString();
	}


	/**
	 * 更新缓存中的角色等级以及vip等级
	 */
	public synchronized void updateLevel(int level, int vipLevel) {
		String cachedLogin = read();
		if (!TextUtils.isEmpty(cachedLogin)) {
			try {
				JSONObject cachedLoginJson = new JSONObject(cachedLogin);
				// Only a recent record for the same role is updated; otherwise the call does
				// nothing and no new session is started.
				if (isSameRole(cachedLoginJson) && isRecent(cachedLoginJson)) {
					try {
						cachedLoginJson.put("vip_level", vipLevel);
						cachedLoginJson.put("level", level);
					} catch (Exception e) {
						e.printStackTrace();
					}
					write(cachedLoginJson.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private synchronized boolean isSameRole(JSONObject json) {
		if (SdkConfig.userInfo == null) {
			return false;
		}
		// Both server and role_id must match, ignoring case; a missing key reads as an empty
		// string.
		String cachedServerID = json.optString("server");
		String cachedRoleID = json.optString("role_id");
		return cachedServerID.equalsIgnoreCase(SdkConfig.userInfo.serverID)
				&& cachedRoleID.equalsIgnoreCase(SdkConfig.userInfo.roleID);
	}

	/**
	 * 创建 end_play 事件上报
	 */
	private synchronized void reportEndPlay(JSONObject json) {
		BaseUtils.logDebug("EventUtilsHelper_Mdata", "即将上报end_play的数据" + json);

		if (json != null) {
			new ReportMdataInfo("endplay", json);
		}
	}

	/**
	 * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
	 */
	private static final long ONLINE_CHECK_PERIOD = 5 * 60 * 1000;

	private synchronized boolean isRecent(JSONObject json) {
		// A missing last_time reads as 0, so such a record is never recent. A last_time in the
		// future gives a negative gap and counts as recent.
		long lastOnlineTime = json.optLong("last_time");
		return System.currentTimeMillis() - lastOnlineTime < ONLINE_CHECK_PERIOD;
	}

	public synchronized void refreshSession(boolean doCountOnline) {
		String cachedLogin = read();
		if (TextUtils.isEmpty(cachedLogin)) {
			write(buildStartPlayJson());

		} else {
			JSONObject cachedLoginJson = null;
			try {
				cachedLoginJson = new JSONObject(cachedLogin);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (cachedLoginJson == null) {
				write(buildStartPlayJson());
			} else if (!isRecent(cachedLoginJson)) {
				BaseUtils.logDebug("EventUtilsHelper_Mdata", "历史数据超过5分钟");
				// The new record is written before the old one is reported; the old JSONObject was
				// already parsed, so the write does not change it.
				write(buildStartPlayJson());
				reportEndPlay(cachedLoginJson);
			} else if (!isSameRole(cachedLoginJson)) {
				BaseUtils.logDebug("EventUtilsHelper_Mdata", "与SDK roleID不一致");
				write(buildStartPlayJson());
				reportEndPlay(cachedLoginJson);
			} else {

				try {
					final long updateTime = System.currentTimeMillis();
					final long cachedUpdateTime = cachedLoginJson.optLong("last_time");
					final long onlineTime = cachedLoginJson.optLong("online_time");

					cachedLoginJson.put("last_time", updateTime);
					if (doCountOnline) {
						// Seconds are truncated: last_time 1000000 and now 1090500 add 90 seconds.
						// The check keeps a clock that moved backwards from subtracting time.
						if (updateTime > cachedUpdateTime) {
							long addingOnlineTimeInSeconds = (updateTime - cachedUpdateTime) / 1000;
							cachedLoginJson.put("online_time", onlineTime + addingOnlineTimeInSeconds);
						}
					}
					write(cachedLoginJson.toString());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private synchronized void write(String json) {
		BaseUtils.saveValue("role_logout_cache_new", json);
		BaseUtils.logDebug("EventUtilsHelper_Mdata", "保存logout数据：" + json);
	}

	private synchronized String read() {
		return (String) BaseUtils.getStoredValue("role_logout_cache_new", "");
	}
}
