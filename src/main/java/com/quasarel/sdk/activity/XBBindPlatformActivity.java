/*
 * Shows a dialog where the user picks which platform to bind the current account to. It lays out
 * the choice buttons in findViewById and sends each selection to a sign-in helper with the
 * "is_bind" tag. The email choice instead opens another WWTBaseDialog screen. Closing may bring
 * back the floating window before the dialog at index 10 is dismissed. getInstance keeps a single
 * static instance, which dismiss clears.
 */
package com.quasarel.sdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.ScreenUtil;
import com.quasarel.sdk.util.FastClickUtils;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.dialog.XBFloatWindow;
import com.quasarel.xb.dialog.XBFloatingWindowState;

public class XBBindPlatformActivity extends WWTBaseDialogAct {

    /**
     * Shared dialog handed out by getInstance and reset to null in dismiss.
     */
    private static XBBindPlatformActivity instance;
    private RadioGroup xb_rg_bind_account;
    private RadioButton xb_email, xb_apple, xb_facebook, xb_google, xb_kakao, xb_naver;
    private LinearLayout ts_ll_root;
    private TextView xb_tv_title;

    /**
     * Builds the dialog lazily under a class lock with the base's mCtx; every later call gets the
     * same dialog until dismiss.
     */
    public static XBBindPlatformActivity getInstance(){
        if(instance == null){
            synchronized (XBBindPlatformActivity.class) {
                if(instance == null){
                    instance = new XBBindPlatformActivity(mCtx);
                }
            }
        }
        return instance;
    }


    public XBBindPlatformActivity(Context context) {
        super(context);
    }

    public XBBindPlatformActivity(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(mCtx, "xb_activity_bind_platform"));
        showCloseBtn(true);
    }

    @Override
    protected void findViewById() {
        ts_ll_root = findViewById(ResourcesUtil.getViewID(mCtx,"xb_email_ll_root"));
        xb_tv_title = findViewById(ResourcesUtil.getViewID(mCtx,"xb_tv_title"));
        // The inner title text view and the base title are given different string resources, so
        // both must be looked up here.
        xb_tv_title.setText(ResourcesUtil.getStringFormResouse(mCtx,"xb_choose_bind_platform_ts"));

        setTitleMessage(ResourcesUtil.getStringId(mCtx, "xb_cancel_account"));
        xb_rg_bind_account = findViewById(ResourcesUtil.getViewID(mCtx,"xb_rg_bind_account"));
        // Gives all six choice buttons the same 12 dp left padding; for example, at density 2.0
        // this is 24 px.
        int padding = dip2px(mCtx, 12);
        xb_email = findViewById(ResourcesUtil.getViewID(mCtx,"xb_rb_bind_email"));
        xb_email.setPadding(padding, 0, 0, 0);
        xb_apple = findViewById(ResourcesUtil.getViewID(mCtx,"xb_rb_bind_apple"));
        xb_apple.setPadding(padding, 0, 0, 0);
        xb_facebook = findViewById(ResourcesUtil.getViewID(mCtx,"xb_rb_bind_facebook"));
        xb_facebook.setPadding(padding, 0, 0, 0);
        xb_google = findViewById(ResourcesUtil.getViewID(mCtx,"xb_rb_bind_google"));
        xb_google.setPadding(padding, 0, 0, 0);
        xb_kakao = findViewById(ResourcesUtil.getViewID(mCtx,"xb_rb_bind_kakao"));
        xb_kakao.setPadding(padding, 0, 0, 0);
        xb_naver = findViewById(ResourcesUtil.getViewID(mCtx,"xb_rb_bind_naver"));
        xb_naver.setPadding(padding, 0, 0, 0);

        // These offsets move the three buttons below 43 dp up and 182 dp to the right from where
        // the group would otherwise place them. At density 3.0 that works out to 129 px and 546
        // px.
        int offsetTopPx = dip2px(mCtx, 43);
        int offsetLeftPx = dip2px(mCtx, 182);

        // The cast works because a RadioGroup child's layout params extend
        // LinearLayout.LayoutParams. The changed params are set back so the new margins take
        // effect.
        LinearLayout.LayoutParams appleParams = (LinearLayout.LayoutParams) xb_apple.getLayoutParams();
        appleParams.setMargins(offsetLeftPx, -offsetTopPx, 0, 0);
        xb_apple.setLayoutParams(appleParams);

        LinearLayout.LayoutParams googleParams = (LinearLayout.LayoutParams) xb_google.getLayoutParams();
        googleParams.setMargins(offsetLeftPx, -offsetTopPx, 0, 0);
        xb_google.setLayoutParams(googleParams);

        LinearLayout.LayoutParams naverParams = (LinearLayout.LayoutParams) xb_naver.getLayoutParams();
        naverParams.setMargins(offsetLeftPx, -offsetTopPx, 0, 0);
        xb_naver.setLayoutParams(naverParams);

        ViewGroup.LayoutParams params = ts_ll_root.getLayoutParams();
        params.width = ScreenUtil.toDip(mCtx, 345f);
        params.height = ScreenUtil.toDip(mCtx, LinearLayout.LayoutParams.WRAP_CONTENT);
        ts_ll_root.setLayoutParams(params);
    }

    /**
     * Converts dp to pixels using the screen density, adding 0.5 before truncating to round to the
     * nearest pixel. For example, 43 dp at density 2.625 gives 112.875 + 0.5 = 113.375, which
     * becomes 113.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    @Override
    public void setListener() {

        // Runs only when the checked button changes, so tapping the button that is already
        // selected does not start its flow again.
        xb_rg_bind_account.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Looks up the checked view by id. If the selection is cleared, the id is -1, the
                // lookup returns null, no equals test matches and nothing runs.
                RadioButton r= (RadioButton)group.findViewById(checkedId);
                if(xb_email != null && xb_email.equals(r)){

                    // Shows the dialog at index 9 before dismissing index 10, the reverse of the
                    // order used by the close button.
                    WWTBaseDialog.show(9);
                    WWTBaseDialog.dismiss(10);

                }else if(xb_apple != null && xb_apple.equals(r)){

                    // Each platform button calls its own sign-in helper with the same "is_bind"
                    // tag and the activity cast from mCtx, so mCtx must be a FragmentActivity.
                    appleLogin((FragmentActivity) mCtx,"is_bind");

                }else if(xb_facebook != null && xb_facebook.equals(r)){

                    accountBindFacebookLogin((FragmentActivity)mCtx,"is_bind");
                }else if(xb_google != null && xb_google.equals(r)){

                    googleLogin((FragmentActivity)mCtx,"is_bind");
                }else if(xb_kakao != null && xb_kakao.equals(r)){

                    kakaoLogin((FragmentActivity)mCtx,"is_bind");
                }else if(xb_naver != null && xb_naver.equals(r)){

                    naverGameLogin((FragmentActivity)mCtx,"is_bind");
                }

            }
        });


    }

    @Override
    protected void setBaseListener() {
        super.setBaseListener();
        SafeSetListener("ts_iv_close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtils.isFastClick()) {
                    // Only recreates and shows the floating window in its original state when this
                    // config flag is 0; either way, the dialog at index 10 is then dismissed.
                    if (WWTProxyConfig.review == 0) {
                        XBFloatWindow.getInstance().onCreate(mCtx);
                        XBFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
                    }
                    WWTBaseDialog.dismiss(10);
                }
            }
        });
    }
    @Override
    public void processLogic() {

    }

    @Override
    public void dismiss() {
        // Clears the static reference so a later getInstance builds a new bind dialog.
        super.dismiss();
        if(instance != null){
            instance = null;
        }
    }
}
