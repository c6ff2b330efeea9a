/*
 * Lets the logged-in user set a new password for SdkConfig.userInfo.loginuid, in one of two modes
 * chosen from last_change_pwd_time. With "0" the change is forced: the toolbar gets no back icon,
 * the skip button is hidden and back presses only show a notice. With "1" the back icon and the
 * skip button both close the screen. Submit runs validateInput, which fills the password fields,
 * and then submitReset, whose network callbacks post message codes to ResetHandler; the handler
 * clears the wait screen, shows toasts and finishes on success.
 */
package com.lannorio.sdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sdk.callback.RequestCallback;
import com.lannorio.sdk.base.request.OrderManager;
import com.lannorio.sdk.base.util.BaseUtils;
import com.lannorio.sdk.base.util.SdkConfig;

import java.lang.ref.WeakReference;

/**
 * Screen for setting a new password. Its mode comes from
 * SdkConfig.userInfo.last_change_pwd_time, which init() reads.
 */
public class OasisSdkLoginResetActivity extends OasisSdkBaseActivity {
	public static final String TAG = OasisSdkLoginResetActivity.class.getName();

	EditText passwordInput;
	EditText repasswordInput;
	TextView submitButton;
	TextView jumpButton;
	TextView noticeView;

	/**
	 * These hold the trimmed entries written by validateInput and read by submitReset, so a submit
	 * always sends the values that were just validated.
	 */
	String password = "";
	String repassword = "";

	public ResetHandler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oasisgames_sdk_login_reset);
		// The handler is built in onCreate, on the main thread, so the request callbacks can post
		// to it and its messages are handled on that thread.
		handler = new ResetHandler(this);
		init();
		bindListeners();
		setWaitScreen(false);
	}

	private void init() {
		noticeView = (TextView) findViewById(R.id.oasisgames_sdk_login_reset_notice);
		passwordInput = (EditText) findViewById(R.id.oasisgames_sdk_login_reset_pw);
		repasswordInput = (EditText) findViewById(R.id.oasisgames_sdk_login_reset_repw);
		submitButton = (TextView) findViewById(R.id.oasisgames_sdk_login_reset_submit);
		jumpButton = (TextView) findViewById(R.id.oasisgames_sdk_login_reset_jump);
		// Only the exact values "0" and "1" configure the title, notice and hints; any other value
		// skips both branches, so none of them is set here.
		if ("0".equalsIgnoreCase(SdkConfig.userInfo.last_change_pwd_time)) {
			initializeToolbar(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleBack();
				}
			}, 0, 0, null);
			setTitle(R.string.oasisgames_sdk_login_reset_title_2);
			noticeView.setText(R.string.oasisgames_sdk_login_reset_notice_2);
			((TextInputLayout)findViewById(R.id.oasisgames_sdk_login_reset_pw_layout)).setHint(getResources().getString(R.string.oasisgames_sdk_login_password_text));
			((TextInputLayout)findViewById(R.id.oasisgames_sdk_login_reset_repw_layout)).setHint(getResources().getString(R.string.oasisgames_sdk_login_repassword_text));
			jumpButton.setVisibility(View.GONE);
		}else if ("1".equalsIgnoreCase(SdkConfig.userInfo.last_change_pwd_time)) {
			initializeToolbar(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleBack();
				}
			}, R.drawable.oasisgames_sdk_common_head_sysback, 0, null);
			setTitle(R.string.oasisgames_sdk_login_reset_title);
			noticeView.setText(R.string.oasisgames_sdk_login_reset_notice_1);
			((TextInputLayout)findViewById(R.id.oasisgames_sdk_login_reset_pw_layout)).setHint(getResources().getString(R.string.oasisgames_sdk_modify_2));
			((TextInputLayout)findViewById(R.id.oasisgames_sdk_login_reset_repw_layout)).setHint(getResources().getString(R.string.oasisgames_sdk_modify_3));
			jumpButton.setVisibility(View.VISIBLE);
			jumpButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	private void bindListeners() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateInput()) {
					submitReset();
				}
			}
		});
	}

	/**
	 * Both the toolbar click and the back key route here. In forced mode "0" the screen refuses to
	 * close and repeats the notice; otherwise it finishes without setting a result.
	 */
	private void handleBack() {
		if (SdkConfig.userInfo != null 
				&& "0".equalsIgnoreCase(SdkConfig.userInfo.last_change_pwd_time)) {
			BaseUtils.showToast(OasisSdkLoginResetActivity.this, getResources().getString(R.string.oasisgames_sdk_login_reset_notice_2));
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so the system default cannot close the screen in forced
		// mode; other keys return false without reaching the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}
		return false;
	}

	/**
	 * The checks run in order and stop at the first failure: non-empty, length 6 to 20 after
	 * trimming, alphanumeric with no space, then equal to the repeat. For example, " abc12 " trims
	 * to five characters and fails the length check.
	 */
	private boolean validateInput() {
		password = passwordInput.getText().toString().trim();
		repassword = repasswordInput.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			BaseUtils.showToast(OasisSdkLoginResetActivity.this, getResources().getString(R.string.oasisgames_sdk_modify_5));
			return false;
		} else if (password.length() < 6 || password.length() > 20) {
			BaseUtils.showToast(OasisSdkLoginResetActivity.this, getResources().getString(R.string.oasisgames_sdk_login_password_notice_error));
			return false;
		} else if (!BaseUtils.isAlphanumeric(password) || password.contains(" ")) {
			BaseUtils.showToast(OasisSdkLoginResetActivity.this, getResources().getString(R.string.oasisgames_sdk_login_password_notice_error3));
			return false;
		} else {
			if (!password.equals(repassword)) {
				BaseUtils.showToast(OasisSdkLoginResetActivity.this, getResources().getString(R.string.oasisgames_sdk_modify_6));
				return false;
			}
		}
		return true;
	}

	private void submitReset() {
		setWaitScreen(true);
		// The wait screen set above stays up until ResetHandler clears it on a failure, or until
		// the screen finishes on success.
		OrderManager.getInstance().resetPassword(SdkConfig.userInfo.loginuid, password, repassword, new RequestCallback() {
			@Override
			public void success(Object data, String code, String message) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void fail(String code, String message) {
				// A non-empty code becomes message 2 with the code parsed to an int in arg1, so
				// "-4" gives arg1 -4; an empty or null code becomes message 3. A non-numeric code
				// makes Integer.valueOf throw inside this callback.
				if (TextUtils.isEmpty(code)) {
					handler.sendEmptyMessage(3);
				} else {
					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = Integer.valueOf(code);
					handler.sendMessage(msg);
				}
			}

			@Override
			public void exception(Exception e) {
				handler.sendEmptyMessage(5);
			}
		});
	}

	/**
	 * The activity is held weakly, so queued messages do not keep a closed screen alive; once it
	 * has been collected, messages are dropped.
	 */
	static class ResetHandler extends Handler {
		private WeakReference<OasisSdkLoginResetActivity> mOuter;

		public ResetHandler(OasisSdkLoginResetActivity context) {
			mOuter = new WeakReference<OasisSdkLoginResetActivity>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			final OasisSdkLoginResetActivity c = mOuter.get();
			if (c != null) {
				switch (msg.what) {
				// Success is split into two messages: 0 clears the wait screen and posts 1, which
				// shows the success toast and finishes.
				case 0:
					c.setWaitScreen(false);
					c.handler.sendEmptyMessage(1);
					break;
				case 1:
					BaseUtils.showToast(c, c.getResources().getString(R.string.oasisgames_sdk_modify_7));
					c.finish();
					break;
				case 2:
					// Code -4 has its own message. Any other code shows the generic error text
					// with the number appended, so -7 gives that text followed by two spaces and
					// -7.
					if (msg.arg1 == -4) {
						BaseUtils.showToast(c, c.getResources().getString(R.string.oasisgames_sdk_modify_8));
					} else {
						BaseUtils.showToast(c, c.getResources().getString(R.string.oasisgames_sdk_common_errorcode_negative_999) + "  " + msg.arg1);
					}
					c.setWaitScreen(false);
					break;
				case 3:
					c.setWaitScreen(false);
					BaseUtils.showToast(c, c.getResources().getString(R.string.oasisgames_sdk_error_exception));
					break;
				// Message 5 comes from the exception callback; codes with no case, such as 4, are
				// ignored.
				case 5:
					c.setWaitScreen(false);
					BaseUtils.showToast(c, c.getResources().getString(R.string.oasisgames_sdk_login_notice_autologin_exception));
					break;
				}
			}
        }
    };
}
