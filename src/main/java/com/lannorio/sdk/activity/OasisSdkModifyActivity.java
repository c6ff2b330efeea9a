/*
 * Runs a password change for the current account. onCreate builds the toolbar and title. Submit
 * runs validateInput and then submitModify, and OrderManager's callbacks post message codes to
 * ModifyHandler, which clears the wait screen, shows toasts and finishes on success. The fields
 * holding the three entries are written by validateInput and read by submitModify, so validation
 * must come first.
 */
package com.lannorio.sdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sdk.callback.RequestCallback;
import com.lannorio.sdk.base.request.OrderManager;
import com.lannorio.sdk.base.util.BaseUtils;

import java.lang.ref.WeakReference;

/**
 * Password change screen. It takes the old password, a new one and its repeat, and sends all three
 * to OrderManager.modifyPassword.
 */
public class OasisSdkModifyActivity extends OasisSdkBaseActivity {
	public static final String TAG = OasisSdkModifyActivity.class.getName();

	EditText oldPasswordInput;
	EditText newPasswordInput;
	EditText newRepasswordInput;
	TextView submitButton;

	String oldPassword = "";
	String newPassword = "";
	String newRepassword = "";

	public ModifyHandler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oasisgames_sdk_modify);
		handler = new ModifyHandler(this);
		initializeToolbar(R.drawable.oasisgames_sdk_common_head_sysback, 0, null);
		setTitle(R.string.oasisgames_sdk_pcenter_notice_3);
		init();
		bindListeners();
		setWaitScreen(false);
	}

	private void init() {
		oldPasswordInput = (EditText) findViewById(R.id.oasisgames_sdk_modify_oldpw);
		newPasswordInput = (EditText) findViewById(R.id.oasisgames_sdk_modify_newpw);
		newRepasswordInput = (EditText) findViewById(R.id.oasisgames_sdk_modify_newrepw);
		submitButton = (TextView) findViewById(R.id.oasisgames_sdk_modify_submit);
	}

	private void bindListeners() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateInput()) {
					submitModify();
				}
			}
		});
	}

	/**
	 * The old password is only checked for being non-empty. The new one must be 6 to 20 characters
	 * after trimming, alphanumeric with no space, and equal to the repeat. The checks stop at the
	 * first failure, so an empty old password is reported even when the new entries are also
	 * wrong.
	 */
	private boolean validateInput() {
		oldPassword = oldPasswordInput.getText().toString().trim();
		newPassword = newPasswordInput.getText().toString().trim();
		newRepassword = newRepasswordInput.getText().toString().trim();
		if (TextUtils.isEmpty(oldPassword)) {
			BaseUtils.showToast(OasisSdkModifyActivity.this, getResources().getString(R.string.oasisgames_sdk_modify_4));
			return false;
		}else if (TextUtils.isEmpty(newPassword)) {
			BaseUtils.showToast(OasisSdkModifyActivity.this, getResources().getString(R.string.oasisgames_sdk_modify_5));
			return false;
		} else if (newPassword.length() < 6 || newPassword.length()>20) {
			BaseUtils.showToast(OasisSdkModifyActivity.this, getResources().getString(R.string.oasisgames_sdk_login_password_notice_error));
			return false;
		} else if (!BaseUtils.isAlphanumeric(newPassword) || newPassword.contains(" ")) {
			BaseUtils.showToast(OasisSdkModifyActivity.this, getResources().getString(R.string.oasisgames_sdk_login_password_notice_error3));
			return false;
		} else {
			if (!newPassword.equals(newRepassword)) {
				BaseUtils.showToast(OasisSdkModifyActivity.this, getResources().getString(R.string.oasisgames_sdk_modify_6));
				return false;
			}
		}
		return true;
	}

	private void submitModify() {
		// The wait screen stays up until ModifyHandler clears it on a failure, or until the screen
		// closes on success.
		setWaitScreen(true);
		OrderManager.getInstance().modifyPassword(oldPassword, newPassword, newRepassword, new RequestCallback() {
			@Override
			public void success(Object data, String code, String message) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void fail(String code, String message) {
				// An empty or null code maps to message 3. Otherwise the code goes into arg1 as an
				// int, and a non-numeric code makes Integer.valueOf throw in this callback.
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
	 * The weak reference lets a closed screen be collected while a request is pending; messages
	 * that arrive after that are dropped.
	 */
	static class ModifyHandler extends Handler {
		private WeakReference<OasisSdkModifyActivity> mOuter;

		public ModifyHandler(OasisSdkModifyActivity context) {
			mOuter = new WeakReference<OasisSdkModifyActivity>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			final OasisSdkModifyActivity c = mOuter.get();
			if (c != null) {
				switch (msg.what) {
				// Message 0 clears the wait screen and queues message 1, which toasts success and
				// closes the screen.
				case 0:
					c.setWaitScreen(false);
					c.handler.sendEmptyMessage(1);
					break;
				case 1:
					BaseUtils.showToast(c, c.getResources().getString(R.string.oasisgames_sdk_modify_7));
					c.finish();
					break;
				case 2:
					// Code -4 gets its own toast. Other codes, such as -7, show the generic error
					// text followed by two spaces and the number.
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
				// Message 5 is posted by the exception callback; unknown codes are ignored.
				case 5:
					c.setWaitScreen(false);
					BaseUtils.showToast(c, c.getResources().getString(R.string.oasisgames_sdk_login_notice_autologin_exception));
					break;
				}
			}
        }
    };
}
