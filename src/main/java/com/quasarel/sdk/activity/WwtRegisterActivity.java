/*
 * Shows a registration form as a dialog, with an account field, a password field, an agreement
 * check icon and two links that open the agreement content dialog. The overridden hooks of
 * WWTBaseDialogAct set the layout, bind views by resource name and attach listeners. The isAgree
 * flag is flipped by the check icon and read by the register button, and the button will not
 * register while it is false. Input is trimmed, checked by userNameRegister and passed to
 * WWTHttpUtil.Register. One shared instance is kept in a static field from getInstance until
 * dismiss clears it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.sdk.util.FastClickUtils;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

/**注册平台
 */
public class WwtRegisterActivity extends WWTBaseDialogAct {

    /**
     * Gates the register button; it starts as true and findViewById sets it back to true each time
     * the views are bound.
     */
    private boolean isAgree = true;
    /**
     * Shared dialog built lazily by getInstance and dropped in dismiss, so each show after a
     * dismiss works on a new object.
     */
    private static WwtRegisterActivity instance;
    private EditText ts_et_account, ts_et_pwd;
    private ImageView ts_iv_account_delete, ts_iv_password_hide;
    private ImageView ts_iv_agree;
    private TextView ts_tv_agree, ts_tv_permission;
    private LinearLayout ts_ll_agree;

    public WwtRegisterActivity(@NonNull Context context) {
        super(context);
    }

    public WwtRegisterActivity(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Returns the current dialog, or builds one on the static mCtx when none exists; once dismiss
     * has run, the next call creates a fresh dialog with fresh view state.
     */
    public static WwtRegisterActivity getInstance() {
        if (instance == null) {
            synchronized (WwtRegisterActivity.class) {
                if (instance == null) {
                    instance = new WwtRegisterActivity(mCtx);
                }
            }
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        // Layout, title and view ids are looked up by name at run time through ResourcesUtil, so a
        // renamed resource only fails when this dialog is built.
        setContentView(ResourcesUtil.getLayoutId(mCtx, "ts_activity_account_register_v2"));//注册
        setTitleMessage(ResourcesUtil.getStringId(mCtx, "xb_register_titile"));
        showBackBtn(true);
    }

    @Override
    protected void findViewById() {
        ts_et_account = findViewById(ResourcesUtil.getViewID(mCtx, "ts_et_account"));
        // The cursor stays hidden until the field is tapped, and the click listener in setListener
        // turns it back on.
        ts_et_account.setCursorVisible(false);
        ts_et_pwd = findViewById(ResourcesUtil.getViewID(mCtx, "ts_et_password"));
        ts_iv_account_delete = findViewById(ResourcesUtil.getViewID(mCtx, "ts_iv_account_delete"));
        ts_iv_password_hide = findViewById(ResourcesUtil.getViewID(mCtx, "ts_iv_password_hide"));
        ts_ll_agree = findViewById(ResourcesUtil.getViewID(mCtx, "ts_ll_agree"));
        ts_iv_agree = findViewById(ResourcesUtil.getViewID(mCtx, "ts_iv_agree"));
        ts_tv_agree = findViewById(ResourcesUtil.getViewID(mCtx, "ts_tv_agree"));
        ts_tv_permission = findViewById(ResourcesUtil.getViewID(mCtx, "ts_tv_permission"));
        isAgree = true;
        // Sets the icon to the checked image so it matches isAgree being true.
        ts_iv_agree.setImageResource(ResourcesUtil.getDrawableId(mCtx, "xb_agree_yes"));

        //是否改变输入框的hint
        if (getChangeTexthint()) {
            setEditTextHint(ts_et_account, 11);
            setEditTextHint(ts_et_pwd, 11);
        }
    }

    @Override
    public void processLogic() {
        // Links the delete icon to the account field through the base helper; the icon's own click
        // listener below clears the text and hides it.
        setEditTextWithDelete(ts_et_account, ts_iv_account_delete);
    }

    @Override
    public void setListener() {
        ts_et_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ts_et_account.setCursorVisible(true);
            }
        });
        ts_tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setType must run before show, because it picks the content dialog's URL and
                // title resource, which that dialog then uses when it is shown.
                WwtServiceContentActivity.getInstance().setType(1);
                WWTBaseDialog.show(6);//协议界面
            }
        });
        ts_tv_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any type other than 1, here 2, takes the privacy-policy branch of setType.
                WwtServiceContentActivity.getInstance().setType(2);//权限
                WWTBaseDialog.show(6);//协议界面
            }
        });
        ts_iv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips isAgree and swaps the icon between the yes and no images; the
                // register button shows the agreement tip while the flag is false.
                if(!isAgree){
                    isAgree = true;
                    ts_iv_agree.setImageResource(ResourcesUtil.getDrawableId(mCtx, "xb_agree_yes"));
                }else{
                    isAgree = false;
                    ts_iv_agree.setImageResource(ResourcesUtil.getDrawableId(mCtx, "xb_agree_no"));
                }
            }
        });

        //密码文本监听
        ts_et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The eye icon is visible only while the password has text; once the field is
                // emptied, masking and the hidden icon are restored, so the next input starts
                // masked.
                if (!TextUtils.isEmpty(charSequence.toString()) && charSequence.toString().length() > 0) {
                    ts_iv_password_hide.setVisibility(View.VISIBLE);
                } else {
                    ts_iv_password_hide.setVisibility(View.GONE);
                    //默认隐藏密码
                    ts_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx,"ts_ico_hide_v2"));
                    //默认隐藏密码
                    ts_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        //用户账删除
        ts_iv_account_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //用户账密删除
                ts_et_account.setText("");
                ts_iv_account_delete.setVisibility(View.GONE);
            }
        });
        //密码显示切换
        ts_iv_password_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps between plain and masked display; if the field has neither method, nothing
                // changes apart from the cursor move.
                if (ts_et_pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    //隐藏密码
                    ts_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ts_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx,"ts_ico_hide_v2"));
                } else if (ts_et_pwd.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    //显示密码
                    ts_et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//明文密码
                    ts_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx,"ts_ico_show_v2"));
                }
                //将光标定位到文本末尾
                ts_et_pwd.setSelection(ts_et_pwd.getText().length());
            }
        });
        //注册
        SafeSetListener("ts_btn_register", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops repeated taps that come close together, so one burst of taps
                // sends at most one request.
                if (!FastClickUtils.isFastClick()) {
                    if(!isAgree){
                        ToastUtil.showToast(mCtx, ResourcesUtil.getStringFormResouse(mCtx,"xb_agree_tips"));
                        return;
                    }
                    /**
                     * 打点
                     */
                    WWTLogUtil.d("wd register2 log");
                    WWTHttpUtil.getEventLog("click_WDregister2_event", null, null);
                    // Both values are trimmed first, so " abc123 " becomes "abc123" with 6
                    // characters and passes the account length check.
                    String account = ts_et_account.getText().toString().trim();
                    String password = ts_et_pwd.getText().toString().trim();
                    // The third argument is always an empty string from here and goes unchanged to
                    // WWTHttpUtil.Register.
                    userNameRegister(account, password, "");
                }
            }
        });
    }

    @Override
    protected void setBaseListener() {
        // Keeps the base class listeners, then adds the back arrow.
        super.setBaseListener();
        //平台返回
        SafeSetListener("ts_iv_back", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClickUtils.isFastClick()) {
                    // Closes dialog 2 and shows dialog 0 through WWTBaseDialog, guarded by the
                    // same fast-click check.
                    WWTBaseDialog.dismiss(2);
                    WWTBaseDialog.show(0);//平台
                }
            }
        });
    }

    //注册
    private void userNameRegister(String account, String password, String txt) {
        // Checks run in this order: empty account, empty password, account length 6 to 18,
        // password length 6 to 16. The first failure shows its message as a tip and in the dialog,
        // then returns before any request; for example "abcde" stops at the account length check
        // even if the password is valid.
        if (TextUtils.isEmpty(account)) {
            String msg = ResourcesUtil.getStringFormResouse(mCtx, "ts_inputaccout");//请输入账号
            WWTHttpUtil.showTipsforString(msg);
            showLoginMessage(msg);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            String msg = ResourcesUtil.getStringFormResouse(mCtx, "ts_inputpw");//请输入密码
            WWTHttpUtil.showTipsforString(msg);
            showLoginMessage(msg);
            return;
        }
        if (account.length() < 6 || account.length() > 18) {
            String msg = ResourcesUtil.getStringFormResouse(mCtx, "ts_accferror");//账号格式错误6-18
            WWTHttpUtil.showTipsforString(msg);
            showLoginMessage(msg);
            return;
        }
        if (password.length() < 6 || password.length() > 16) {
            String msg = ResourcesUtil.getStringFormResouse(mCtx, "ts_pwferror");//密码格式错误6-16
            WWTHttpUtil.showTipsforString(msg);
            showLoginMessage(msg);
            return;
        }
        //注册
        WWTHttpUtil.Register((FragmentActivity) mCtx, account, password, txt);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the static reference makes getInstance build a new dialog next time instead of
        // reusing this one.
        if (instance != null) {
            instance = null;
        }
    }
}
