/*
 * Adapts a test channel to the IUserPlugin contract: the host SDK calls its lifecycle, account and
 * role hooks, and it answers through WDSdk's result callback with a code and a JSON object
 * carrying uid and account. Construction initializes the simpleLoginAct singleton, and
 * initChannelSDK is expected to run afterwards to wire up the floating button, whose finish event
 * opens a three-choice test dialog. Logout, the dialog's close choice and the back key each read
 * the current WDSdk user data, so they send an empty JSON object when nobody is logged in. Every
 * resume triggers an order status check.
 */
package com.quasarel.proxy.simpleAct.plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.floatview.FloatManager;
import com.quasarel.proxy.framework.permission.AppSettingsDialog;
import com.quasarel.proxy.framework.plugin.IUserPlugin;
import com.quasarel.proxy.framework.util.CommonUtils;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.proxy.simpleAct.simpleLoginAct;
import com.quasarel.proxy.simpleAct.wapOrderId;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class simpleUserPlugin implements IUserPlugin {

    /**
     * The context argument is ignored; only the shared simpleLoginAct instance is initialized,
     * once per plugin object created.
     */
    public simpleUserPlugin(Context context) {
        simpleLoginAct.getInstance().init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }




    @Override
    public void initChannelSDK() {
        // Channel login setup runs first, then the float listener, icon, intent flag and float
        // display follow in that order, so the listener is already registered when the float is
        // first shown.
        simpleLoginAct.getInstance().initChannelSDK();
        FloatManager.getInstance().setFloatViewListener(new FloatManager.FloatMangetListener() {
            @Override
            public void onFinished(int result, String msg) {
                // Every dialog and toast here uses WDSdk's current activity as looked up when the
                // float reports finishing, not when the listener was created; result and msg are
                // not read.
                AlertDialog.Builder builder = new AlertDialog.Builder(WDSdk.getInstance().getActivity());
                builder.setTitle("提示");
                builder.setMessage("请检查测试数据!");
                builder.setIcon(ResourcesUtil.getDrawableId(WDSdk.getInstance().getActivity(), "lw_sidebar_nomal"));
                builder.setPositiveButton("测试数据", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Toast.makeText(WDSdk.getInstance().getActivity(),"测试数据",Toast.LENGTH_SHORT).show();
                        // The test choice dismisses the dialog, shows a toast, then calls the
                        // static UntiTest on simpleLoginAct.
                        simpleLoginAct.UntiTest();
                    }
                });
                builder.setNegativeButton("注销", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Toast.makeText(WDSdk.getInstance().getActivity(), "注销",Toast.LENGTH_SHORT).show();
                        // Delegates to this plugin's own logout, so the host receives code 7 with
                        // the current uid and account.
                        logout();
                    }
                });
                builder.setNeutralButton("关闭游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Toast.makeText(WDSdk.getInstance().getActivity(), "关闭游戏",Toast.LENGTH_SHORT).show();
                        // Same payload as logout but reported with code 12; with no logged-in user
                        // the object stays empty, and a JSONException leaves whatever keys were
                        // already put before it is still sent.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            if (WDSdk.getInstance().getUserData() != null) {
                                jsonObject.put("uid", WDSdk.getInstance().getUserData().getUid());
                                jsonObject.put("account", WDSdk.getInstance().getUserData().getPassport());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        WDSdk.getInstance().getResultCallback().onResult(12, jsonObject);
                    }
                });
                builder.create().show();
            }
        });
        //设置默认的显示图片
        FloatManager.getInstance().setFloatIcon("lw_sidebar_nomal");
        //打开静默渠道模式
        WDSdk.getInstance().getActivity().getIntent().putExtra("com.game.dkmsdk.state_mask", true);
        //以当前Activity的身份显示浮标，一般渠道写这边
        showFloat();
        WWTProxyConfig.setDebugMode(true); //开启Debug模式
    }

    @Override
    public void login() {
        // Login is delegated entirely to the simpleLoginAct singleton; no result is sent from
        // here.
        simpleLoginAct.getInstance().Login();
    }

    @Override
    public void logout() {
        // Builds {uid, account} only when WDSdk has user data; with none, an empty object is still
        // sent, so the host gets code 7 either way. No local state is cleared here.
        JSONObject jsonObject = new JSONObject();
        try {
            if (WDSdk.getInstance().getUserData() != null) {
                jsonObject.put("uid", WDSdk.getInstance().getUserData().getUid());
                jsonObject.put("account", WDSdk.getInstance().getUserData().getPassport());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDSdk.getInstance().getResultCallback().onResult(7, jsonObject);
        WWTLogUtil.d("simplePlugin:logout");
    }


    @Override
    public void createRole() {
        Toast.makeText(WDSdk.getInstance().getActivity(),"createRole",Toast.LENGTH_SHORT).show();
        // Requires WDSdk to hold create-role info, since toString is called on it without a null
        // check; enterGame and roleUpLevel follow the same pattern with their own role info.
        WWTLogUtil.d("simplePlugin:createRole",WDSdk.getInstance().getOnCreateRoleInfo().toString());
    }

    @Override
    public void enterGame() {
        Toast.makeText(WDSdk.getInstance().getActivity(),"enterGame",Toast.LENGTH_SHORT).show();
        WWTLogUtil.d("simplePlugin:enterGame",WDSdk.getInstance().getOnEnterRoleInfo().toString());
    }

    @Override
    public void roleUpLevel() {
        Toast.makeText(WDSdk.getInstance().getActivity(),"roleUpLevel",Toast.LENGTH_SHORT).show();
        WWTLogUtil.d("simplePlugin:roleUpLevel",WDSdk.getInstance().getOnLevelUpRoleInfo().toString());
    }

    @Override
    public void accountCancel(String type) {

    }



    @Override
    public void toPay(String orderId) {

    }

    @Override
    public void googlePay(FragmentActivity activity, String orderId) {

    }

    @Override
    public void goodsIdGetSkuDetail(String goodslist) {
    }


    public void showFloat() {
        FloatManager.getInstance().showFloat(WDSdk.getInstance().getActivity());

    }

    public void closeFloat() {
        FloatManager.getInstance().closeFloat(WDSdk.getInstance().getActivity());
    }


    @Override
    public void onStart() {

    }

    /**
     * Runs on every resume, including the first one after the activity is created, so the order
     * check is repeated each time the game returns to the foreground.
     */
    @Override
    public void onResume() {
        //订单检查
        wapOrderId.checkOderIdStatus();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled and consumed by returning true; every other key returns
        // false so the host activity processes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WWTLogUtil.d("onKeyDown()---Key code constant: Back key");

            // When isCpExitGame is false the player must confirm in a dialog; when true, code 12
            // is sent at once with no dialog.
            if (!WDSdk.getInstance().isCpExitGame()) {
                new AlertDialog.Builder(WDSdk.getInstance().getActivity()).setTitle("退出游戏").setMessage("您确定要退出游戏么?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // The flag is read again at click time rather than reused, so its value when
                    // the player taps decides between finishing the activity and reporting code
                    // 12; cancel only dismisses.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 结束游戏
                        if (!WDSdk.getInstance().isCpExitGame()) {
                            WDSdk.getInstance().getActivity().finish();
                        }else{
                            JSONObject jsonObject = new JSONObject();
                            try {
                                if (WDSdk.getInstance().getUserData() != null) {
                                    jsonObject.put("uid", WDSdk.getInstance().getUserData().getUid());
                                    jsonObject.put("account", WDSdk.getInstance().getUserData().getPassport());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            WDSdk.getInstance().getResultCallback().onResult(12, jsonObject);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                // Example: a logged-in user gives {uid, account} with code 12; with no user data
                // the object is empty, yet code 12 is still sent and the key is still consumed.
                JSONObject jsonObject = new JSONObject();
                try {
                    if (WDSdk.getInstance().getUserData() != null) {
                        jsonObject.put("uid", WDSdk.getInstance().getUserData().getUid());
                        jsonObject.put("account", WDSdk.getInstance().getUserData().getPassport());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WDSdk.getInstance().getResultCallback().onResult(12, jsonObject);
            }
            return true;
        }
        return false;
    }
    @Override
    public void applicationOnCreate(Context baseContext) {
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {}


    @Override
    public void requestOpenPermissions(int requestCode) {
        // The app name becomes the dialog title; only the cancel choice carries a listener, which
        // finishes WDSdk's activity, while the settings choice relies on AppSettingsDialog and the
        // requestCode passed through.
        String appName = CommonUtils.getAppname(WDSdk.getInstance().getActivity());
        DialogInterface.OnClickListener finish = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                WDSdk.getInstance().getActivity().finish();
            }
        };
        new AppSettingsDialog.Builder(WDSdk.getInstance().getActivity(),"需要获取写入外部存储的权限,以保证应用和服务的正常运行")
                .setTitle(appName)
                .setPositiveButton("开始设置")
                .setNegativeButton("取消",finish)
                .setRequestCode(requestCode)
                .build()
                .show();
    }

    @Override
    public void gameServicesLog() {

    }

    @Override
    public void splashLog() {

    }

    @Override
    public void loadGameResLog() {

    }

    @Override
    public void getPermissonLog() {
    }

    @Override
    public void checkGameUpdateLog() {

    }
}
