/*
 * Test harness activity that drives the MelteviaSDK integration from one screen: it forwards each
 * Android lifecycle, activity-result and permission-result event to the SDK, and maps buttons to
 * login, pay, account binding, sharing, event reporting, customer service, voice and photo-saving
 * calls. Startup follows a fixed chain: check the storage permission, request it if missing, and
 * only once it is granted run initSDK and then initVoice. SDK callbacks may arrive off the UI
 * thread, so every toast goes through runOnUiThread. The alertDialog field is the only state
 * shared between methods.
 */
package com.meltevia.integrate;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.meltevia.achive.DialogFactory;
import com.meltevia.integrate.bean.BindAccResult;
import com.meltevia.integrate.bean.CustomerServiceParam;
import com.meltevia.integrate.bean.LoginResult;
import com.meltevia.integrate.bean.RoleParams;
import com.meltevia.integrate.bean.SocialParams;
import com.meltevia.integrate.bean.SubmitExtraDataParams;
import com.meltevia.integrate.bean.VoiceMessage;
import com.meltevia.integrate.callback.AskPermissionCallBack;
import com.meltevia.integrate.callback.BackPressedCallBack;
import com.meltevia.integrate.callback.BindAccCallBack;
import com.meltevia.integrate.callback.CheckPermissionCallBack;
import com.meltevia.integrate.callback.GameInitCallBack;
import com.meltevia.integrate.callback.GameLoginCallBack;
import com.meltevia.integrate.callback.GamePayCallBack;
import com.meltevia.integrate.callback.OpenCustomerServiceCallback;
import com.meltevia.integrate.callback.SavePhotoCallBack;
import com.meltevia.integrate.callback.SocialCallBack;
import com.meltevia.integrate.callback.VoiceCallback;
import com.meltevia.integrate.sdk.PocketSDK;
import com.meltevia.sdk.ParsePayParams;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MainActivity extends Activity {

	/**
	 * Holds whichever permission-explanation dialog was built last; each new dialog in
	 * getPermissions overwrites it, so the cancel buttons always dismiss the most recent one.
	 */
	private AlertDialog alertDialog;

	protected void onResume() {
		super.onResume();
		// The SDK needs every lifecycle transition, so this call comes after the framework's own
		// onResume.
		MelteviaSDK.onResume();
	}

	protected void onPause() {
		super.onPause();
        MelteviaSDK.onPause();
	}
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		{
			try {
				// Loads the class by name at runtime, so a missing class only logs a
				// ClassNotFoundException instead of failing the build; newInstance needs an
				// accessible no-argument constructor, and any other exception from that
				// constructor is not caught here.
				Class userAdapterClass = Class.forName("com.meltevia.integrate.PocketAUser");

				Object userAdapter = userAdapterClass.newInstance();

				// The instance is used only for its toString text in the log.
				Log.e("===========",userAdapter+"");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}

		try {
		// Reads the app's signing certificates so their hashes can be logged for registration with
		// the social login provider.
		PackageInfo info = this.getPackageManager().getPackageInfo(
				this.getPackageName(),
				PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// "SHA" selects SHA-1 in the standard Java security providers, so each certificate
				// yields a 20-byte digest, which is 28 Base64 characters; Base64.DEFAULT also adds
				// a trailing line break to the logged text.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.d("KeyHash:", "KeyHash:" + keyHash);
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}

        // Runs before the layout is set, unlike MelteviaSDK.onCreate, which runs only after initView
        // has wired the buttons.
        MelteviaSDK.launchActivityOnCreate(this, savedInstanceState);

		// Must come before setContentView so the window is already full screen when the layout is
		// inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout is looked up by name rather than by the R class; getIdentifier returns 0 when
		// the name is absent, and setContentView cannot inflate that.
		setContentView(getResources().getIdentifier("cg_test_activity","layout",this.getPackageName()));
		initView();
        //全称传入 Activity 的 OnCreate 方法
		MelteviaSDK.onCreate(this, savedInstanceState);

		//申请SD卡权限
		final String[] permissions = new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
		};

		// Request code 125 is reused by the later settings request, so results for this permission
		// all carry the same code; only "0" (granted) and "1" (not granted) are handled, and any
		// other code leaves the SDK uninitialised.
		MelteviaSDK.checkPermission(this, 125, permissions, new CheckPermissionCallBack() {
			@Override
			public void result(String code) {
				// The check runs on every launch, so once the permission is granted the SDK
				// initialises straight away without a prompt.
				if (code.equals("0")) {
					//权限已被获得
					Log.e("tester checkPermission", "已经获得所有权限了");
					//initSDK
					MelteviaSDK.initSDK(MainActivity.this, new GameInitCallBack() {
						@Override
						public void initSuccess() {
							// Voice is started only inside initSuccess because it depends on the
							// SDK already being initialised; every voice callback is left empty,
							// so voice events are accepted but ignored.
							MelteviaSDK.initVoice(MainActivity.this, new VoiceCallback() {
								@Override
								public void loginCallback(String userId, Integer errorCode) {

								}

								@Override
								public void logoutCallback() {

								}

								@Override
								public void receiveVoiceMsg(VoiceMessage voiceMessage) {

								}

								@Override
								public void onSendAudioMessageCallBack(Long msgId, Integer status, String filePath, String text, Integer duration, Integer chatType, Boolean appendOrder, Integer contentType, Long contentId) {

								}

								@Override
								public void onDownloadCallBack(Integer status, VoiceMessage message, String url) {

								}

								@Override
								public void OnStopAudioSpeechStatusCallBack(Integer status, Long msgId, String filePath, Integer duration, Integer audioSampleType, String appContentJson, String text) {

								}

								@Override
								public void onDownloadByUrlCallBack(Integer status, String message, String url) {

								}
							});

							// initSuccess may run on a worker thread, and Toast must be shown from
							// the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MainActivity.this, "初始化成功！", Toast.LENGTH_SHORT).show();
								}
							});
						}

						@Override
						public void initFail(int code, String msg) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Shows the SDK's own failure text; the numeric code is not
									// shown or logged.
									Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
									Log.e("tester", msg);
								}
							});
						}

						@Override
						public void exInfoBack(String exInfo) {

						}

						@Override
						public void localGoodsCallback(String goods) {

						}
					});

				} else if (code.equals("1")) {
					// Falls through to the explicit request flow, which repeats the same init
					// chain once permission is granted.
					getPermissions(MainActivity.this, 125, permissions);
				}
			}
		});

	}




	/**
	 * Asks the SDK to request the permissions and handles three outcomes: granted starts the same
	 * initSDK and initVoice chain as onCreate, a plain denial offers a retry, and a denial with
	 * "don't ask again" offers the system settings page. Retries call this method again, so the
	 * user can loop until they grant or cancel.
	 */
	public void getPermissions(final Activity activity, final int requestCode, final String[] permissions) {
		MelteviaSDK.requestPermission(activity, requestCode, permissions, new AskPermissionCallBack() {
			@Override
			public void result(String code) {
				if (code.equals("0")) {//获得权限
					// Uses the class's own Toast helper, not android.widget.Toast, so this can run
					// from any thread.
					Toast("获得权限");
					//initSDK
					MelteviaSDK.initSDK(MainActivity.this, new GameInitCallBack() {
						@Override
						public void initSuccess() {
							MelteviaSDK.initVoice(MainActivity.this, new VoiceCallback() {
								@Override
								public void loginCallback(String userId, Integer errorCode) {

								}

								@Override
								public void logoutCallback() {

								}

								@Override
								public void receiveVoiceMsg(VoiceMessage voiceMessage) {

								}

								@Override
								public void onSendAudioMessageCallBack(Long msgId, Integer status, String filePath, String text, Integer duration, Integer chatType, Boolean appendOrder, Integer contentType, Long contentId) {

								}

								@Override
								public void onDownloadCallBack(Integer status, VoiceMessage message, String url) {

								}

								@Override
								public void OnStopAudioSpeechStatusCallBack(Integer status, Long msgId, String filePath, Integer duration, Integer audioSampleType, String appContentJson, String text) {

								}

								@Override
								public void onDownloadByUrlCallBack(Integer status, String message, String url) {

								}
							});
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MainActivity.this, "初始化成功！", Toast.LENGTH_SHORT).show();
								}
							});
						}

						@Override
						public void initFail(int code, String msg) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
									Log.e("tester", msg);
								}
							});
						}

						@Override
						public void exInfoBack(String exInfo) {

						}

						@Override
						public void localGoodsCallback(String goods) {

						}
					});
				} else if (code.equals("1")) {//拒绝权限但不勾选不再提示
					// Each pass creates a fresh dialog and stores it in alertDialog; the earlier
					// one is not dismissed first.
					alertDialog = new AlertDialog.Builder(MainActivity.this).setTitle("拒绝权限但不勾选不再提示,需要xx权限才能xx")
							.setPositiveButton("获取权限", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Re-entering with the original arguments starts a new
									// request, so repeated denials keep bringing the prompt back.
									getPermissions(activity, requestCode, permissions);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									alertDialog.dismiss();
								}
							})
							.create();
					// Blocks dismissal by touching outside, so the user has to pick one of the two
					// buttons.
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();
				} else if (code.equals("2")) {
					alertDialog = new AlertDialog.Builder(MainActivity.this).setTitle("拒绝权限且勾选不再提示,需要跳转设置页面")
							.setPositiveButton("跳转", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//跳转到设置界面
									MelteviaSDK.openPermissionsSetting(MainActivity.this, 125, permissions);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									alertDialog.dismiss();
								}
							})
							.create();
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        //全称传入 Activity 的 onActivityResult 方法
		MelteviaSDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
       //全称传入 Activity 的 onRequestPermissionsResult 方法
		MelteviaSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Looks up every button by resource name, so the layout must define all thirteen ids; a
	 * missing id makes findViewById return null and setting the listener then throws. Each
	 * listener builds fixed test parameters and calls one SDK feature, sending the result to a
	 * toast or the log.
	 */
	public  void initView() {
		Button showLoginbtn = (Button) findViewById(getResources().getIdentifier("login_view_btn", "id", this.getPackageName()));
		Button autoLoginBtn = (Button) findViewById(getResources().getIdentifier("login_btn", "id", this.getPackageName()));
		Button payBtn = (Button) findViewById(getResources().getIdentifier("pay_btn", "id", this.getPackageName()));
		Button personCenterBtn = (Button) findViewById(getResources().getIdentifier("person_center_btn", "id", this.getPackageName()));
		Button shareLinkFbBtn = (Button) findViewById(getResources().getIdentifier("share_link_fb", "id", this.getPackageName()));
		Button sharePicFbBtn = (Button) findViewById(getResources().getIdentifier("share_pic_fb", "id", this.getPackageName()));
		Button inviteFbBtn = (Button) findViewById(getResources().getIdentifier("invite_fb", "id", this.getPackageName()));
		Button pointBtn = (Button) findViewById(getResources().getIdentifier("point", "id", this.getPackageName()));
		Button customerBtn = (Button) findViewById(getResources().getIdentifier("help", "id", this.getPackageName()));
		Button sharePicMessageBtn = (Button) findViewById(getResources().getIdentifier("share_pic_message", "id", this.getPackageName()));
		Button shareLinkMessageBtn = (Button) findViewById(getResources().getIdentifier("share_link_message", "id", this.getPackageName()));
		Button pushBtn = (Button) findViewById(getResources().getIdentifier("push", "id", this.getPackageName()));
		Button adsVideoBtn = (Button) findViewById(getResources().getIdentifier("show_ads_video", "id", this.getPackageName()));


		showLoginbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Presents the login UI even if someone is already signed in, so a success here
				// means the account was switched.
				MelteviaSDK.showLogin(MainActivity.this, 0, new GameLoginCallBack() {
					@Override
					public void loginSuccess(LoginResult loginResult) {
						Toast("切换账号成功！" + loginResult.toJsonString());
						Log.e("tester", "loginWay:" + loginResult.getLoginWay());

					}

					@Override
					public void loginFail(int code, int errorCode, String msg) {
						Toast("切换账号失败！");
					}
				});

			}
		});
		autoLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Despite the button name, this opens the evaluation system and passes JSON with
				// empty type and marketPackageName fields.
				PocketSDK.getInstance().openEvaluationSystem(MainActivity.this,"{\n" +
						"    \"type\":\"\",\n" +
						"    \"marketPackageName\":\"\"\n" +
						"}");



			}
		});

		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Order fields as JSON; ParsePayParams.parse merges them with the role JSON below
				// into one payment request, so both strings are needed.
				String json = "{\n" +
						"    \"payWay\":0,\n" +
						"    \"orderId\":\"100020202\",\n" +
						"    \"productId\":\"oas.mlomru.60.103075\",\n" +
						"    \"channelProductId\":\"1001\",\n" +
						"    \"money\":\"1\",\n" +
						"    \"count\":0,\n" +
						"    \"coinType\":\"1001\",\n" +
						"    \"virtualCoinType\":\"1001\",\n" +
						"    \"productDesc\":\"钻石-快来买啊\",\n" +
						"    \"showCoin\":\"0\",\n" +
						"    \"oExInfo\":{\n" +
						"        \"abs\":\"sbdc\"\n" +
						"    },\n" +
						"    \"gameExInfo\":{\n" +
						"        \"abcs\":\"sbdcddd\"\n" +
						"    }\n" +
						"}";

				String json_user = "{\n" +
						"    \"serverId\":\"1001\",\n" +
						"    \"serverName\":\"一统江湖\",\n" +
						"    \"roleId\":\"roleid001\",\n" +
						"    \"roleName\":\"东方教主\",\n" +
						"    \"roleLevel\":\"60\",\n" +
						"    \"vipLevel\":1,\n" +
						"    \"userId\":\"1000002\"\n" +
						"}";

				// Exactly one of the three callbacks is expected per attempt; a failure shows two
				// toasts, a general one and then the error code with its message.
				MelteviaSDK.pay(MainActivity.this, ParsePayParams.parse(json,json_user), new GamePayCallBack() {
					@Override
					public void paySuccess(int code) {
						Toast("支付成功！");
					}

					@Override
					public void payFail(int code, int errorCode, String msg) {
						Toast("支付失败！");
						Toast("errorCode:"+errorCode+"   "+msg);
					}

					@Override
					public void payCancel() {
						Toast("取消支付！");
					}
				});


			}
		});
		personCenterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Binds the current account using bind type 0; on success the bound type is shown
				// and the full result is logged as JSON.
				MelteviaSDK.bindAccount(MainActivity.this, 0, new BindAccCallBack() {
					@Override
					public void bindSuccess(BindAccResult bindAccResult) {
						Toast.makeText(MainActivity.this,"bind Success"+bindAccResult.getType(),Toast.LENGTH_LONG).show();
						Log.e("bind account",bindAccResult.toJsonString());
					}

					@Override
					public void bindFail(int code,int errorCode, String msg) {
						Toast.makeText(MainActivity.this,"bind Fail",Toast.LENGTH_LONG).show();
						Log.e("bind account",code+"/n"+errorCode+"/n"+msg);
					}
				});

			}
		});
		shareLinkFbBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialParams params = new SocialParams();
				// Each share or invite button picks its action only through the numeric code (7,
				// 12, 8, 11, 4) together with the fields it sets; the SDK interprets those codes.
				params.setCode(7);
				params.setUrl("http://share.example/share/index.html");
				MelteviaSDK.socialPlugin(MainActivity.this, params, new SocialCallBack() {
					@Override
					public void socialSuccess(int code) {
						Log.e("tester", "shareLinkFb");
					}

					@Override
					public void socialFail(int code, String msg) {
						Log.e("tester", "shareLinkFb");
					}
				});
			}
		});
		sharePicFbBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialParams params = new SocialParams();
				params.setCode(12);
				// A local file path, so the share only works once the storage permission is
				// granted and a file exists at that path.
				params.setPhotoPath("/sdcard/test.png");
				MelteviaSDK.socialPlugin(MainActivity.this, params, new SocialCallBack() {
					@Override
					public void socialSuccess(int code) {
						Log.e("tester", "sharePicFbSuccess");
					}

					@Override
					public void socialFail(int code, String msg) {
						Log.e("tester", "sharePicFbFail");
					}
				});
			}
		});

		inviteFbBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialParams params = new SocialParams();
				params.setTitle("加入我们吧");
				params.setDesc("加入我们吧");
				params.setCode(8);
				MelteviaSDK.socialPlugin(MainActivity.this, params, new SocialCallBack() {
					@Override
					public void socialSuccess(int code) {
						Log.e("tester", "inviteFb");
					}

					@Override
					public void socialFail(int code, String msg) {
						Log.e("tester", "inviteFb");
					}
				});
			}
		});

		pointBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubmitExtraDataParams params = new SubmitExtraDataParams();
				RoleParams roleParams = new RoleParams();
				// The RoleParams object has to be attached before the getRoleParams() chains
				// below, which would otherwise act on whatever getRoleParams returns without it.
				params.setRoleParams(roleParams);
				params.getRoleParams().setServerId("333");
				params.getRoleParams().setVipLevel(1);
				params.setCode(1040);
				params.getRoleParams().setRoleId("20");
				params.getRoleParams().setRoleLevel("56");
				params.getRoleParams().setRoleName("hunter");
				params.getRoleParams().setServerName("RED");

				// Reports the role snapshot as game event 1040 with an empty extra-data string;
				// there is no callback, so the result of the report is not seen here.
				MelteviaSDK.gameEvent(MainActivity.this, params,"");
			}
		});

		customerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomerServiceParam param = new CustomerServiceParam();
				param.setType("1");
				RoleParams roleParams = new RoleParams();
				roleParams.setRoleId("1");
				roleParams.setRoleName("tester");
				roleParams.setRoleLevel(String.valueOf(123));
				roleParams.setServerId("6");
				param.setRoleParams(roleParams);

				// The request actually sent is parsed from this JSON, so its role fields, with
				// type 0, are the ones the SDK receives.
				String json = "{\n" +
						"    \"serverId\":\"1001\",\n" +
						"    \"serverName\":\"一统江湖\",\n" +
						"    \"roleId\":\"roleid001\",\n" +
						"    \"roleName\":\"东方教主\",\n" +
						"    \"roleLevel\":\"60\",\n" +
						"    \"type\":0,\n" +
						"    \"userId\":\"1000002\"\n" +
						"}";
				MelteviaSDK.openCustomerService(MainActivity.this, CustomerServiceParam.parse(json), new OpenCustomerServiceCallback() {
					@Override
					public void openCustomerServiceBack(int type, int errorCode, String errorMsg) {

					}
				});
			}
		});

		sharePicMessageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialParams params = new SocialParams();
				params.setCode(11);
				// For this share code the photo is given as a remote URL rather than a local path.
				params.setPhotoPath("http://i4.bvimg.com/647329/b826dacaaee1f1c0.png");
				params.setTitle("分享");
				params.setUrl("http://share.example/share/index.html");
				params.setDesc("来玩游戏吧");

				MelteviaSDK.socialPlugin(MainActivity.this, params, new SocialCallBack() {
					@Override
					public void socialSuccess(int code) {
						Log.e("tester", "sharePicMessage");
					}

					@Override
					public void socialFail(int code, String msg) {
						Log.e("tester", "sharePicMessage");
					}
				});
			}
		});
		shareLinkMessageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialParams socialParams = new SocialParams();
				socialParams.setCode(4);
				socialParams.setUrl("http://share.example/share/index.html");
				MelteviaSDK.socialPlugin(MainActivity.this, socialParams, new SocialCallBack() {
					@Override
					public void socialSuccess(int code) {
						Log.e("tester", "shareLinkMessage");
					}

					@Override
					public void socialFail(int code, String msg) {
						Log.e("tester", "shareLinkMessage");
					}
				});
			}
		});

		pushBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts voice recording through the voice module set up after initSDK; the
				// recording's result arrives later through the VoiceCallback, whose methods are
				// empty.
				MelteviaSDK.startAudioSpeech(true);
			}
		});

		adsVideoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The path is fixed; the callback reports whether the save worked and which path
				// was used.
				MelteviaSDK.saveGamePhotoToAlbum(MainActivity.this, "/storage/emulated/0/Android/data//com.road.ppdz/files/cat.png", new SavePhotoCallBack() {
					@Override
					public void savePhotoResult(boolean result, String path) {
						Log.e("tester2",result + " path: " + "  "+path);
					}
				});

			}
		});
	}

	/**
	 * Can be called from any thread because the toast is always posted to the UI thread; when
	 * called on the UI thread it shows at once.
	 */
	public   void Toast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

    @Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so the activity does not close by itself; the SDK
		// decides whether the game or the channel shows the exit prompt.
		MelteviaSDK.backPressed(new BackPressedCallBack() {
			@Override
			public void backPressedCallback(int code) {
				// Code 0 means the game must show its own exit dialog; any other code means the
				// channel has shown its own and nothing more is needed here.
				if (code == 0){
					Log.e("tester3","游戏自身的退出框");
					DialogFactory.showDoubleBtnDialog("您确定要退出游戏吗？", new DialogFactory.MsgDoubleCallback() {
						@Override
						public void confirm() {
							// Ends the whole process at once, without going through the usual
							// finish and onDestroy path.
							System.exit(0);
						}
						@Override
						public void cancel() {
						}
					});
				}else {
					Log.e("tester3","渠道自身的退出框");
				}
			}
		});
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Called after the framework's onDestroy so the SDK can release what it holds for this
		// activity.
		MelteviaSDK.onDestroy();
	}
}
