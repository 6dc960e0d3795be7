/*
 * Offers a static analytics surface: each public method forwards its arguments unchanged to the
 * matching method on the WwtStatistics singleton, keeping callers away from that plugin's
 * instance. The payment pair, setPaymentStart and setPayment, take the same six values.
 */
package com.quasarel.proxy.framework.util;

import android.app.Activity;

import com.quasarel.proxy.framework.plugin.WwtStatistics;

public class sdkStatistics {


    /**
     *
     * 功能:打点注册成功之后流程
     *
     * 参数:注册成功之后拿到的accoutid
     *
     * */
    public static void setRegisterWithAccountID(String accoutid){
        WwtStatistics.getInstance().setRegisterWithAccountID(accoutid);
    }

    /**
     * 功能:登陆成功之后的打点.
     *
     * 参数:登录模式,如:google登陆,微信登陆等
     *
     * */

    public static void setLoginSuccessBusiness(String loginmode){
        WwtStatistics.getInstance().setLoginSuccessBusiness(loginmode);
    }

    /**
     *
     * 功能:支付之前的打点
     *
     * */

    public static void setPaymentStart(String payMode,String productName,String productID,String orderID,String currencyType,String currencyAmount){
        WwtStatistics.getInstance().setPaymentStart(payMode,productName,productID,orderID,currencyType,currencyAmount);
    }

    /**
     * Takes the same six values as setPaymentStart but forwards them to WwtStatistics.setPayment,
     * the event that follows the payment start.
     */
    public static void setPayment(String payMode,String productName,String productID,String orderID,String currencyType,String currencyAmount){
        WwtStatistics.getInstance().setPayment(payMode,productName,productID,orderID,currencyType,currencyAmount);
    }


    /**
     * 功能:自定义事件上传
     *
     * 参数:自定义事件名称
     * */
    public static void setEvent(String event){
        WwtStatistics.getInstance().setEvent(event);
    }





    private Activity _act;
    private static boolean isActive = true;



    //在app初始化时调用此方法
    public static void initWithKeyAndChannelId(Activity act,String key){
    }





    //退出app时调用此方法
    public static void exitSdk(){
        // Forwarded directly to the WwtStatistics singleton; no state in this class is changed.
        WwtStatistics.getInstance().exitSdk();
    }
}
