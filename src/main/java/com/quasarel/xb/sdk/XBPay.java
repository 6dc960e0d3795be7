/*
 * A lazily created singleton that routes payments to the Google, OneStore and Samsung platform
 * singletons. For each store, init and pay are separate calls, and the init call passes the
 * activity and listener that the platform keeps. The OneStore proration constants stay at -1 until
 * oneStoreInit sets them to 1 through 4. Any value read from them for oneStorePay's type must
 * therefore be read after that init.
 */
package com.quasarel.xb.sdk;

import android.app.Activity;

import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.xb.listener.GoogleInterface;
import com.quasarel.xb.listener.OneStoreInterface;
import com.quasarel.xb.platform.GooglePayPlatform;
import com.quasarel.xb.platform.OneStorePayPlatform;
import com.quasarel.xb.platform.SamsungPayPlatform;

public class XBPay {

    private static XBPay instance = null;

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static XBPay getInstance() {
        if (instance == null) {
            synchronized (XBPay.class) {
                if (instance == null) {
                    instance = new XBPay();
                }
            }
        }
        return instance;
    }

    // ================google 支付=====================
    public void googleInit(Activity activity, GoogleInterface.GooglePayListener googlePayListener) {
        GooglePayPlatform.getInstance().init(activity, googlePayListener);
    }


    public void googleQueryPurchase() {
        GooglePayPlatform.getInstance().queryPurchase();
    }


    // ================onestore 支付=====================
    public static int IMMEDIATE_WITH_TIME_PRORATION = -1;// 即时生效（按剩余天数折算）
    public static int IMMEDIATE_AND_CHARGE_PRORATED_PRICE = -1;// 即时生效（按剩余天数折算差价）
    public static int IMMEDIATE_WITHOUT_PRORATION = -1;// 即时生效（无折算）
    public static int DEFERRED = -1;//   下一个计费期开始时生效（无折算）

    public void oneStoreInit(Activity activity, String base64EncodedPublicKey, OneStoreInterface.OneStorePayListener oneStorePayListener) {
        // The constants are assigned before the platform init call, so they hold 1 to 4 even if
        // that call throws.
        IMMEDIATE_WITH_TIME_PRORATION = 1;
        IMMEDIATE_AND_CHARGE_PRORATED_PRICE = 2;
        IMMEDIATE_WITHOUT_PRORATION = 3;
        DEFERRED = 4;
        OneStorePayPlatform.getInstance().init(activity, base64EncodedPublicKey, oneStorePayListener);
    }

    // ================Samsung 支付=====================
    public void samsungInit(Activity activity, SamsungPayPlatform.SamsungPayListener samsungPayListener) {
        SamsungPayPlatform.getInstance().init(activity, samsungPayListener);
    }


    public void googlePay(String productId, WDPayParam payParam) {
        GooglePayPlatform.getInstance().pay(productId, payParam);
    }

    /**
     * type is meant to be one of the proration constants above, read after oneStoreInit.
     */
    public void oneStorePay(String productId, WDPayParam payParam, int type) {
        OneStorePayPlatform.getInstance().pay(productId, payParam, type);
    }

    public void samsungPay(String productId, WDPayParam payParam) {
        SamsungPayPlatform.getInstance().pay(productId, payParam);
    }
}
