/*
 * Sends an account-cancellation request for a user and reports the outcome in a dialog. The form
 * holds the game id, the uid, a Unix time in seconds and a sign built from these plus the secret
 * key. It is posted, and the JSON callback closes the progress dialog first. A response code of 1
 * marks the account as cancelled, logs out and shows a success tip; any other code shows a failure
 * tip. Pressing OK on either tip reopens the first-login screen.
 */
package com.quasarel.xb.utils;

import android.app.Activity;

import com.galdevia.sdk.plugin.ui.WapPayProgressDialog;
import com.quasarel.game.sdk.WWTSDK;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.recharge.GarreNexDialogHelper;
import com.quasarel.proxy.framework.dialog.TipsAlertDailog;
import com.quasarel.proxy.framework.util.WWTHttpApi;
import com.quasarel.proxy.framework.utils.StringUtil;
import com.quasarel.proxy.framework.utils.http.IHttpRequestJsonCallBack;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.WwtFirstLoginActivity;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagementUtil {

    String urlCancel = "https://sdk.sdkservice.example/userBlack/accountCancel";

    /**
     * 注销
     *
     * @param uid
     */
    public void accountCancel(String uid) {
        // The activity is captured now to own the result dialogs, while the dialog strings are
        // looked up again from WDSdk's activity when the callback runs.
        final Activity mActivity = WDSdk.getInstance().getActivity();
        String gameId = WWTProxyConfig.getGameId();
        //JSON参数
        JSONObject jsonParams = new JSONObject();
        //时间戳
        int timer = (int) (System.currentTimeMillis() / 1000);
        // The timestamp is whole seconds cast to int; for example, 1700000000123 ms becomes
        // 1700000000. The same value goes into both the time field and the sign.
        String secret = WWTProxyConfig.getSecretKey();
        try {
            jsonParams.put("gameId", gameId);
            jsonParams.put("uid", uid);// 用户ID
            jsonParams.put("time", timer);// 时间戳
            // The receiving side must rebuild this exact order. For example, gameId 10, uid u1 and
            // time 1700000000 give 10yah$u1yah$1700000000@ followed by the secret, and that string
            // is passed through StringUtil.MD5.
            String signSource = gameId + "yah$" + uid + "yah$" + timer + "@" + secret;
            jsonParams.put("sign", StringUtil.MD5(signSource));//验证标记

            WWTHttpApi httpApi = new WWTHttpApi();
            httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, urlCancel, jsonParams, false, new IHttpRequestJsonCallBack() {
                @Override
                public void callBack(JSONObject ResJson) {
                    //关闭进度对话框
                    WapPayProgressDialog.closeSecDialog();
                    // A null response closes the progress dialog but shows no tip, so the user
                    // gets no result message.
                    if (ResJson == null) {
                        return;
                    }
                    try {
                        // getInt throws JSONException when code is missing or not numeric, and the
                        // catch below rethrows it as a RuntimeException from inside the callback.
                        if (ResJson.getInt("code") == 1) {
                            // 注销成功.
                            WWTProxyConfig.isAccountCancelled = true;
                            // The cancelled flag is set before logout, so it is already true while
                            // logout runs.
                            WWTSDK.getInstance().logout();
                            WWTLogUtil.d("账号已注销");
                            WWTLogUtil.d("msg: " + ResJson.getString("msg"));
                            //账号注销成功提示
                            GarreNexDialogHelper.createTipsDialog(mActivity,
                                    ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "xb_cancel_account_finish"),
                                    ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_tips_button_ok"),
                                    new TipsAlertDailog.TipsDialogListener() {
                                        @Override
                                        public void onclick() {
                                            WwtFirstLoginActivity.getInstance().show();
                                        }
                                    });
                        } else {
                            // Any code other than 1 takes this path, including codes the client
                            // does not recognise.
                            DcLogUtil.e("accountCancel failed. error: " + ResJson.getString("msg"));
                            //账号注销失败提示
                            GarreNexDialogHelper.createTipsDialog(mActivity,
                                    ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "xb_cancel_account_failed"),
                                    ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_tips_button_ok"),
                                    new TipsAlertDailog.TipsDialogListener() {
                                        @Override
                                        public void onclick() {
                                            WwtFirstLoginActivity.getInstance().show();
                                        }
                                    });
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }


                @Override
                public void callBack(JSONArray res) {
                    // An array response only closes the progress dialog, and no tip is shown.
                    WapPayProgressDialog.closeSecDialog();

                }
            });

        } catch (JSONException e) {
            //关闭进度对话框
            WapPayProgressDialog.closeSecDialog();
            // Reaching here means a put failed before sendForm, so no request was sent and the
            // progress dialog is closed before the exception is rethrown.
            throw new RuntimeException(e);
        }

    }
}
