/*
 * Shows a login form that takes an account and a password, checks that neither is empty after
 * trimming, logs a click event and passes both to WWTHttpUtil.login. findViewById binds the fields
 * that setListener and processLogic later use, so it has to run before either of them. Moving to
 * another screen goes through WWTBaseDialog with a numeric index rather than opening a new screen
 * here. getInstance shares a single static instance, and dismiss clears it so the next request
 * builds a new dialog.
 */
package com.quasarel.sdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.sdk.util.FastClickUtils;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import java.util.ArrayList;

public class WwtUserAccountLoginActivity extends WWTBaseDialogAct {

	/**
	 * Holds the shared dialog between getInstance calls; dismiss resets it to null.
	 */
	private static WwtUserAccountLoginActivity instance;
	private EditText ts_et_account, ts_et_password;
	private ImageView ts_iv_account_delete,ts_iv_password_hide;
	private TextView ts_account_login_exist;
	/**
	 * Uses double-checked locking on the class to build the dialog once, using the base's mCtx. A
	 * second call returns the same dialog until dismiss clears it.
	 */
	public static WwtUserAccountLoginActivity getInstance(){
		if(instance == null){
			synchronized (WwtUserAccountLoginActivity.class) {
				if(instance == null){
					instance = new WwtUserAccountLoginActivity(mCtx);
				}
			}
		}
		return instance;
	}

	public WwtUserAccountLoginActivity(Context context) {
		super(context);
	}

	public WwtUserAccountLoginActivity(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(ResourcesUtil.getLayoutId(mCtx, "ts_activity_useraccount_login"));
		setTitleMessage(ResourcesUtil.getStringId(mCtx, "ts_login"));
		showBackBtn(true);
	}

	@Override
	protected void findViewById() {
        ts_et_account = findViewById(ResourcesUtil.getViewID(mCtx, "ts_et_account"));
        ts_et_password = findViewById(ResourcesUtil.getViewID(mCtx, "ts_et_password"));
        ts_iv_account_delete = findViewById(ResourcesUtil.getViewID(mCtx, "ts_iv_account_delete"));
        ts_iv_password_hide = findViewById(ResourcesUtil.getViewID(mCtx,"ts_iv_password_hide"));

		ts_account_login_exist = findViewById(ResourcesUtil.getViewID(mCtx, "ts_account_login_exist"));
	}

	@Override
	public void setListener() {
		SafeSetListener("ts_account_login_exist", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismisses the dialog at index 4 first and only then shows index 1, so the two
				// are not on screen together.
				WWTBaseDialog.dismiss(4);
				WWTBaseDialog.show(1);
			}
		});

		SafeSetListener("ts_account_loginbtn", new View.OnClickListener() {

			public void onClick(View v) {
				// Checks the account before the password. If both are blank, only the account
				// prompt appears; for example, ("  ", "") stops at the account branch because trim
				// leaves it empty.
				String account = ts_et_account.getText().toString().trim();
				if (!TextUtils.isEmpty(account)) {
					String psw = ts_et_password.getText().toString().trim();
					if (!TextUtils.isEmpty(psw)) {
						WWTLogUtil.d("login2 click log");
						// Records the click event only after both fields pass the checks, so
						// rejected taps are not logged.
						WWTHttpUtil.getEventLog("click_WDlogin2_event", null, null);
						WWTHttpUtil.login((FragmentActivity)mCtx, account, psw, false);

					} else {
						String msg = ResourcesUtil.getStringFormResouse(mCtx,"ts_inputpw");
						WWTHttpUtil.showTipsforString(msg);
						// Each empty-field error shows twice: once through WWTHttpUtil's tip and
						// once through the dialog's own message area.
						showLoginMessage(msg);
					}
				} else {
					String msg = ResourcesUtil.getStringFormResouse(mCtx,"ts_inputaccout");
					WWTHttpUtil.showTipsforString(msg);
					showLoginMessage(msg);
				}
			}
		});

		SafeSetListener("ts_tv_password_lock", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WWTBaseDialog.dismiss(4);
				WWTBaseDialog.show(3);
			}
		});

		// Lets the base helper manage the account field's clear icon; the click handler below also
		// hides the icon once the text is cleared.
		setEditTextWithDelete(ts_et_account, ts_iv_account_delete);

		ts_et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Once the password field is empty, it hides the show/hide icon and puts the field
				// back to masked with the hide icon. The next password typed then always starts
				// out hidden.
				if (!TextUtils.isEmpty(charSequence.toString()) && charSequence.toString().length() > 0) {
					ts_iv_password_hide.setVisibility(View.VISIBLE);
				} else {
					ts_iv_password_hide.setVisibility(View.GONE);
					ts_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_hide_v2"));
					ts_et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		ts_iv_account_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ts_et_account.setText("");
				ts_iv_account_delete.setVisibility(View.GONE);
			}
		});

		ts_iv_password_hide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Switches between shown and masked based on the current transformation. If the
				// field has neither transformation, both the icon and the masking stay as they
				// are.
				if (ts_et_password.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
					ts_et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					ts_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_hide_v2"));
				} else if (ts_et_password.getTransformationMethod() instanceof PasswordTransformationMethod) {
					ts_et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ts_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_show_v2"));
				}
				// Puts the cursor after the last character once the mode has changed, so typing
				// carries on at the end of the password.
				ts_et_password.setSelection(ts_et_password.getText().length());
			}
		});

	}

	@Override
	protected void setBaseListener() {
		super.setBaseListener();
		SafeSetListener("ts_iv_back", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Ignores taps that FastClickUtils reports as too fast, so a double tap
						// cannot run the dismiss/show pair twice.
						if (!FastClickUtils.isFastClick()) {
							WWTBaseDialog.dismiss(4);
							WWTBaseDialog.show(0);
						}
					}
				});
	}


	@Override
	public void processLogic() {

		if(ts_account_login_exist != null){
			// Shows the link to existing accounts when the saved-user file holds at least one user
			// or a third-party login is recorded. It is hidden only when both checks fail, and an
			// empty list is treated the same as null.
			ArrayList<UserData> users = AppUtil.getInstance(mCtx).getUserInfoFromFile();
			if((users == null || users.isEmpty()) && !UserDateCacheUtil.isThirdLogin(mCtx)){
				ts_account_login_exist.setVisibility(View.GONE);
			}else{
				ts_account_login_exist.setVisibility(View.VISIBLE);
			}
		}


	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Dropping the static reference makes the next getInstance build a new dialog rather than
		// reuse the dismissed one.
		if(instance != null){
			instance = null;
		}
	}

}
