/*
 * Confirms an account and password before that account is cancelled. If the server accepts them,
 * the dialog closes and the uid from the response goes to WDSdk's accountCancel. The verify button
 * checks for empty fields and calls WWTHttpUtil.verifyAccount, whose result comes back through the
 * listener registered with WWTProxyConfig in setListener. Because of this, setListener must run
 * before a verify request for the reply to be handled. As in the other dialogs, getInstance keeps
 * a single static instance, which dismiss clears.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.ScreenUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.util.FastClickUtils;
import com.quasarel.util.base.ResourcesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能简述：账号注销前的账号验证页面.<br/>
 */
public class XBCancelAccountBeforeActivity extends WWTBaseDialogAct {

    /**
     * Shared dialog returned by getInstance until dismiss resets it.
     */
    private static XBCancelAccountBeforeActivity instance;
    private EditText ts_et_account, ts_et_ca_password;
    private ImageView ts_iv_account_delete, ts_iv_password_hide;
    private LinearLayout ts_ll_root;
    private TextView xb_tv_title;

    /**
     * Lazily builds the dialog with the base's mCtx, using double-checked locking on the class.
     */
    public static XBCancelAccountBeforeActivity getInstance(){
        if(instance == null){
            synchronized (XBCancelAccountBeforeActivity.class) {
                if(instance == null){
                    instance = new XBCancelAccountBeforeActivity(mCtx);
                }
            }
        }
        return instance;
    }


    public XBCancelAccountBeforeActivity(Context context) {
        super(context);
    }

    public XBCancelAccountBeforeActivity(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(mCtx, "xb_activity_cancel_account"));
        showCloseBtn(true);
    }

    @Override
    protected void findViewById() {
        // Binds the root layout first because its size is set at the end of this method.
        ts_ll_root = findViewById(ResourcesUtil.getViewID(mCtx,"ts_ll_root"));
        setTitleMessage(ResourcesUtil.getStringId(mCtx, "xb_cancel_account"));
        xb_tv_title = findViewById(ResourcesUtil.getViewID(mCtx,"xb_tv_title"));
        xb_tv_title.setText(ResourcesUtil.getStringFormResouse(mCtx,"xb_cancel_account"));
        ts_et_account = findViewById(ResourcesUtil.getViewID(mCtx,"ts_et_ca_account"));
        ts_et_ca_password = findViewById(ResourcesUtil.getViewID(mCtx, "ts_et_ca_password"));
        ts_iv_account_delete = findViewById(ResourcesUtil.getViewID(mCtx, "ts_iv_account_delete"));
        ts_iv_password_hide = findViewById(ResourcesUtil.getViewID(mCtx, "xb_iv_ca_password_hide"));
        // The alternate hint is applied to both fields only when the base's getChangeTexthint
        // returns true.
        if (getChangeTexthint()) {
            setEditTextHint(ts_et_account, 11);
            setEditTextHint(ts_et_ca_password, 11);
        }

        ViewGroup.LayoutParams params = ts_ll_root.getLayoutParams();
        params.width = ScreenUtil.toDip(mCtx, 345f);
        params.height = ScreenUtil.toDip(mCtx, LinearLayout.LayoutParams.WRAP_CONTENT);
        ts_ll_root.setLayoutParams(params);


    }

    @Override
    public void setListener() {

        // Account clearing uses the base helper, but the password field has its own watcher and
        // show/hide toggle below.
        setEditTextWithDelete(ts_et_account, ts_iv_account_delete);


        ts_et_ca_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // An empty password hides the toggle and resets the field to masked with the hide
                // icon, so new input always starts out hidden.
                if (!TextUtils.isEmpty(charSequence.toString()) && charSequence.toString().length() > 0) {
                    ts_iv_password_hide.setVisibility(View.VISIBLE);
                } else {
                    ts_iv_password_hide.setVisibility(View.GONE);
                    ts_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_hide_v2"));
                    ts_et_ca_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        SafeSetListener("xb_iv_ca_password_hide", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between shown and masked text. If the field has neither transformation,
                // nothing changes, but the cursor still moves to the end.
                if (ts_et_ca_password.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    ts_et_ca_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ts_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_hide_v2"));
                } else if (ts_et_ca_password.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    ts_et_ca_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ts_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_show_v2"));
                }
                ts_et_ca_password.setSelection(ts_et_ca_password.getText().length());
            }
        });

        SafeSetListener("ts_btn_verify", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // FastClickUtils screens out repeated taps before anything is read, so a double
                // tap cannot send two verification requests.
                if (!FastClickUtils.isFastClick()) {
                    String account = ts_et_account.getText().toString().trim();
                    String password = ts_et_ca_password.getText().toString().trim();
                    // Checks the account first, then the password, both trimmed. With both blank,
                    // only the account prompt is shown.
                    if (TextUtils.isEmpty(account)) {
                        String msg = ResourcesUtil.getStringFormResouse(mCtx,"xb_enter_account");
                        WWTHttpUtil.showTipsforString(msg);
                        showLoginMessage(msg);
                    }else if (TextUtils.isEmpty(password)) {
                        String msg = ResourcesUtil.getStringFormResouse(mCtx,"xb_enter_password");
                        WWTHttpUtil.showTipsforString(msg);
                        showLoginMessage(msg);
                    }else{
                        // Only starts the request here; the result arrives later in the listener
                        // registered below.
                        WWTHttpUtil.verifyAccount((FragmentActivity)mCtx,account,password);
                    }
                }

            }
        });

        // Status 1 means the account was verified. Status 507 shows a failure toast, and any other
        // status is ignored without a message.
        WWTProxyConfig.setVerifyAccountListener(new WWTListener.onVerifyAccountListener() {
            @Override
            public void onFinished(int status, JSONObject jo) {
                if(status == 1){

                    // Dismisses the dialog at index 8 before parsing the response, so it closes
                    // even if parsing fails.
                    dismiss(8);

                    try {
                        // Expects the response to have the form {"data":{"uid":...}}; the uid read
                        // from it is what accountCancel receives.
                        JSONObject data = jo.getJSONObject("data");
                        String uid = data.getString("uid");
                        WDSdk.getInstance().accountCancel(uid);
                    } catch (JSONException e) {
                        // A missing "data" object or "uid" key is turned into an unchecked
                        // RuntimeException rather than being handled here.
                        throw new RuntimeException(e);
                    }
                }else if(status == 507){
                    //账号验证失败
                    ToastUtil.showMessage(mCtx, ResourcesUtil.getStringFormResouse(mCtx, "xb_ca_account_fail"));
                }
            }
        });

    }


    @Override
    protected void setBaseListener() {
        super.setBaseListener();
        // The close button dismisses index 8 and then shows index 0, but only if the tap gets past
        // the fast-click check.
        SafeSetListener("ts_iv_close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtils.isFastClick()) {
                    dismiss(8);
                    WWTBaseDialog.show(0);
                }
            }
        });
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void dismiss() {
        // Dropping the static reference makes the next getInstance build a new verification
        // dialog.
        super.dismiss();
        if(instance != null){
            instance = null;
        }
    }
}
