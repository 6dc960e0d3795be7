/*
 * A contract with no state: an implementation receives account, role and payment calls together
 * with activity and application lifecycle events, and the five methods ending in Log report
 * start-up stages. The interface does not fix a call order; that comes from the caller.
 */
package com.quasarel.proxy.framework.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

/**
 * A channel's user plugin: the open API forwards the game's calls and the activity's lifecycle to it.
 */
public interface IUserPlugin {

    void onCreate(Bundle savedInstanceState);

    void initChannelSDK();

    void login();

    void logout();

    void createRole();

    void enterGame();

    void roleUpLevel();

    void accountCancel(String uid);

    void toPay(String orderId);

    void googlePay(FragmentActivity activity, String orderId);

    void goodsIdGetSkuDetail(String goodslist);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void applicationOnCreate(Context baseContext);

    void onSaveInstanceState(Bundle outState);

    void attachBaseContext(Context base);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    /**
     * Receives only the request code; which permissions to request is up to the implementation.
     */
    void requestOpenPermissions(int requestCode);

    void gameServicesLog();

    void splashLog();

    void loadGameResLog();

    void getPermissonLog();

    void checkGameUpdateLog();
}
