/*
 * Gathers the callback interfaces through which account, payment, verification and lookup results
 * are reported, plus the two result codes SUCCESS and FAIL. Each interface has one onFinished
 * method, so an anonymous class or lambda can implement it. They differ only in the payload: a
 * UserData for the register and login results, nothing extra for third-party binding, a String for
 * SKU details, and a JSONObject for the rest, with onCheckOrderListener also carrying an order id
 * string.
 */
package com.quasarel.proxy.framework.listener;

import com.quasarel.proxy.framework.util.UserData;

import org.json.JSONObject;

/**
 * Holds only constants and nested interfaces, which are implicitly static and are referenced as
 * WWTListener.onLoginListener and so on.
 */
public class WWTListener {
    /**
     * The nRet parameters documented below point to these two values; they are plain ints, so the
     * type does not reject any other value.
     */
    public static final int SUCCESS = 1; //成功
    public static final int FAIL = -1;   //失败

    /**
     * 注册结果
     */
    public interface onRegisterListener {
        /**
         * 注册结果
         *
         * @param nRet 参照{@link #SUCCESS}, {@link #FAIL}
         */
        void onFinished(int nRet, UserData user);
    }

    /**
     * 邮箱注册结果
     */
    public interface onRegisterEmailListener {
        /**
         * 邮箱注册结果
         *
         * @param nRet 参照{@link #SUCCESS}, {@link #FAIL}
         */
        void onFinished(int nRet, UserData user);
    }

    /**
     * 登录结果
     */
    public interface onLoginListener {
        /**
         * 登录结果
         *
         * @param nRet 参照{@link #SUCCESS}, {@link #FAIL}
         */
        void onFinished(int nRet, UserData user);
    }

    /**
     * 订单信息
     */
    public interface onOrderListener {
        /**
         * 订单信息
         *
         * @param nRet 参照{@link #SUCCESS}, {@link #FAIL}
         */
        void onFinished(int nRet, JSONObject json);
    }

    /**
     * 第三方登录结果
     *
     */
    public interface onThirdLoginListener {
        /**
         * 第三方登录结果
         *
         * @param nRet 参照{@link #SUCCESS}, {@link #FAIL}
         */
        void onFinished(int nRet, UserData user);
    }

    /**
     * 绑定第三方登录账号
     */
    public interface onBindThirdLoginListener {
        /**
         * 绑定第三方登录账号结果
         *
         * @param nRet 参照{@link #SUCCESS}, {@link #FAIL}
         */
        void onFinished(int nRet);
    }

    /**
     * 激活信息
     */
    public interface onActiveListener {
        /**
         * From here on the first argument is named code and its doc does not point to SUCCESS or
         * FAIL, so its range is set by whoever calls it.
         */
        void onFinished(int code, JSONObject json);
    }

    /**
     * 忘记账号
     */
    public interface onForgetAccountListener {
        void onFinished(int code, JSONObject json);
    }

    /**
     * Google支付
     */
    public interface onGooglePayListener {
        void onFinished(int code, JSONObject data);
    }

    /**
     * Samsung支付
     */
    public interface onSamsungPayListener {
        void onFinished(int code, JSONObject data);
    }

    /**
     * ONE Store支付
     */
    public interface onOneStorePayListener {
        void onFinished(int code, JSONObject data);
    }

    /**
     * TS账号
     */
    public interface onTsAccountListener {
        void onFinished(int code, JSONObject data);
    }

    /**
     * TS登录地址
     */
    public interface onTsLoginHostListener {
        void onFinished(int code, JSONObject data);
    }

    /**
     * TS支付地址
     */
    public interface onTsPayHostListener {
        void onFinished(int code, JSONObject data);
    }

    /**
     * 登录验证
     */
    public interface onAuthLoginListener {
        void onFinished(int code, JSONObject data);
    }

    /**
     * 订单验证
     */
    public interface onAuthOrderListener {
        void onFinished(int code, JSONObject data);
    }

    /**
     * 根据商品ID获取SKU详情
     */
    public interface onGoodsIdGetSkuDetailListener {
        /**
         * The only listener whose payload is a raw String rather than a JSONObject.
         */
        void onFinished(int code, String data);
    }

    /**
     * 获取绑定邮箱的验证码
     */
    public interface onGetBindEmailCodeListener {
        void onFinished(int code, JSONObject data);
    }

    /**
     * 邮箱验证
     */
    public interface onVerifyEmailCPListener {
        void onFinished(int code, JSONObject data);
    }

    /**
     * 电话验证码验证
     */
    public interface onVerifyPhoneCodeListener {
        void onFinished(int code, JSONObject data);
    }

    /**
     * 检查订单
     */
    public interface onCheckOrderListener {
        /**
         * Carries the order id as its own argument alongside the code and JSON data, which makes
         * it the only three-argument callback here.
         */
        void onFinished(int code, String strOrderId, JSONObject data);
    }

    /**
     * 获取积分
     */
    public interface onCustomerGetPointListener {
        void onFinished(int code, JSONObject data);
    }

    /**
     * 验证帐户
     */
    public interface onVerifyAccountListener {
        void onFinished(int code, JSONObject data);
    }
}
