/*
 * Shows a dialog where the user enters an email, requests a verification code and sets a password,
 * either to bind an email to the signed-in account or to reset a password, chosen by the type
 * string in mType. The base class's hooks build the layout and look up the views, then setListener
 * registers three result listeners on WWTProxyConfig, builds a Handler that runs the resend
 * countdown, and attaches text watchers that turn the send-code and confirm buttons on and off.
 * The send-code and confirm clicks start requests through WWTHttpUtil, and their outcomes come
 * back through the registered listeners, which unlock the controls again on failure. One shared
 * dialog is kept in a static field that dismiss clears, and setType must be called on it before
 * the views are looked up, because findViewById and the close paths call mType.equals.
 */
package com.quasarel.sdk.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.recharge.GarreNexDialogHelper;
import com.quasarel.proxy.framework.dialog.TipsAlertDailog;
import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.proxy.framework.util.ScreenUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.VerifyUtil;
import com.quasarel.proxy.framework.util.WWTHttpApi;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.util.FastClickUtils;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.dialog.XBFloatWindow;
import com.quasarel.xb.dialog.XBFloatingWindowState;

import org.json.JSONObject;

public class WwtBindEmailActivity extends WWTBaseDialogAct {
   /**
    * Lazily created shared dialog; volatile so the double-checked locking in getInstance sees a
    * fully built object, and reset to null by dismiss so the next getInstance builds a fresh
    * dialog.
    */
   private static volatile WwtBindEmailActivity instance =null;
   private LinearLayout xb_layout_root;
   private EditText xb_email,xb_code,xb_password,xb_password_again;
   private TextView xb_send_code,xb_tv_title;
   private RelativeLayout xb_confirm;
   /**
    * Created in setListener and set to null in dismiss; the get-code listener checks it for null
    * before starting the countdown.
    */
   private Handler timeHandler = null;
   /**
    * Countdown counter for the resend button; set back to 60 on each successful code request and
    * decremented once per handler message.
    */
   private int resendVerCodeTime = 60;
    private ImageView xb_email_iv_password_hide, xb_email_iv_again_password_hide;//密码是否可见
    public WwtBindEmailActivity(Context context) {
        super(context);
        setCancelable(true);
    }

    public WwtBindEmailActivity(Context context, int theme) {
        super(context, theme);
        setCancelable(true);
    }

    /**
     * Only "bind_email" and "reset_pwd" are checked; any other value leaves the title as laid out,
     * and a confirm click then sends no request.
     */
    String mType;
    /**
     * Double-checked locking: the unsynchronized check skips the lock once the dialog exists, and
     * the check inside the lock stops two threads from both building one. The dialog is built on
     * WWTBaseDialog.mCtx.
     */
    public static WwtBindEmailActivity getInstance(){
        if(instance == null) {
            synchronized (WwtBindEmailActivity.class) {
                if(instance == null) {
                    instance = new WwtBindEmailActivity(WWTBaseDialog.mCtx);
                }
            }
        }
        return instance;
    }
    public void setType(String type){
        this.mType = type;
    }

    @Override
    protected void loadViewLayout() {
        // The inflated layout is wrapped in a vertical, horizontally centered LinearLayout so the
        // root's size can be set here.
        final LinearLayout mRootView = new LinearLayout(WWTBaseDialog.mCtx);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setGravity(Gravity.CENTER_HORIZONTAL);
        final View view = LayoutInflater.from(mCtx).inflate(ResourcesUtil.getLayoutId(mCtx,"xb_activity_bind_email"), null,false);
        mRootView.addView(view);
        setContentView(mRootView);
        // Read after setContentView so that the root already has layout params to change; the
        // width of 345 is converted through ScreenUtil.toDip before it is applied.
        ViewGroup.LayoutParams ll = mRootView.getLayoutParams();
        ll.width = ScreenUtil.toDip(mCtx, 345);
        ll.height = ScreenUtil.toDip(mCtx, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setLayoutParams(ll);
        showCloseBtn(true);
    }

    @Override
    protected void findViewById() {
    	// The title depends on mType, so setType has to run before this hook; with a null mType
    	// the equals call throws.
    	xb_tv_title = (TextView) findViewById(ResourcesUtil.getViewID(mCtx,"xb_tv_title"));
        if(mType.equals("reset_pwd")){
            xb_tv_title.setText(ResourcesUtil.getStringFormResouse(mCtx,"xb_find_password"));
        }else if(mType.equals("bind_email")){
            xb_tv_title.setText(ResourcesUtil.getStringFormResouse(mCtx,"ts_float_bind_email_title"));
        }
        xb_layout_root = (LinearLayout) findViewById(ResourcesUtil.getViewID(mCtx,"xb_email_ll_root"));
        xb_email = (EditText) findViewById(ResourcesUtil.getViewID(mCtx,"xb_email_edt_email"));
        xb_code = (EditText) findViewById(ResourcesUtil.getViewID(mCtx,"xb_email_edt_verification_code"));
        xb_send_code = (TextView) findViewById(ResourcesUtil.getViewID(mCtx,"xb_email_tv_send_verification_code"));
        xb_password = (EditText) findViewById(ResourcesUtil.getViewID(mCtx,"xb_bind_email_et_password"));
        xb_email_iv_password_hide = (ImageView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_email_iv_password_hide"));
        xb_email_iv_again_password_hide = (ImageView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_email_iv_again_password_hide"));
        xb_password_again = (EditText) findViewById(ResourcesUtil.getViewID(mCtx,"xb_bind_email_et_password_again"));
        xb_confirm = (RelativeLayout) findViewById(ResourcesUtil.getViewID(mCtx,"xb_email_btn_find"));
        ViewGroup.LayoutParams ll_root = xb_layout_root.getLayoutParams();
        ll_root.height = ScreenUtil.toDip(mCtx, ViewGroup.LayoutParams.WRAP_CONTENT);
        xb_layout_root.setLayoutParams(ll_root);

    }

    @Override
    protected void setListener() {
        // Result 1 means the code was sent: the email field and send button stay locked and the
        // countdown starts with one message sent at once. Any other result unlocks the email field
        // and send button that the send-code click locked.
        WWTProxyConfig.setGetBindEmailCodeListener(new WWTListener.onGetBindEmailCodeListener() {
            @Override
            public void onFinished(int result, JSONObject resp) {
                ProgressBarUtil.hideProgressBar(WDSdk.getInstance().getActivity());
                if (result==1) {
                    WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(mCtx, "ts_send_verification_code_success"));
                    resendVerCodeTime = 60;
                    xb_email.setEnabled(false);
                    xb_send_code.setClickable(false);
                    xb_send_code.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx,"ts_canclick_no_bg_v2"));
                    // dismiss clears the handler when the dialog closed before this answer came.
                    if (timeHandler != null) {
                        timeHandler.sendEmptyMessage(0);
                    }
                }else{
                    xb_email.setEnabled(true);
                    xb_send_code.setClickable(true);
                }
            }
        });
        // On result 1 this dialog closes and the bind-email alert dialog opens. On any other
        // result the code field and the confirm button, which the confirm click disabled, are made
        // usable again; the failure tip is shown only for result 0.
        WWTProxyConfig.setVerifyEmailCPListener(new WWTListener.onVerifyEmailCPListener() {
            @Override
            public void onFinished(int result, JSONObject resp) {
                if(result == 1) {
                        dismiss();
                        WwtBindEmailAlertActivity.getInstance().show();

                } else {
                    if (result==0) {
                        WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(mCtx, "ts_bind_email_failure"));
                    }
                    xb_code.setFocusable(true);
                    xb_code.setFocusableInTouchMode(true);
                    xb_confirm.setClickable(true);
                    xb_confirm.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx,"ts_canclick_yes_bg_v2"));

                }
            }
        });
        // Result 1 runs dismiss(3) then show(0) at once; ACCOUNTNOBIND runs the same pair only
        // after the user taps OK in the tips dialog, and NOTBINDEMAIL only shows a toast. Other
        // results do nothing here.
        WWTProxyConfig.setForgetAccountListener(new WWTListener.onForgetAccountListener() {
            @Override
            public void onFinished(int resultInt, JSONObject resp) {
                if (resultInt == 1) {
                    dismiss(3);
                    show(0);
                } else if (resultInt == WWTHttpApi.NOTBINDEMAIL) {
                    ToastUtil.showMessage(mCtx, ResourcesUtil.getStringFormResouse(mCtx, "ts_findpw_email_error_bind"));
                } else if (resultInt == WWTHttpApi.ACCOUNTNOBIND) {
                    GarreNexDialogHelper.createTipsDialog(mCtx,
                            ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_findpw_email_error_tips"),
                            ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_tips_button_ok"),
                            new TipsAlertDailog.TipsDialogListener() {
                                @Override
                                public void onclick() {
                                    dismiss(3);
                                    show(0);
                                }
                            });
                }
            }
        });
        // Each message first decrements the counter and then either schedules the next tick one
        // second later or restores the button. Worked example: after a successful send the counter
        // is 60, the immediate message makes it 59 and shows "(59)", and so on down to "(1)"; the
        // sixtieth message brings it to 0, which unlocks the email field and resets the button
        // text about 59 seconds after the send.
        timeHandler = new Handler(){
            public void handleMessage(android.os.Message msg) {
                resendVerCodeTime--;
                // The counter is still decremented before this guard, so a tick that arrives
                // before the views exist is counted but changes nothing on screen.
                if (xb_send_code == null) {
                    return;
                }
                if (resendVerCodeTime > 0) {
                    String resendText = ResourcesUtil.getStringFormResouse(mCtx, "ts_resend_verification_code");
                    xb_send_code.setText(String.format("%s(%s)", resendText, resendVerCodeTime));
                    timeHandler.sendEmptyMessageDelayed(0, 1000);
                }else{
                    xb_email.setEnabled(true);
                    xb_send_code.setClickable(true);
                    xb_send_code.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx,"ts_canclick_yes_bg_v2"));
                    xb_send_code.setText(ResourcesUtil.getStringFormResouse(mCtx, "xb_send_verification_code"));
                    // Drops any tick that is still queued, so the countdown cannot continue after
                    // the button is restored.
                    timeHandler.removeMessages(0);
                }
            }
        };
        // An empty email disables both buttons. With a non-empty email, the send button is enabled
        // and confirm is only turned on when the code is exactly 6 characters; turning confirm off
        // for a bad code is left to the code watcher.
        xb_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String email = xb_email.getText().toString().trim();
                String code = xb_code.getText().toString().trim();
                if ( TextUtils.isEmpty(email)){
                    xb_confirm.setClickable(false);
                    xb_send_code.setClickable(false);
                    xb_send_code.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx,"ts_canclick_no_bg_v2"));
                    xb_confirm.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx,"ts_canclick_no_bg_v2"));
                }else {
                    xb_send_code.setClickable(true);
                    xb_send_code.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx,"ts_canclick_yes_bg_v2"));
                    if (!TextUtils.isEmpty(code) && code.length() == 6) {
                        xb_confirm.setClickable(true);
                        xb_confirm.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx,"ts_canclick_yes_bg_v2"));
                    }
                }
            }
        });
        xb_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String email = xb_email.getText().toString().trim();
                String code = xb_code.getText().toString().trim();
                // Confirm needs a non-empty email and a 6-character code. The send-code button's
                // clickability is set in the same step; while a code request or its countdown
                // keeps the email field locked, it stays locked too.
                if ( TextUtils.isEmpty(email)  || TextUtils.isEmpty(code) || code.length()!=6){
                    xb_confirm.setClickable(false);
                    xb_send_code.setClickable(false);
                    xb_confirm.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx,"ts_canclick_no_bg_v2"));
                }else{
                    xb_confirm.setClickable(true);
                    xb_send_code.setClickable(xb_email.isEnabled());
                    xb_confirm.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx,"ts_canclick_yes_bg_v2"));
                }
            }
        });
        // The format check runs only on a non-empty email; an empty one gets past it, and the
        // email watcher keeps this button unclickable while the field is empty.
        xb_send_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!TextUtils.isEmpty(xb_email.getText().toString()) && !VerifyUtil.isEmail(xb_email.getText().toString())) {
                        //邮箱格式错误
                        WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(mCtx, "ts_emailformaterror"));
                    } else {

                        // Locks the email and the button before the request so the address cannot
                        // change and the request cannot be sent twice; the get-code listener
                        // unlocks them on failure, and the countdown does so once it ends.
                        xb_email.setEnabled(false);
                        xb_send_code.setClickable(false);
                        // The progress bar is shown only if it is not already visible, and the
                        // get-code listener hides it when the answer arrives.
                        if (!ProgressBarUtil.isShow()) {
                            ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
                        }
                        WWTHttpUtil.getBindEmailCode(xb_email.getText().toString().trim(),mType);
                    }
                }
        });
        xb_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both passwords are compared after trimming, so "abc " and "abc" count as equal;
                // they must be non-empty and equal before anything is sent.
                String password = xb_password.getText().toString().trim();
                String repassword = xb_password_again.getText().toString().trim();
                //验证两次密码是否输入一致
                if(!TextUtils.isEmpty(password) && !TextUtils.isEmpty(repassword) && password.equals(repassword)) {
                    xb_confirm.setClickable(true);
                    xb_confirm.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx, "ts_canclick_yes_bg_v2"));
                    if (!TextUtils.isEmpty(xb_email.getText().toString().trim()) && !TextUtils.isEmpty(xb_code.getText().toString().trim()) ) {
                        // Confirm is disabled while the request runs to block repeat submits; the
                        // verify-email listener enables it again on a result other than 1.
                        xb_confirm.setClickable(false);
                        xb_confirm.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx, "ts_canclick_no_bg_v2"));
                        String uid = "";
                        String passport = "";
                        password = xb_password.getText().toString().trim();
                        // Binding sends the uid and passport of the current user data together
                        // with the email, code and password; the reset path sends no user data and
                        // casts mCtx to FragmentActivity, so it needs the dialog to be built on
                        // such a context.
                        if (mType.equals("bind_email")) {
                            uid = WWTProxyConfig.getInstance().getUserData().getUid();
                            passport = WWTProxyConfig.getInstance().getUserData().getPassport();
                            WWTHttpUtil.verifyBindEmailCodeAndPassword(WDSdk.getInstance().getActivity(), uid, passport, xb_email.getText().toString().trim(), xb_code.getText().toString().trim(), xb_password.getText().toString().trim(), mType);
                        } else if(mType.equals("reset_pwd")){
                            WWTHttpUtil.verifyEmailToFindPassword((FragmentActivity) mCtx,null, xb_email.getText().toString().trim(), xb_code.getText().toString().trim(), xb_password.getText().toString().trim(), mType);
                        }
                    }
                } else {
                    // Mismatched or empty passwords disable confirm and show a message; it is made
                    // clickable again when the code field next changes into a valid 6-character
                    // code.
                    xb_confirm.setClickable(false);
                    xb_confirm.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx, "ts_canclick_no_bg_v2"));
                    ToastUtil.showMessage(mCtx, ResourcesUtil.getStringId(mCtx,"xb_df_password"));
                    return;
                }
            }
        });
        // Both buttons start unclickable only after every watcher is in place, so nothing can be
        // clicked until the watchers enable it.
        initRegisterView();
        xb_send_code.setClickable(false);
        xb_confirm.setClickable(false);
    }

    /**
     * Each password field shows its eye icon only while it holds text. Emptying a field hides the
     * icon, sets the icon back to the hidden image and masks the field again, so a visible
     * password state does not carry over to the next entry.
     */
    private void initRegisterView() {
        xb_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() > 0) {
                    xb_email_iv_password_hide.setVisibility(View.VISIBLE);
                } else {
                    xb_email_iv_password_hide.setVisibility(View.GONE);
                    xb_email_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_hide_v2"));
                    xb_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        xb_password_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() > 0) {
                    xb_email_iv_again_password_hide.setVisibility(View.VISIBLE);
                } else {
                    xb_email_iv_again_password_hide.setVisibility(View.GONE);
                    xb_email_iv_again_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_hide_v2"));
                    xb_password_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    @Override
    protected void setBaseListener() {
        super.setBaseListener();
        // Fast clicks are ignored. A reset dialog runs dismiss(3) then show(0); a bind dialog
        // first rebuilds and shows the floating window in its original state when
        // WWTProxyConfig.review is 0, then runs dismiss(9).
        SafeSetListener("ts_iv_close", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClickUtils.isFastClick()) {
                    if (mType.equals("reset_pwd")) {
                        dismiss(3);
                        show(0);
                    } else if (mType.equals("bind_email")) {
                        if(WWTProxyConfig.review == 0)
                        {
                            XBFloatWindow.getInstance().onCreate(mCtx);
                            XBFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
                        }
                        dismiss(9);
                    }

                }
            }
        });
        // Clicking switches the field between visible and masked text and swaps the icon to match;
        // a transformation of any other kind is left unchanged. The cursor is then moved to the
        // end of the text.
        SafeSetListener("xb_email_iv_password_hide", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (xb_password.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    xb_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    xb_email_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_hide_v2"));
                } else if (xb_password.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    xb_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    xb_email_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_show_v2"));
                }
                xb_password.setSelection(xb_password.getText().length());
            }
        });
        // The same toggle as for the first password field, applied to the repeat field and its own
        // icon.
        SafeSetListener("xb_email_iv_again_password_hide", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (xb_password_again.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    xb_password_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    xb_email_iv_again_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_hide_v2"));
                } else if (xb_password_again.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    xb_password_again.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    xb_email_iv_again_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_show_v2"));
                }
                xb_password_again.setSelection(xb_password_again.getText().length());
            }
        });
    }

    @Override
    protected void processLogic() {

    }
    /**
     * Stops the countdown by removing the queued tick before dropping the handler, and clears the
     * shared instance so getInstance builds a new dialog and a later get-code answer finds no
     * handler.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(timeHandler != null) {
            timeHandler.removeMessages(0);
            timeHandler = null;
        }
        if(instance!=null){
            instance = null;
        }
    }

    /**
     * Back runs the same close path as the close button, with no fast-click guard. The event is
     * still passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && mType.equals("reset_pwd")) {
            dismiss(3);
            show(0);
        } else if(keyCode == KeyEvent.KEYCODE_BACK && mType.equals("bind_email")) {
            if(WWTProxyConfig.review == 0)
            {
                XBFloatWindow.getInstance().onCreate(mCtx);
                XBFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
            }
            dismiss(9);
        }
        return super.onKeyDown(keyCode, event);
    }
}
