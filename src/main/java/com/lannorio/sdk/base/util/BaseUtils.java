/*
 * Static helpers that the SDK's public entry points call into for start-up, device and network
 * profiling, stored preferences, product lookup, event tracking, logging and small UI pieces such
 * as toasts, dialogs and the floating menu. Almost all state is shared through static fields on
 * SdkConfig and the GameConfig singleton. Most other helpers here read that state, so init must
 * run first: it records the sandbox flag, binds DbHelper to the application context, profiles the
 * device and display, and starts the repeating report, upload and Samsung timers. The product
 * queries share one in-progress flag, so only one lookup can run at a time, and each completion
 * path clears it.
 */
package com.lannorio.sdk.base.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.android.sdk.callback.RequestCallback;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lannorio.sdk.OASISPlatformConstant;
import com.lannorio.sdk.OasisCallback;
import com.lannorio.sdk.activity.R;
import com.lannorio.sdk.base.entity.PayInfoDetail;
import com.lannorio.sdk.base.entity.ReportMdataInfo;
import com.lannorio.sdk.base.entity.TargetImageOptions;
import com.lannorio.sdk.base.entity.UserInfo;
import com.lannorio.sdk.base.report.AnalyticsReporter;
import com.lannorio.sdk.base.report.ReportTask;
import com.lannorio.sdk.base.request.OrderManager;
import com.lannorio.sdk.pay.samsung.order.OrderDb;
import com.lannorio.sdk.pay.samsung.order.SamsungOrderRetryTask;
import com.lannorio.sdk.pay.googleplay.utils.GooglePlayOrderDb;
import com.lannorio.sdk.pay.googleplay.utils.GooglePlayOrderRetryTask;
import com.lannorio.sdk.base.view.GpuInfoRenderer;
import com.lannorio.sdk.base.view.OGMenu;
import com.lannorio.sdk.pay.googleplay.utils.IabHelper;
import com.lannorio.sdk.pay.googleplay.utils.IabResult;
import com.lannorio.sdk.pay.googleplay.utils.Inventory;
import com.lannorio.sdk.pay.googleplay.utils.SkuDetails;
import com.lannorio.sdk.base.service.RegistrationIntentService;
import com.lannorio.sdk.vo.ProductInfo;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stateless apart from a few static fields. Every method is static, and callers are expected to
 * invoke them from the UI thread unless a method posts its own work there.
 */
public class BaseUtils {

	/**
	 * Screen density scale factor. It stays 1 until initDisplayMetrics has run, so getDensity
	 * returns 1 before init.
	 */
	private static float density = 1;
	static String emailRegex = "^([a-z0-9A-Z]+[-|\\._]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Set when a Google, Samsung or sandbox product lookup starts and cleared in each of its
	 * completion or error paths. getProductData rejects new requests while it is true, which keeps
	 * lookups from overlapping.
	 */
	private static boolean inquiryRunning = false;
	/**
	 * Fair lock, so threads waiting to append to the log file get it in arrival order.
	 * writeLogFile takes it and releases it on every path.
	 */
	public static Lock fileLock = new ReentrantLock(true);

	// 用于清楚登录信息
	public static void clearSession() {
		// The menu is released before SdkConfig.clear runs, because the clear may drop the only
		// reference to it.
		if (SdkConfig.menu != null) {
			SdkConfig.menu.release();
		}
		SdkConfig.clear();
	}

	/**
	 * Returns false without touching the UI when the user is not logged in or settings have not
	 * arrived. Otherwise it posts the work to the UI thread and returns true at once, whatever the
	 * posted work then does.
	 */
	public static boolean showMenu(final Activity activity, final int showLocation, final boolean show) {
		Map<String, Object> map = new HashMap<>();
		map.put("showLocation", showLocation + "");
		map.put("isShow", show + "");
		if (SdkConfig.sdkSettings == null) {
			map.put("og_onoff_control", "0");
		} else {
			map.put("og_onoff_control", SdkConfig.sdkSettings.getOg_onoff_control() ? "1" : "0");
		}

		PlatformBridge.recordApiCall("OASISPlatform.showMenu", map, "API调用成功");

		// The API call is logged first, even when the call is then rejected here.
		if (SdkConfig.userInfo == null || SdkConfig.sdkSettings == null) {
			logWarn("Acme-SandBox", "OASISPlatform.showMenu:未登录成功，请先调用login");
			return false;
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The menu is shown only when the caller asks for it and the server-side
					// switch og_onoff_control is on; every other case hides and releases any
					// existing menu.
					if (show && SdkConfig.sdkSettings.getOg_onoff_control()) {
						if (SdkConfig.menu != null) {
							// Only one menu instance exists. If it belongs to the same activity it
							// is made visible again; if it belongs to another activity nothing is
							// added and an error is logged.
							if (activity.hashCode() == SdkConfig.menu.context.hashCode()) {
								logDebug("OASISPlatform.showMenu", "Do not add new menu. That is exist!"+SdkConfig.menu.context.hashCode()+
										"    new Activity hashcode:"+activity.hashCode()); // 控件已存在
								SdkConfig.menu.setVisibility(View.VISIBLE);
							}else{
								logError("OASISPlatform.showMenu", "Do not add new menu. That is exist! The Menu is only one. Activity's hashcode is "+SdkConfig.menu.context.hashCode());
							}
						} else {
							// The menu is created lazily and stored in SdkConfig so later calls
							// reuse it instead of adding a second overlay.
							SdkConfig.menu = new OGMenu(activity, showLocation);

							// Added as a full-window overlay on top of the activity's existing
							// content.
							activity.getWindow().addContentView(SdkConfig.menu, new WindowManager.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

							SdkConfig.menu.setVisibility(View.VISIBLE);
						}
					} else {
						if (SdkConfig.menu != null) {
							SdkConfig.menu.setVisibility(View.GONE);
							SdkConfig.menu.release();
						}
						// The error log fires only when the caller wanted the menu but the server
						// switch is off, so a deliberate hide stays quiet.
						if (show && !SdkConfig.sdkSettings.getOg_onoff_control()) {
							BaseUtils.logError("OASISPlatform.showMenu", "包名：" + GameConfig.getInstance().packageName + "; 游戏版本："
									+ GameConfig.getInstance().gameVersion + "; SDK版本：" + "4.15.16" + "; 请ACME运营检查OMDP相关配置是否一致");
						}
					}
				}
			});
			return true;
		}
	}

	/**
	 * Durations other than LENGTH_LONG or LENGTH_SHORT are ignored, so no toast is shown for them.
	 */
	private static void showToast(Context context, String text, int duration) {
		if (Toast.LENGTH_LONG == duration) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		} else if (Toast.LENGTH_SHORT == duration) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_LONG);
	}

	/**
	 * The resName parameter is a resource name, not text. It is resolved by reflection on the SDK's
	 * own R class, and an unknown name gives id 0.
	 */
	public static void showStringResToast(Context context, String resName) {
		String text = context.getString(getResourceId("com.lannorio.sdk.activity", "string", resName));
		showToast(context, text);

	}

	/**
	 * The localized context is used only to look up the string, while the toast itself is created
	 * with the original context.
	 */
	public static void showToastRes(Context context, int resId) {
		String language = TextUtils.isEmpty(GameConfig.getInstance().language) ? "" : GameConfig.getInstance().language;
		Context localizedContext = context;
		if (!TextUtils.isEmpty(language)) {
			localizedContext = LanguageUtils.applyLanguage(context, language);
		}
		showToast(context, localizedContext.getString(resId));
	}

	/**
	 * 用于 显示提示信息 当提示信息为负数的时候，显示相应的错误提示
	 * 
	 * @param context
	 * @param code
	 */
	public static void showErrorCodeToast(Context context, String code) {
		// The code is expected to be numeric and is mapped to a resource by its absolute value;
		// for example "-3" looks up "oasisgames_sdk_common_errorcode_negative_3". A non-numeric
		// code throws NumberFormatException.
		showToast(context, context.getString(getResourceId("com.lannorio.sdk.activity", "string",
				"oasisgames_sdk_common_errorcode_negative_" + Math.abs(Integer.valueOf(code)))));
	}

	/**
	 * Sends cached report data only when the last network check found a connection, so offline
	 * calls leave the cache untouched.
	 */
	public static void flushPendingReports() {
		if (SdkConfig.networkAvailable == true) {
			OrderManager.getInstance().reportCachedData(null);
		}
	}

	private static void updateReportTimer() {
		ReportMdataInfo.updateMdataForReportTimer();
	}

	/**
	 * The context must be an Activity, because it is cast for screen orientation, display metrics
	 * and the GPU probe view.
	 */
	public static void init(Context context, Boolean isOpenSandbox, OASISPlatformConstant.Language language) {

		// Must be set before startInitTasks, which reads the flag to decide whether to verify the
		// init parameters against the server.
		SdkConfig.sandboxEnabled.set(isOpenSandbox);
		// DbHelper needs the application context before any saveValue or getStoredValue call,
		// since those initialise preferences through it.
		if (DbHelper.getContext() == null) {
			DbHelper.setContext(context.getApplicationContext());
		}
		updateReportTimer();
		// Fills GameConfig with storage, RAM and CPU values that reportDeviceInfo later sends; it
		// must run before that report.
		collectDeviceInfo(context);
		DbHelper.init();
		Map<String, Object> map = new HashMap<>();
		map.put("isOpenSandbox", isOpenSandbox.toString());
		map.put("language", null == language ? "" : language.name());
		PlatformBridge.recordApiCall("OASISPlatform.init", map, "初始化开始。。。");

		SdkConfig.screenOrientation = ((Activity) context).getRequestedOrientation();
		// The saved current user is cleared on every init, so restoreCurrentUser finds nothing
		// until a new login stores one.
		saveValue("currentuserinfos", "");
		// A stored Boolean default makes getStoredValue return a Boolean, which the cast then
		// unboxes.
		boolean oldSandboxStatus = (boolean) getStoredValue("sandbox_last_status", false);
		// Runs only when the flag changed since the last init, for example false before and true
		// now; the history of recent accounts is then wiped so sandbox and live accounts do not
		// mix.
		if ((oldSandboxStatus && !isOpenSandbox) || (!oldSandboxStatus && isOpenSandbox)) {
			saveValue("sandbox_last_status", isOpenSandbox);
			// 沙箱状态变化，清除之前保存的历史登录账户
			saveValue("recentlyuserinfos", ""); // 清除
		}
		// 2.初始化界面大小
		initDisplayMetrics((Activity) context);

		PlatformBridge.reportStep("sdk_track_step1");
		startInitTasks(); // 初始化的定时任务

		// 三星定时任务 30秒间隔轮询
		if (PlatformBridge.isSamsungAvailable() && isPackageInstalled(context, "com.sec.android.app.samsungapps")) {
			try {
				// Polls every 30 * 1000 = 30000 ms, starting immediately. Timer.schedule throws
				// IllegalStateException on a cancelled timer, so the catch replaces the timer and
				// schedules again.
				OrderDb.timer.schedule(new SamsungOrderRetryTask(), 0, 30 * 1000);
			} catch (Exception e) {
				OrderDb.timer = new Timer();
				OrderDb.timer.schedule(new SamsungOrderRetryTask(), 0, 30 * 1000);
			}
		}

		/** 切面语言准备 **/
		if (language != null) {
			// Runs after the timers are started; a null language leaves the current language
			// setting unchanged.
			BaseUtils.changeLanguage(context, language);
		}
		// Last step, so the device values collected above and the display DPI from
		// initDisplayMetrics are already in GameConfig.
		reportDeviceInfo(context);
		PlatformBridge.recordApiCallWithFlag(false, "OASISPlatform.init", map, "初始化过程执行完成。");
	}

	/**
	 * 上报设备信息
	 * @param context
	 */
	private static void reportDeviceInfo(final Context context) {
		// Attribution may be null before the attribution service has answered, so both channel
		// fields fall back to empty strings.
		final Map<String, Object> params = new HashMap<>();
		AdjustAttribution attribution = Adjust.getAttribution();
		if (null != attribution) {
			params.put("channel3", TextUtils.isEmpty(attribution.adgroup) ? "" : attribution.adgroup);
			params.put("channel4", TextUtils.isEmpty(attribution.creative) ? "" : attribution.creative);
		} else {
			params.put("channel3", "");
			params.put("channel4", "");
		}
		// Rounds to two decimals: 3.7071 GB becomes 370.71, rounds to 371, and divides back to
		// 3.71.
		params.put("device_ram", Math.round(GameConfig.getInstance().totalRam * 100) / 100.00f); // 设备内存
		params.put("device_runram", Math.round(GameConfig.getInstance().usedRam * 100) / 100.00f); // 游戏运行内存
		params.put("cpu_chipset", GameConfig.getInstance().cpuChipset); // 邦定设备（CPU）
		params.put("device_ppi", GameConfig.getInstance().densityDpi); // 屏幕像素密度
		params.put("Remaining_storage_space", Math.round(GameConfig.getInstance().availableStorage * 100) / 100.00f); // 剩余存储空间
		// GPU
		if (TextUtils.isEmpty(GameConfig.getInstance().getSavedGpuType())) {
			// No GPU type has been saved yet, so a tiny GL view with GpuInfoRenderer is attached
			// to obtain one. The event is sent only from the delayed task, after the view has had
			// time to render.
			final GLSurfaceView glSurfaceView = new GLSurfaceView(context);
			glSurfaceView.setEGLContextClientVersion(1);
			glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
			glSurfaceView.setRenderer(new GpuInfoRenderer());
			// A 1x1 layout keeps the probe view practically invisible while it is attached.
			final WindowManager.LayoutParams dummyLayoutParams = new WindowManager.LayoutParams();
			dummyLayoutParams.width = 1;
			dummyLayoutParams.height = 1;
			// One second after posting, this reads gpuType from GameConfig, sends sdk_init, and
			// removes the probe view from its parent.
			glSurfaceView.postDelayed(new Runnable() { // 1秒后读取GPU型号并移除视图
						@Override
						public void run() {
							params.put("GPU_type", GameConfig.getInstance().gpuType); // GPU型号
							AnalyticsReporter.trackEvent("sdk_init", params, null);
							ViewGroup view = (ViewGroup) glSurfaceView.getParent();
							view.removeView(glSurfaceView);
						}
					}, 1000);
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((Activity) context).addContentView(glSurfaceView, dummyLayoutParams);
				}
			});
		} else {
			// The cached GPU type lets sdk_init go out straight away, without creating a GL view.
			params.put("GPU_type", GameConfig.getInstance().getSavedGpuType()); // GPU型号
			AnalyticsReporter.trackEvent("sdk_init", params, null);
		}
	}

	/**
	 * 采集设备信息
	 */
	private static void collectDeviceInfo(Context context) {
		// Byte counts are divided by 1024 * 1024 * 1024 to give GB. For example, 8589934592
		// available bytes become 8.0.
		GameConfig.getInstance().availableStorage = 1.0f * getAvailableStorage(context) / (1024 * 1024 * 1024); // 剩余存储空间
		GameConfig.getInstance().totalRam = 1.0f * readMemInfo("MemTotal") / (1024 * 1024 * 1024); // 设备内存
		// Used RAM is MemTotal from /proc/meminfo minus the available memory reported by
		// ActivityManager, also in GB.
		GameConfig.getInstance().usedRam = 1.0f * (readMemInfo("MemTotal") - getAvailMem(context)) / (1024 * 1024 * 1024);
		// 游戏运行内存
		GameConfig.getInstance().cpuChipset = readCpuInfo("Hardware"); // 邦定设备（CPU）
	}

	/**
	 * Reads a processor feature like processor name, processor max frequency,
	 * and hardware.
	 */
	public static String readCpuInfo(String pattern) {
		// Scans every line of /proc/cpuinfo with the pattern "<name> : value". Because the loop
		// does not break, the last matching line wins.
		String line = "";
		String result = "";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			// The pattern must match the whole line. For "Hardware" it accepts "Hardware\t: Foo"
			// and captures "Foo".
			Pattern pat = Pattern.compile(pattern + "\\s*:\\s*(.*)");
			while ((line = reader.readLine()) != null) {
				Matcher matcher = pat.matcher(line);
				if (matcher.matches()) {
					result = matcher.group(1);
				}
			}
		} catch (Exception e) {
			// A read failure leaves result empty, so the Build-based fallback below still supplies
			// a value.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException exc) {
					exc.printStackTrace();
				}
			}
		}
		// When cpuinfo has no such line, the value comes from Build.HARDWARE on devices whose
		// manufacturer contains HUAWEI, and from Build.BOARD on all others.
		if (TextUtils.isEmpty(result)) {
				if (Build.MANUFACTURER.toUpperCase().contains("HUAWEI")) { // deivce Manufacturer
					result = Build.HARDWARE;
				} else {
					result = Build.BOARD;
				}
		}
		return result;
	}

	/**
	 * 可用内存
	 *
	 * @param context
	 * @return
	 */
	public static long getAvailMem(Context context) {
		// Returns availMem in bytes as reported by ActivityManager.MemoryInfo.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

	/**
	 * RAM内存 Reads a meminfo like MemTotal.
	 */
	public static long readMemInfo(String pattern) {
		// Returns the first matching /proc/meminfo field in bytes, or 0 when the file cannot be
		// read or the field is missing.
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line = "";
			long memInfo = 0;
			Pattern pat = Pattern.compile(pattern + "\\s*:\\s*(.*)");
			while ((line = reader.readLine()) != null) {
				Matcher matcher = pat.matcher(line);
				if (matcher.matches()) {
					// meminfo values are in kB: "MemTotal:  3887344 kB" gives 3887344, and
					// multiplying by 1024 gives 3980640256 bytes.
					memInfo = Integer.valueOf(matcher.group(1).split("\\s+")[0]);
					memInfo *= 1024;
					break;
				}
			}
			return memInfo;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	/**
	 * 获取剩余存储大小
	 **/
	public static long getAvailableStorage(Context context) {
		// Free space on the data partition, computed as available blocks times block size in
		// bytes.
		File root = Environment.getDataDirectory();
		StatFs sf = new StatFs(root.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		return availCount * blockSize;
	}

	/**
	 * 存值 用于存preference数据 key:存在数据库的key value:对应的值，支持Integer,Long,boolean,String.
	 * 需要存放其他类型的记得添加
	 *
	 * @param key
	 * @param value
	 */
	public static void saveValue(String key, Object value) {
		// Preferences may not exist yet, so they are created lazily through DbHelper before any
		// write.
		ensurePrefs();
		// When preferences still cannot be created, the value is dropped without any error.
		if (null != SdkConfig.editor) { // save pref
			// Only Boolean, String, Integer and Long are written. Any other type, including null,
			// writes nothing, though commit still runs.
			if (value instanceof Boolean) {
				SdkConfig.editor.putBoolean(key, (Boolean) value);
			} else if (value instanceof String) {
				SdkConfig.editor.putString(key, (String) value);
			} else if (value instanceof Integer) {
				SdkConfig.editor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				SdkConfig.editor.putLong(key, (Long) value);
			}
			// commit writes synchronously, so a getStoredValue right after this call sees the new
			// value.
			SdkConfig.editor.commit();
		}
	}

	private static void ensurePrefs() {
		// Initialises preferences when either the preferences object or its editor is missing.
		if (null == SdkConfig.preferences || null == SdkConfig.editor) {
			DbHelper.initPreferences();
		}
	}

	/**
	 * 取出值，支持Boolean,String,Integer,Long，其他类型返回null
	 *
	 * @param key
	 * @param defaultValue
	 *            默认值
	 * @return
	 */
	public static Object getStoredValue(String key, Object defaultValue) {
		// The runtime type of defaultValue selects the getter, so a default of "" reads a String
		// and a default of 0 reads an int.
		ensurePrefs();
		// If preferences are still null, a type-matched zero value ("", false, 0, 0L) is returned
		// instead of the caller's default.
		if (defaultValue instanceof Boolean) {
			return null == SdkConfig.preferences ? false
					: SdkConfig.preferences.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof String) {
			return null == SdkConfig.preferences ? ""
					: SdkConfig.preferences.getString(key, (String) defaultValue);
		} else if (defaultValue instanceof Integer) {
			return null == SdkConfig.preferences ? 0
					: SdkConfig.preferences.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Long) {
			return null == SdkConfig.preferences ? 0l
					: SdkConfig.preferences.getLong(key, (Long) defaultValue);
		}
		// Any other default type, including null, gives null; callers that cast and unbox the
		// result would then throw.
		return null;
	}

	/**
	 * Starts the server work and repeating jobs that init needs. Callers should call it once per
	 * init, because each call schedules another report and upload task on the shared timers.
	 */
	private static void startInitTasks() {

		// 沙箱模式下校验初始化参数
		if (BaseUtils.isSandboxEnabled()) {
			// Sandbox only: the outcome is just logged, and a failure also shows a toast asking
			// for the init parameters to be checked.
			OrderManager.getInstance().verifyInitParams(new RequestCallback() {

				@Override
				public void success(Object obj, String message, String type) {
					PlatformBridge.recordApiCallWithFlag(false, "OASISPlatform.init-verify", null, "初始化过程 参数校验成功。");
				}

				@Override
				public void exception(Exception ex) {
					PlatformBridge.recordApiCallWithFlag(false, "OASISPlatform.init-verify", null, ex.getMessage());
				}

				@Override
				public void fail(String failCode, String msg) {
					PlatformBridge.logApiCall(Log.WARN, false, "OASISPlatform.init-verify", null,
							"初始化信息失败，请将以下不匹配项同步给ACME运营同学.\n" + msg);
					BaseUtils.showToast(DbHelper.getContext(), "初始化参数失败，请联系ACME运营更换trackinfo.xml文件");
				}
			});

		}

		OrderManager.getInstance().syncConfig();
		OrderManager.getInstance().syncPayChannels();

		// Resources are fetched only when none are cached; the listener ignores every outcome.
		if(null == SdkConfig.resourceList || SdkConfig.resourceList.isEmpty()){
			OrderManager.getInstance().loadResources(new RequestCallback(){

				@Override
				public void success(Object obj, String message, String failCode) {

				}

				@Override
				public void exception(Exception ex) {

				}

				@Override
				public void fail(String failCode, String msg) {

				}
			});
		}

		try {
			// Report and upload tasks both repeat every 30000 ms, starting at once; a cancelled
			// timer is replaced in the same way as the Samsung timer in init.
			AnalyticsReporter.timer.schedule(new ReportTask(), 0, 30 * 1000);
		} catch (Exception e) {
			AnalyticsReporter.timer = new Timer();
			AnalyticsReporter.timer.schedule(new ReportTask(), 0, 30 * 1000);
		}

		try {
			GooglePlayOrderDb.timer.schedule(new GooglePlayOrderRetryTask(), 0, 30 * 1000);
		} catch (Exception e) {
			GooglePlayOrderDb.timer = new Timer();
			GooglePlayOrderDb.timer.schedule(new GooglePlayOrderRetryTask(), 0, 30 * 1000);
		}
	}

	/**
	 * Compares runMode with "online", so runMode must be set before this is called.
	 */
	public static Boolean isOnline() {
		return SdkConfig.runMode.equals("online");
	}

	public static Boolean isTestMode() {
		// True when environment is "test" or "dev". The non-short-circuit | evaluates both checks,
		// which is harmless because neither has side effects.
		return "test".equals(SdkConfig.environment) | "dev".equals(SdkConfig.environment);
	}

	/**
	 * Reads the flag that init sets.
	 */
	public static Boolean isSandboxEnabled() {
		return SdkConfig.sandboxEnabled.get();
	}

	/**
	 * Package-private setter, so only code in this package can change the environment that
	 * isTestMode and log filtering read.
	 */
	static void setEnvironment(String value) {
		SdkConfig.environment = value;
	}

	@SuppressWarnings("deprecation")
	static GameConfig collectSystemInfo(Context context) {
		// Fills the shared GameConfig singleton and returns that same instance, so callers and
		// later readers see the same values.
		GameConfig gameConfig = GameConfig.getInstance();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// manufacturer
		gameConfig.manufacturer = Build.MANUFACTURER;

		// device_model
		gameConfig.deviceModel = Build.MODEL;
		gameConfig.brand = Build.BRAND;

		// device_os
		gameConfig.setDeviceOs("android");

		// os_version
		gameConfig.setOsVersion(Build.VERSION.RELEASE);

		// carrier_name
		try {
			// The network operator read may throw on some devices, so the carrier is simply left
			// unset.
			gameConfig.carrier = tm.getNetworkOperator();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// device_id (android_id)

		gameConfig.setDeviceId(HashUtils
				.hash(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
		// The device id is a hash of ANDROID_ID, while the raw ANDROID_ID is stored on its own
		// field.
		gameConfig.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

		// country code 真实的国家代码
		if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
			// Set only when the SIM is ready; otherwise countryCode keeps any earlier value.
			gameConfig.setCountryCode(tm.getSimCountryIso());
		}

		try {
			// Package name, version name and version code come from this app's own package.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			gameConfig.setPackageName(packageInfo.packageName);
			gameConfig.setVersionName(packageInfo.versionName);
			gameConfig.setVersionCode(packageInfo.versionCode + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Scans running processes for one whose package list contains this app and stores its pid,
		// logging every package seen.
		List<ActivityManager.RunningAppProcessInfo> procInfos = null;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			procInfos = am.getRunningAppProcesses();
		}
		// getRunningAppProcesses may return null or an empty list, so the loop is guarded and pid
		// is then left unset.
		if (procInfos != null && !procInfos.isEmpty()) {
			for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
				for (String pkgName : procInfo.pkgList) {
					if (gameConfig.packageName.equals(pkgName)) {
						gameConfig.setPid(procInfo.pid);
					}
					BaseUtils.logDebug("BaseUtils", pkgName + ":" + procInfo.pid);
				}
			}
		}

		// 签名
		try {
			// Each signing certificate is hashed with SHA and Base64 encoded. With several
			// certificates the last one wins, because each result overwrites the previous one.
			PackageInfo info = context.getPackageManager().getPackageInfo(gameConfig.packageName, PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// Base64.DEFAULT wraps the output and ends it with a newline.
				String signatureResult = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				gameConfig.setSignature(signatureResult);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return gameConfig;
	}

	public static String getOrCreateNotRegistUserName() {
		// Fallback order is the stored name, then uniqueId, then adid, and last "OAS_ANDROID_"
		// plus System.nanoTime().
		String username = (String) getStoredValue("notRegistUserName", "");
		if (TextUtils.isEmpty(username)) {
			username = GameConfig.getInstance().uniqueId;
		}
		if (TextUtils.isEmpty(username)) {
			username = GameConfig.getInstance().adid;
		}
		if (TextUtils.isEmpty(username)) {
			username = "OAS_ANDROID_" + System.nanoTime();
		}
		// The result is saved on every call, so once a name has been generated later calls return
		// the same one.
		saveValue("notRegistUserName", username);
		return username;
	}

	public static boolean isNetworkAvailable(Context context) {
		// False when there is no ConnectivityManager or no active network; otherwise it follows
		// NetworkInfo.isAvailable.
		boolean networkAvailable = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			networkAvailable = false;
		} else {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null) {
				networkAvailable = networkInfo.isAvailable();
			}
		}
		return networkAvailable;
	}

	public static void updateNetworkType(Context context) {
		// Updates the shared networkAvailable flag that flushPendingReports and isWifiConnected
		// read, then records the network type and subtype in GameConfig.
		if (!isNetworkAvailable(context)) {
			SdkConfig.networkAvailable = false;
		} else {
			SdkConfig.networkAvailable = true;
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
			if (activeInfo != null && activeInfo.isConnected()) {
				// A type name of "MOBILE" is shortened to "mob"; other names such as "WIFI" are
				// stored as they are.
				GameConfig.getInstance().networkType = "MOBILE".equals(activeInfo.getTypeName()) ? "mob" : activeInfo.getTypeName();
				if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					BaseUtils.logDebug("BaseUtils", activeInfo.getTypeName() + "--" + activeInfo.getExtraInfo());
					GameConfig.getInstance().networkSubtype = "wifi";
				} else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) { // 移动数据
					String netType = "";
					// Mobile subtypes are grouped into 2G, 3G or 4G, so NETWORK_TYPE_HSPAP gives
					// "3G" and NETWORK_TYPE_LTE gives "4G".
					switch (activeInfo.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_IDEN:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_GSM:
						netType = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
					case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
						netType = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
					case TelephonyManager.NETWORK_TYPE_IWLAN:
						netType = "4G";
						break;
					default:
						// Unknown subtypes keep the system subtype name, or an empty string when
						// that is null.
						netType = activeInfo.getSubtypeName() == null ? "" : activeInfo.getSubtypeName();
					}
					GameConfig.getInstance().networkSubtype = netType;
					BaseUtils.logDebug("BaseUtils", "Mobile：  " + netType + "---" + activeInfo.getSubtypeName() + "--"
							+ activeInfo.getExtraInfo());
				} else {
					GameConfig.getInstance().networkSubtype = activeInfo.getTypeName() == null ? "" : activeInfo.getTypeName();
				}
			} else {
				// Available but not connected clears networkDetail, while networkType and
				// networkSubtype keep their earlier values.
				SdkConfig.networkDetail = "";
			}
		}
	}

	public static boolean isWifiConnected(Context context) {
		// Relies on the cached flag, so it returns false until updateNetworkType has seen a
		// connection.
		if (SdkConfig.networkAvailable) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
				return true;
			}
		}
		return false;
	}

	public static void registerNetworkReceiver(BroadcastReceiver receiver, String action, Context context) {
		// Only CONNECTIVITY_ACTION is registered, whatever the action argument says.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		try {
			context.registerReceiver(receiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed registration is followed by an unregister attempt, whose own errors are
			// swallowed.
			unregisterNetworkReceiver(receiver, context);
		}
	}

	public static void unregisterNetworkReceiver(BroadcastReceiver receiver, Context context) {
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null parent means the layout's root LayoutParams are not applied until the view is added
	 * to a parent.
	 */
	public static View inflateView(Activity activity, int layoutId) {
		return activity.getLayoutInflater().inflate(layoutId, null);
	}

	public static View inflateLayout(Activity activity, int layoutId) {
		return activity.getLayoutInflater().inflate(layoutId, null);
	}

	public static void initDisplayMetrics(Activity activity) {
		// getMetrics gives the usable display area without system bars, and these values fill
		// screenSize, density and an initial width, height and dpi.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		GameConfig.getInstance().setScreenSize(dm.widthPixels + "_" + dm.heightPixels);
		GameConfig.getInstance().setScreenDensity(String.valueOf(dm.density));
		GameConfig.getInstance().screenHeight = "" + dm.heightPixels;
		GameConfig.getInstance().screenWidth = "" + dm.widthPixels;
		GameConfig.getInstance().densityDpi = dm.densityDpi;
		BaseUtils.logDebug("BaseUtils",
				GameConfig.getInstance().screenWidth + " " + GameConfig.getInstance().screenHeight + " " + android.os.Build.MANUFACTURER);

		// API 17及以上取真实屏幕尺寸
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// On API 17 and above, the real full-screen size replaces width, height and dpi, but
			// screenSize keeps the usable-area string, for example "1080_1794".
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			int realWidth = metrics.widthPixels;
			int realHeight = metrics.heightPixels;
			GameConfig.getInstance().screenHeight = "" + realHeight;
			GameConfig.getInstance().screenWidth = "" + realWidth;
			GameConfig.getInstance().densityDpi = metrics.densityDpi;
			BaseUtils.logDebug("BaseUtils", GameConfig.getInstance().screenWidth + " " + GameConfig.getInstance().screenHeight);
		}
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * Returns 1 until initDisplayMetrics has run.
	 */
	public static float getDensity() {
		return density;
	}

	public static boolean isValidPath(String link) {
		// matches() needs the whole string to match, so any '&' or '#' anywhere, or an empty
		// string, fails.
		String regex = "^[^&#]+";
		return matchesRegex(link, regex);
	}

	/**
	 * Digits only and at least one, so "123" passes while "12a" and "" fail.
	 */
	public static boolean isNumeric(String value) {
		String regex = "^[0-9]+";
		return matchesRegex(value, regex);
	}

	/**
	 * Letters, digits and underscore only; "user_1" passes, "user-1" fails.
	 */
	public static boolean isAlphanumeric(String value) {
		String regex = "^[a-zA-Z0-9_]+";
		return matchesRegex(value, regex);
	}

	public static boolean isValidEmail(String email) {
		boolean match = false;
		Pattern pattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
		if (email == null || !pattern.matcher(email).matches()) {
			match = false;
		} else {
			match = true;
		}
		return match;
	}

	public static boolean matchesRegex(String value, String regex) {
		// Matching is case-insensitive, including for non-ASCII letters, and covers the whole
		// value.
		int flags = Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE;
		return Pattern.compile(regex, flags).matcher(value).matches();
	}

	public static int getResourceId(String packageName, String type, String res) {
		int id = 0;
		try {

			// Inner R classes are named like "<package>.R$string", so the part after '$' is
			// compared with the type.
			Class[] classes = Class.forName(packageName + ".R").getClasses();
			Class target = null;
			for (int i = 0; i < classes.length; i++) {
				if (classes[i].getName().split("\\$")[1].equals(type)) {
					target = classes[i];
					break;
				}
			}
			if (null != target) {
				// Reads the static int field named res. Any missing class, type or field is caught
				// and gives 0.
				id = target.getField(res).getInt(target);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return id;
		}
		return id;
	}

	public static int getResourceIdentifier(String type, String name) {
		// Uses the system resource lookup under DbHelper's package name, and returns 0 when the
		// name is unknown.
		String pkgName = DbHelper.getPackageName();
		return DbHelper.getContext().getResources().getIdentifier(name, type, pkgName);
	}

	/**
	 * 用于清除角色信息
	 *
	 * @return
	 */
	public static boolean clearGameRoleInfo() {
		// Role data in the reporter is always cleared, and user fields are blanked only when a
		// user exists; the result is always true.
		AnalyticsReporter.clearRoleInfo();
		if (SdkConfig.userInfo != null) {
			SdkConfig.userInfo.setServerID("");
			SdkConfig.userInfo.setServerName("");
			SdkConfig.userInfo.setServerType("");
			SdkConfig.userInfo.setRoleID("");
			SdkConfig.userInfo.setGameNickname("");
		}
		return true;
	}

	/**
	 * 无标题的Dialog
	 *
	 * @param mContext
	 * @param message
	 */
	public static void showNoTitleDialog(Context mContext, String message) {
		// The language is used only to resolve the texts; the dialog is built with the original
		// context.
		String language = TextUtils.isEmpty(GameConfig.getInstance().language) ? "" : GameConfig.getInstance().language;
		Context localizedContext = mContext;
		if (!TextUtils.isEmpty(language)) {
			localizedContext = LanguageUtils.applyLanguage(mContext, language);
		}

		final AlertDialog dialog = new AlertDialog.Builder(mContext)
				.create();
		// show() comes before setContentView, since an AlertDialog sets up its window content when
		// shown and would otherwise replace the custom layout.
		dialog.show();
		dialog.setContentView(R.layout.oasisgames_sdk_common_dialog_notitle);
		TextView title = (TextView) dialog.findViewById(R.id.oasisgames_sdk_common_dialog_title);
		TextView content = (TextView) dialog.findViewById(R.id.oasisgames_sdk_common_dialog_notitle_content);
		TextView btnSure = (TextView) dialog.findViewById(R.id.oasisgames_sdk_common_dialog_notitle_sure);

		title.setText(localizedContext.getString(R.string.oasisgames_sdk_login_accredit_title));
		// message is a string resource name resolved by reflection, not the text shown.
		content.setText(localizedContext.getString(getResourceId("com.lannorio.sdk.activity", "string", message)));
		btnSure.setText(localizedContext.getString(R.string.oasisgames_sdk_common_btn_sure));
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		// The shared layout has a cancel button, which this single-button dialog hides.
		TextView btnCancle = (TextView) dialog.findViewById(R.id.oasisgames_sdk_common_dialog_notitle_cancle);
		btnCancle.setVisibility(View.GONE);
	}

	/**
	 * 活动监控
	 *
	 * @param activity
	 */
	@SuppressWarnings("unused")
	public static void trackOnCreate(Activity activity) {
		// ActivityTracker receives each lifecycle callback; the host activity must forward all of
		// them for the tracker to stay consistent.
		ActivityTracker.onCreate(activity);
	}

	public static void trackOnStart(Activity activity) {
		ActivityTracker.onStart(activity);
	}

	@SuppressWarnings("unused")
	public static void trackOnRestart(Activity activity) {
	}

	public static void trackOnResume(Activity activity) {
		ActivityTracker.onResume(activity);
	}

	public static void trackOnPause(Activity activity) {
		ActivityTracker.onPause(activity);
	}

	public static void trackOnStop(Activity activity) {
		ActivityTracker.onStop(activity);
	}

	public static void trackOnDestroy(Activity activity) {
		// Besides tracking, destroy releases the analytics reporter and closes the database when
		// it is open.
		ActivityTracker.onDestroy(activity);
		AnalyticsReporter.release();

		if (SdkConfig.databaseOpen) {
			DbHelper.getDatabase().close();
		}
	}

	/**
	 * 发送事件跟踪
	 *
	 * @param event
	 * @param params
	 * @param properties
	 * @param sendType
	 */
	public static void trackEvent(String event, Map<String, Object> params, Map<String, Object> properties,
			int sendType) {
		// Empty or null event names are dropped before any routing.
		if (TextUtils.isEmpty(event)) {
			return;
		}
		// sendType is a bit set: 0x10 sends to AnalyticsReporter, 1 to the revenue tracker with
		// zero revenue, and 0x100 to Firebase. For example 0x111 (273) goes to all three, and 0 or
		// a negative value becomes 16.
		if (sendType <= 0) { // 适当处理，以免上层开发人员传递错误的值，当传入小于等于0时，只上传给游戏分析
			sendType = 16;
		}
		if ((sendType & 0x10) == 16) {
			AnalyticsReporter.trackEvent(event, params, properties);
			PlatformBridge.logApiCall(Log.INFO, true, "eventreport", params, "事件名称" + event + "已上报MData");
		}

		if ((sendType & 1) == 1) {
			AnalyticsReporter.trackRevenue(event, Double.valueOf(0.0), "", params);
			PlatformBridge.logApiCall(Log.INFO, true, "eventreport", params, "事件名称" + event + "已上报Adjust");
		}

		if ((sendType & 0x100) == 256) {
			Bundle bundle = new Bundle();
			// Firebase gets every value as a string through concatenation, so a null value becomes
			// "null".
			if (params != null && !params.isEmpty()) {
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					bundle.putString(entry.getKey(), entry.getValue() + "");
				}
			}
			try {
				// Firebase failures are caught and printed, so the other routes are unaffected.
				FirebaseAnalytics.getInstance(DbHelper.getContext()).logEvent(event, bundle);
				PlatformBridge.logApiCall(Log.INFO, true, "eventreport", params, "事件名称" + event + "已上报Firebase");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上报收入金额
	 *
	 * @param activity
	 * @param eventName
	 * @param revenue
	 * @param params
	 */
	public static void trackRevenue(Activity activity, String eventName, double revenue, String currencyCode,
			Map<String, Object> params) {
		// Zero or negative revenue is ignored.
		if (revenue <= 0) {
			return;
		}
		AnalyticsReporter.trackRevenue(eventName, revenue, currencyCode, params);
	}

	/**
	 * DeepLink数据处理
	 *
	 * @param activity
	 * @param deepLinkUrl
	 */
	public static void trackDeepLink(Activity activity, Uri deepLinkUrl) {
		// Passes the deep link to Adjust for attribution.
		Adjust.appWillOpenUrl(deepLinkUrl);
	}

	/**
	 * 获取当前用户登陆信息
	 * 
	 * @return UserInfo
	 *
	 */
	public static UserInfo getUserInfo() {
		// Returns the shared userInfo only when both uid and token are non-empty, and null
		// otherwise.
		if (isLoggedIn()) {
			logMessage(1,
					"OASISPlatform.getUserInfo<br>用户信息：UID=" + SdkConfig.userInfo.uid + ";Token=" + SdkConfig.userInfo.token
							+ ";ServerID=" + SdkConfig.userInfo.serverID + ";roleID=" + SdkConfig.userInfo.roleID);
			return SdkConfig.userInfo;
		}
		return null;
	}

	/**
	 * 恢复用户信息
	 */
	public static void restoreCurrentUser() {
		// The stored JSON is handed to OrderManager only when one exists; init clears it, so this
		// does nothing before a new login saves it.
		final String sUserInfos = (String) getStoredValue("currentuserinfos", "");
		if (!TextUtils.isEmpty(sUserInfos)) {
			OrderManager.getInstance().restoreUser(sUserInfos);
		}
	}

	/**
	 * 用于更改角色信息
	 *
	 * @param serverID
	 *            服务器ID
	 * @param serverName
	 *            服务器名
	 * @param serverType
	 *            服区type
	 * @param gameNickName
	 *            游戏角色昵称
	 * @param roleId
	 *            角色唯一Id
	 * @param roleLevel
	 *            角色等级
	 * @param vipLevel
	 *            VIP等级
	 */
	public static void updateRoleInfo(String serverID, String serverName, String serverType, String gameNickName,
			String roleId, int roleLevel, int vipLevel) {
		// Without a logged-in userInfo the call changes nothing and sends no event.
		if (null != SdkConfig.userInfo) {
			// The change check runs before roleID is overwritten below; reordering would always
			// compare the new id with itself.
			final AtomicBoolean isRoleChange = new AtomicBoolean(false); // 用以判断新上报的roleId是否一致
			BaseUtils.logDebug("BaseUtils_Mdata", "游戏roleId：" + roleId + "；SDK roleID：" + SdkConfig.userInfo.roleID);
			// A null roleId never counts as a change, and ids differing only in letter case count
			// as the same.
			if (roleId != null && !roleId.equalsIgnoreCase(SdkConfig.userInfo.roleID)) {
				isRoleChange.set(true);
			}
			// Empty arguments keep the existing values, so callers can update one field at a time.
			if (!TextUtils.isEmpty(serverID)) {
				SdkConfig.userInfo.serverID = serverID;
			}
			if (!TextUtils.isEmpty(serverName)) {
				SdkConfig.userInfo.serverName = serverName;
			}

			if (!TextUtils.isEmpty(serverType)) {
				SdkConfig.userInfo.serverType = serverType.toLowerCase();
			}

			if (!TextUtils.isEmpty(gameNickName)) {
				SdkConfig.userInfo.gameNickname = gameNickName;
			}
			if (!TextUtils.isEmpty(roleId)) {
				SdkConfig.userInfo.roleID = roleId;
			}

			// Level and VIP level are always overwritten, even when zero or negative.
			SdkConfig.userInfo.level = roleLevel;
			SdkConfig.userInfo.vip_level = vipLevel;

			try {
				AdjustAttribution attribution = Adjust.getAttribution();
				Map<String, Object> params1 = new HashMap<>();
				params1.put("uid", SdkConfig.userInfo.uid);
				params1.put("roleid", TextUtils.isEmpty(SdkConfig.userInfo.roleID) ? "" : SdkConfig.userInfo.roleID);
				params1.put("username", TextUtils.isEmpty(SdkConfig.userInfo.username) ? "" : SdkConfig.userInfo.username);
				params1.put("serverid", TextUtils.isEmpty(SdkConfig.userInfo.serverID) ? "" : SdkConfig.userInfo.serverID);
				params1.put("servertype", TextUtils.isEmpty(SdkConfig.userInfo.serverType) ? "" : SdkConfig.userInfo.serverType);
				params1.put("servername", TextUtils.isEmpty(SdkConfig.userInfo.serverName) ? "" : SdkConfig.userInfo.serverName);
				if (null != attribution) {
					params1.put("channel3", TextUtils.isEmpty(attribution.adgroup) ? "" : attribution.adgroup);
					params1.put("channel4", TextUtils.isEmpty(attribution.creative) ? "" : attribution.creative);
				} else {
					params1.put("channel3", "");
					params1.put("channel4", "");
				}
				params1.put("platform", TextUtils.isEmpty(SdkConfig.userInfo.platform) ? "" : SdkConfig.userInfo.platform);
				// Negative levels are reported as 0 in the event, while userInfo keeps the raw
				// value.
				params1.put("level", roleLevel < 0 ? 0 : roleLevel);
				AnalyticsReporter.trackEvent("sdk_setuserinfo", params1, null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				// The role event goes out only when a role id is known, and the role-mismatch
				// report is sent only after it.
				if (null != SdkConfig.userInfo && null != SdkConfig.userInfo.roleID && !TextUtils.isEmpty(SdkConfig.userInfo.roleID)) {
					Map<String, Object> params2 = new HashMap<>();
					params2.put("uid", SdkConfig.userInfo.uid);
					params2.put("roleid", TextUtils.isEmpty(SdkConfig.userInfo.roleID) ? "" : SdkConfig.userInfo.roleID);
					params2.put("username", TextUtils.isEmpty(SdkConfig.userInfo.username) ? "" : SdkConfig.userInfo.username);
					params2.put("serverid", TextUtils.isEmpty(SdkConfig.userInfo.serverID) ? "" : SdkConfig.userInfo.serverID);
					params2.put("servertype", TextUtils.isEmpty(SdkConfig.userInfo.serverType) ? "" : SdkConfig.userInfo.serverType);
					params2.put("servername", TextUtils.isEmpty(SdkConfig.userInfo.serverName) ? "" : SdkConfig.userInfo.serverName);
					AdjustAttribution attribution = Adjust.getAttribution();
					if (null != attribution) {
						params2.put("channel3", TextUtils.isEmpty(attribution.adgroup) ? "" : attribution.adgroup);
						params2.put("channel4", TextUtils.isEmpty(attribution.creative) ? "" : attribution.creative);
					} else {
						params2.put("channel3", "");
						params2.put("channel4", "");
					}
					AnalyticsReporter.trackEvent("sdk_setuserinfo_roleid", params2, null);
					if (isRoleChange.get()) {
						new EventReporter().onRoleMismatch();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Pending orders are retried once the role data is set, whether or not the events were
			// sent.
			OrderManager.getInstance().retryPendingOrders();
		}
	}

	public static Context getLocalizedContext(Context context) {
		// Returns the input context unchanged when no language is set.
		String language = GameConfig.getInstance().language;
		if (!TextUtils.isEmpty(language)) {
			context = LanguageUtils.applyLanguage(context, language);
		}
		return context;
	}

	public static void changeLanguage(Context context, OASISPlatformConstant.Language lang) {
		// Maps the enum to a language code; an empty code leaves every setting unchanged.
		String language = GameConfig.getInstance().getLanguageCode(lang);
		if (!TextUtils.isEmpty(language)) {
			GameConfig.getInstance().language = language;
			// set config
			LanguageUtils.applyLanguage(context, language);
			// The registration service is started only when Google Play services are available.
			if (isGooglePlayAvailable(context)) {
				Intent intent = new Intent(context, RegistrationIntentService.class);
				try {
					// Android O and later need startForegroundService to start a service from the
					// background.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						context.startForegroundService(intent);
					} else {
						context.startService(intent);
					}
				} catch (Exception e) {
					Exception wrapExp = new Exception("BaseUtils.changeLanguage()", e);
					// Start failures are wrapped and sent to Crashlytics only when Fabric is
					// initialized; otherwise they are dropped.
					if (Fabric.isInitialized()) {
						Crashlytics.logException(wrapExp);
					}
				}

			}

			// The language is passed on only when that integration is enabled.
			if (PlatformBridge.isKtPlayAvailable()) {
				KtplayWrapper.setLanguage(language, "");
			}
		}
	}

	/**
	 * @param logLevel
	 * @param tag
	 * @param message
	 */
	private static void printLog(final int logLevel, String tag, String message) {
		// Null or empty messages are logged as an empty string.
		if (TextUtils.isEmpty(message)) {
			message = "";
		}
		// Debug output appears only in test or dev mode; warnings and errors are always written,
		// all under one common tag as "tag;message".
		if (Log.DEBUG == logLevel) {
			if(isTestMode()){
				Log.d("AcmeSdk",tag+";"+message);
			}
		} else if (Log.WARN == logLevel) {
			Log.w("AcmeSdk",tag+";"+message);
		} else if (Log.ERROR == logLevel) {
			Log.e("AcmeSdk",tag+";"+message);
		}
	}

	public static void logDebug(String tag, String message) {
		printLog(Log.DEBUG, tag, message);
	}

	public static void logWarn(String tag, String message) {
		printLog(Log.WARN, tag, message);
	}

	public static void logError(String tag, String message) {
		printLog(Log.ERROR, tag, message);
	}

	public static boolean isLoggedIn() {
		return SdkConfig.userInfo != null
				&& !TextUtils.isEmpty(SdkConfig.userInfo.uid) && !TextUtils.isEmpty(SdkConfig.userInfo.token);
	}

	/**
	 * True only when the previous uid is present and equals a non-empty current uid.
	 */
	public static boolean isUidUnchanged() {
		return SdkConfig.userInfo != null && SdkConfig.userInfo.uidOld != null && SdkConfig.userInfo.uid != null
				&& !TextUtils.isEmpty(SdkConfig.userInfo.uid) && SdkConfig.userInfo.uidOld.equals(SdkConfig.userInfo.uid);
	}

	public static void logMessage(final int logLevel, final String logInfo) {
	}

	// 转换为BASE64码
	public static String imageToBase64(String imagePath) {
		// Returns "" for a null or empty path, and also when compressing fails.
		if (TextUtils.isEmpty(imagePath)) {
			return "";
		}
		Bitmap bitmap = null;

		BitmapUtils.readRotation(imagePath);

		// The first decode uses zero target sizes; on OutOfMemoryError it is retried once with the
		// 480 and 800 options.
		try {
			bitmap = BitmapUtils.decodeWithOptions(imagePath,
					new TargetImageOptions(0, 0, 0, true, false, false));
		} catch (OutOfMemoryError e) {
			bitmap = BitmapUtils.decodeWithOptions(imagePath,
					new TargetImageOptions(480, 800, 0, true, false, false));
		}

		// Extensions other than jpg, jpeg or png, in the exact cases listed, are compressed as
		// JPEG.
		String fileType = imagePath.substring(imagePath.lastIndexOf(".") + 1);
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		if ("jpg".equals(fileType) || "jpeg".equals(fileType) || "JPG".equals(fileType) || "JPEG".equals(fileType)) {
			format = Bitmap.CompressFormat.JPEG;
		} else if ("png".equals(fileType) || "PNG".equals(fileType)) {
			format = Bitmap.CompressFormat.PNG;
		}

		String imageBase64 = "";
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			bitmap.compress(format, 100, baos);

			byte[] bytes = baos.toByteArray();
			// Output above 500 KB is compressed again at a scaled quality; 1000000 bytes gives
			// 512000 / 1000000 * 100 = 51.2, which truncates to 51.
			if (bytes.length > 500 * 1024.0) {
				int quality = (int) (500 * 1024.0 / bytes.length * 100);
				if (quality > 0 && quality < 100) {// 等于100的时候相当于压缩了0%
					baos.reset();
					bitmap.compress(format, quality, baos);
				}
			}

		} catch (Exception e) {
			if (bitmap != null) {
				bitmap.recycle();
			}
			return imageBase64;
		}
		if (bitmap != null) {
			bitmap.recycle();
		}
		// The bitmap has already been recycled, so only the bytes in the stream are encoded.
		imageBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		return imageBase64;
	}

	public static boolean hasCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	public static boolean isGooglePlayAvailable(Context context) {
		// Exceptions from the availability check count as unavailable.
		boolean googlePlayAvailable = false;
		try {
			int responseCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
			googlePlayAvailable = ConnectionResult.SUCCESS == responseCode;
		}catch (Exception e){
			googlePlayAvailable = false;
		}
		return googlePlayAvailable;
	}

	/**
	 * 查询内购物详情信息： json{ 成功：状态码，商品列表或者为空 ， 失败：错误代码， 错误信息}，结果通过OasisCallback返回
	 * 
	 * @param activity
	 * @param pIdsList
	 * @param callback
	 */
	public static void queryInventory(final Activity activity, final List<String> pIdsList, final OasisCallback callback) {

		// Marks a lookup as running; every return and completion path below clears the flag before
		// calling back.
		inquiryRunning = true;
		String base64EncodedPublicKey = GameConfig.getInstance().googlePublicKey;
		// Without a public key, billing setup cannot start, so the call fails before any billing
		// code is created.
		if (TextUtils.isEmpty(base64EncodedPublicKey)) {
			BaseUtils.logError("queryInventoryAsync", "Please put your app's public key in res/values/trackinfo.xml.");
			inquiryRunning = false;
			callback.error("Please put your app's public key in res/values/trackinfo.xml.");
			return;
		}

		// 1 去google_play上查询商品信息
		final IabHelper helper = new IabHelper(
				activity.getApplicationContext(), base64EncodedPublicKey);
		// Setup runs asynchronously; the inventory query starts only from its success path.
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					BaseUtils.logError("queryInventoryAsync", "Problem setting up in-app billing: "
							+ IabHelper.getResponseDesc(result.getResponse()));
					inquiryRunning = false;
					helper.dispose();
					callback.error(IabHelper.getResponseDesc(result.getResponse()));

					return;
				}

				if (helper == null) {
					inquiryRunning = false;
					callback.error("Unknown");
					return;
				}
				try {
					// True asks for SKU details of the given ids as well as owned items.
					helper.queryInventoryAsync(true, pIdsList, new IabHelper.QueryInventoryFinishedListener() {
						@Override
						public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
							// Cleared before any result handling, so the callback may start a new
							// lookup.
							inquiryRunning = false;
							helper.dispose();
							if (result.isFailure()) {
								// 若商品获取异常
								BaseUtils.logError("queryInventoryAsync", "query fail. \n" + result.getMessage() + "\n");
								callback.error(result.getMessage());
								return;
							}
							if (null == inventory) {
								callback.error("Inventory is empty!");
								return;
							}
							Map<String, ProductInfo> maps = new HashMap<>();
							// Map keys are the inventory's SKU keys; type "inapp" marks the
							// product as consumable.
							for (Map.Entry<String, SkuDetails> entry : inventory.getSkuMap().entrySet()) {
								SkuDetails skuDetails = entry.getValue();

								ProductInfo productInfo = new ProductInfo();
								productInfo.setChannel("google");
								productInfo.setmCurrencyCode(skuDetails.getCurrencyCode());
								productInfo.setmDescription(skuDetails.getDescription());
								productInfo.setmIsConsumable("inapp".equals(skuDetails.getType()));
								productInfo.setPrice(String.valueOf(skuDetails.getPrice()));
								productInfo.setProductId(skuDetails.getSku());
								productInfo.setProduct_type(skuDetails.getType());

								maps.put(entry.getKey(), productInfo);
							}
							callback.success(maps);

						}
					});
				} catch (Exception e) {
					// Another billing operation in progress makes queryInventoryAsync throw, which
					// is reported here as an error.
					inquiryRunning = false;
					helper.dispose();
					callback.error("Can't start async operation (queryInventory) because another async operation is in progress.");
				}
			}
		});
	}

	public static void notifyPaymentResult(PayInfoDetail payInfoDetail, int payStatus, String errorMsg) {
		// platformInterfaceForPayment takes priority; platformInterface is notified only when it is null, so
		// exactly one of them receives the result.
		if (null != SdkConfig.platformInterfaceForPayment) {
			SdkConfig.platformInterfaceForPayment.paymentCallback(payInfoDetail == null ? "" : payInfoDetail.pay_way, payStatus,
					errorMsg);
			PlatformBridge.paymentCallback(payInfoDetail == null ? "" : payInfoDetail.pay_way, payStatus,
					errorMsg);
		} else if (null != SdkConfig.platformInterface) {
			SdkConfig.platformInterface
					.paymentCallback(payInfoDetail == null ? "" : payInfoDetail.pay_way, payStatus, errorMsg);
			PlatformBridge.paymentCallback(payInfoDetail == null ? "" : payInfoDetail.pay_way, payStatus,
					errorMsg);
		} else {
			// With neither set, the result is only logged.
			logError("payInfoToGame", "OASISPlatformInterface 未初始化，无法回调paymentCallback。");
		}
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		// Any package name the package manager cannot find counts as not installed.
		PackageInfo packageInfo;
		try {
			PackageManager packageManager = context.getPackageManager();
			packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SERVICES);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		return packageInfo != null;
	}

	public static String getSdkVersion() {
		return "4.15.16";
	}

	public static void showConfirmDialog(Context context, String message, String positiveBtnText,
			DialogInterface.OnClickListener positiveClickListener, String negativeBtnText,
			DialogInterface.OnClickListener negativeClickListener) {
		// Shown only in sandbox mode; elsewhere the call does nothing. The dialog cannot be
		// dismissed by back or outside taps.
		if (isSandboxEnabled()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("沙箱通知").setMessage(message).setCancelable(false);
			// A button is added only when both its text and its listener are given.
			if (!TextUtils.isEmpty(positiveBtnText) && null != positiveClickListener) {
				builder.setPositiveButton(positiveBtnText, positiveClickListener);
			}
			if (!TextUtils.isEmpty(negativeBtnText) && null != negativeClickListener) {
				builder.setNegativeButton(negativeBtnText, negativeClickListener);
			}
			builder.show();
		}
	}

	/**
	 *
	 * @param context
	 * @param productIds
	 * @param callback
	 */
	public static void getProductData(final Context context, final List<String> productIds,
			final OasisCallback callback) {
		// 01 若商品id列表为空
		if (productIds.isEmpty()) {
			// productIds must be non-null, and an empty list fails at once; after that, the
			// running flag blocks overlapping lookups.
			BaseUtils.logError("获取本地商品异常：", "请检查传入的product IDs,不能为空");
			callback.error("请检查传入的product IDs,不能为空");
			return;
		}
		// S02 若商品id列表不为空
		// S03 若线程正在搜索商品
		if (inquiryRunning) {
			// W04 返回错误：请等待
			callback.error("Thread is running, wait a moment.");
			return;
		}

		// S05 若在线沙箱模式运行
		if (BaseUtils.isSandboxEnabled()) {
			// Sandbox mode asks the server for sandbox products instead of any store, and clears
			// the flag in each listener path.
			inquiryRunning = true;

			OrderManager.getInstance().querySandboxProducts(new RequestCallback() {
				@Override
				public void success(Object obj, String message, String type) {
					Map<String, ProductInfo> maps = new HashMap<>();
					List<PayInfoDetail> list = (List<PayInfoDetail>) obj;
					// Results are keyed by the requested sku, and server entries with other ids
					// are skipped; when no requested id matches, the caller gets "Inventory is
					// empty!".
					for (String sku : productIds) {
						for (PayInfoDetail payInfoDetail : list) {
							if (sku.equals(payInfoDetail.price_product_id)) {
								ProductInfo productInfo = new ProductInfo();
								productInfo.setChannel("sandbox");
								productInfo.setmCurrencyCode(payInfoDetail.currency);
								productInfo.setmDescription(payInfoDetail.fb_description);
								productInfo.setmIsConsumable(true);
								productInfo.setPrice(payInfoDetail.amount);
								productInfo.setProductId(payInfoDetail.price_product_id);
								productInfo.setProduct_type("sandbox_inapp");

								maps.put(sku, productInfo);
							}
						}
					}
					inquiryRunning = false;
					if (!maps.isEmpty()) {
						callback.success(maps);
					} else {
						callback.error("Inventory is empty!");
					}

				}

				@Override
				public void exception(Exception ex) {
					ex.printStackTrace();
					inquiryRunning = false;
					callback.error("网络异常，请稍后重试");
				}

				@Override
				public void fail(String errorCode, String msg) {
					inquiryRunning = false;
					callback.error("发生错误：" + errorCode + ":" + msg);
				}
			});

		} else {
			// Samsung is chosen by the configured store channel, ignoring case, and also needs
			// Samsung IAP enabled and the Samsung store installed; every other channel uses Google
			// Play.
			if ("Samsung".equalsIgnoreCase(GameConfig.getInstance().storeChannel)) {
				if (PlatformBridge.isSamsungAvailable()
						&& BaseUtils.isPackageInstalled(context, "com.sec.android.app.samsungapps")) {
					// The context must be an Activity on both store paths.
					queryInventorySamsung((Activity) context, productIds, callback);
				} else {
					callback.error("不支持三星支付，无法返回三星商店商品信息");
					logError("三星支付异常：", "不支持三星支付，无法返回三星商店商品信息");
				}
			} else {
				// 其它版本都走google支付流程
				queryInventory((Activity) context, productIds, callback);
			}
			
		}

	}

	private static void queryInventorySamsung(Activity activity, final List<String> productIds,
			final OasisCallback callback) {
		inquiryRunning = true;
		StringBuilder paramsBuilder = new StringBuilder();
		// Joins the ids with commas and no trailing comma, so ["a","b","c"] gives "a,b,c".
		for (int i = 0; i < productIds.size(); i++) {
			if (i + 1 == productIds.size()) {
				paramsBuilder.append(productIds.get(i));
			} else {
				paramsBuilder.append(productIds.get(i)).append(",");
			}
		}

		// Test mode selects the Samsung test operation mode; production otherwise.
		HelperDefine.OperationMode mode = !isTestMode()
				? HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION : HelperDefine.OperationMode.OPERATION_MODE_TEST;
		IapHelper helper = IapHelper.getInstance(activity.getApplicationContext());
		helper.setOperationMode(mode);
		helper.getProductsDetails(paramsBuilder.toString(), new OnGetProductsDetailsListener() {
			@Override
			public void onGetProducts(ErrorVo errorVo, ArrayList<ProductVo> productList) {
				// Cleared before the result is processed, in the same way as the Google path.
				inquiryRunning = false;
				Map<String, ProductInfo> maps = new HashMap<>();
				// An error code of 0 is treated as success. The success path fails when the
				// product list is empty or contains none of the requested ids.
				if (errorVo != null && errorVo.getErrorCode() == 0) {
					if (productList != null && productList.size() > 0) {
						for (String sku : productIds) {
							for (ProductVo productVo : productList) {
								if (sku.equals(productVo.getItemId())) {
									ProductInfo productInfo = new ProductInfo();
									productInfo.setChannel("samsung");
									productInfo.setmCurrencyCode(productVo.getCurrencyCode());
									productInfo.setmDescription(productVo.getItemDesc());
									productInfo.setmIsConsumable(productVo.getIsConsumable());
									productInfo.setPrice(String.valueOf(productVo.getItemPrice()));
									productInfo.setProductId(productVo.getItemId());
									productInfo.setProduct_type(productVo.getType());

									maps.put(sku, productInfo);
								}
							}
						}
						if (!maps.isEmpty()) {
							callback.success(maps);
						} else {
							callback.error("商品IDS对应的商品信息没在平台配置");
						}
					} else {
						callback.error("Inventory is empty!");
					}
				} else if (errorVo != null) {
					callback.error(errorVo.getErrorCode() + ":" + errorVo.getErrorString());
				} else {
					callback.error("发生数据异常");
				}
			}
		});
	}

	public static int getNavigationBarHeight(Context context) {
		int navigationBarHeight = 0;
		// Returns 0 when no navigation bar is detected or the platform dimension is missing.
		if (hasNavigationBar(context)) {
			Resources rs = context.getResources();
			int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
			if (id > 0) {
				navigationBarHeight = rs.getDimensionPixelSize(id);
			}
		}
		return navigationBarHeight;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private static boolean hasNavigationBar(Context context) {
		// Starts as true, so a device is assumed to have a bar unless a check says otherwise.
		boolean hasBar = true;
		Resources rs = context.getResources();
		// When the platform config flag exists, its value is used unless qemu.hw.mainkeys
		// overrides it: "1" means no bar and "0" means a bar.
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id != 0) {
			hasBar = rs.getBoolean(id);
			// qemu.hw.mainkeys 可覆盖系统配置
			String mainKeysProperty = getMainKeysProperty();
			if ("1".equals(mainKeysProperty)) {
				hasBar = false;
			} else if ("0".equals(mainKeysProperty)) {
				hasBar = true;
			}
		} else {
			// Without the config flag, the result is the inverse of having a permanent menu key.
			hasBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
		}
		return hasBar;
	}

	private static String getMainKeysProperty() {
		String propertyValue = null;
		// Returns null below KitKat or on any reflection failure; null means no override.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			propertyValue = null;
		} else {
			try {
				// SystemProperties is a hidden platform class, so it is reached through
				// reflection.
				@SuppressWarnings("rawtypes")
				Class systemProperties = Class.forName("android.os.SystemProperties");
				@SuppressWarnings("unchecked")
				Method get = systemProperties.getDeclaredMethod("get", String.class);
				get.setAccessible(true);
				propertyValue = (String) get.invoke(null, "qemu.hw.mainkeys");
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return propertyValue;
	}

	public static void writeLogFile(String logName, String log) {
		// Writes only when file logging is enabled; otherwise the call returns without taking the
		// lock.
		if (SdkConfig.logToFile) {
			fileLock.lock();
			FileOutputStream fos = null;

			// One Calendar instance supplies both the file name and the line timestamp, so both
			// show the same moment.
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			int hour24 = c.get(Calendar.HOUR_OF_DAY);

			try {
				String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
				String logDir = storagePath + "/Acmemdatalog/";

				// One file per name, day and hour, e.g.
				// "<logName>-<year>-<month>-<day>--<hour>-<user>.log"; month and day are not
				// zero-padded, and the user part comes from getOrCreateNotRegistUserName.
				String filePath = logDir + String.format("%s-%d-%d-%d--%d-%s.log", logName, year, month, day, hour24,
						BaseUtils.getOrCreateNotRegistUserName());
				logWarn("LogPath:", filePath);
				File dir = new File(logDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(filePath);
				if (!file.exists()) {
					file.createNewFile();
				}
				// Opened in append mode, so each call adds one line to the current hour's file.
				fos = new FileOutputStream(file, true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When the file could not be opened, the lock is released here, because the finally
			// below is not reached on this path.
			if (null == fos) {
				fileLock.unlock();
			} else {
				try {
					hour24 = c.get(Calendar.HOUR_OF_DAY);
					int minute = c.get(Calendar.MINUTE);
					int seconds = c.get(Calendar.SECOND);
					int milliSeconds = c.get(Calendar.MILLISECOND);

					// Timestamp fields are zero-padded, for example "[2000-01-02  03:04:05:006]",
					// followed by the message and a newline.
					String sLogInfo = String.format("[%04d-%02d-%02d  %02d:%02d:%02d:%03d]    %s\n", year, month, day,
							hour24, minute, seconds, milliSeconds, log);
					fos.write(sLogInfo.getBytes());
					fos.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// 关闭输出流
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Releases the lock even when the write or close throws, so later writers
					// never block forever.
					fileLock.unlock();
				}

			}
		}
	}
}
