/*
 * Turns app events into calls on one static LogoutCache shared by all instances, passing whether
 * the time since the last update should count as online time. A static background flag is set by
 * onEnterBackground and cleared by restore. The periodic reportLogout checks it and skips work
 * while the app is in the background.
 */
package com.lannorio.sdk.base.util;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 角色在线时长上报：在角色切换、等级变化、前后台切换及定时任务时刷新本地缓存role_logout_cache_new。
 */
public class EventReporter {
	private static LogoutCache logoutCache = new LogoutCache();

	/** 当前应用是否处于后台 */
	private static AtomicBoolean inBackground = new AtomicBoolean(false);

	/**
	 * 当CP在再次调用setRoleInfo接口，且roleId与缓存中的不一致
	 */
	public void onRoleMismatch() {
		BaseUtils.logDebug("EventUtils_Mdata", "CP调用setRoleInfo接口，且roleId不一致，start_play");

		logoutCache.refreshSession(true);
	}

	public void onLevelUpgraded(int level, int vipLevel) {
		BaseUtils.logDebug("EventUtils_Mdata", "CP调用角色等级升级接口，更新等级信息");
		logoutCache.updateLevel(level, vipLevel);
	}

	/**
	 * 应用从后台回到前台，更新last_time。
	 */
	public void restore() {
		inBackground.set(false);
		BaseUtils.logDebug("EventUtils_Mdata", "从后台到前台，更新last_time");

		// Passing false moves last_time to now without adding the time spent in the background to
		// online_time.
		logoutCache.refreshSession(false);
	}

	/**
	 * 应用进入后台，更新last_time和在线时长
	 */
	public void onEnterBackground() {
		inBackground.set(true);
		BaseUtils.logDebug("EventUtils_Mdata", "从前台到后台，更新last_time和在线时长");
		logoutCache.refreshSession(true);
	}

	/**
	 * 定时任务：应用处于前台时更新last_time和在线时长。
	 */
	public void reportLogout() {
		if (inBackground.get()) {
			BaseUtils.logDebug("ReportUtils_Mdata", "应用在后台，无需处理 logout");
		} else {
			BaseUtils.logDebug("ReportUtils_Mdata", "应用在前台，需处理 logout");
			BaseUtils.logDebug("EventUtils_Mdata", "定时任务，30执行一次，更新last_time和在线时长");
			logoutCache.refreshSession(true);
		}
	}
}
