/*
 * Shared SDK constants: analytics event names, login-type codes kept as strings, result codes,
 * share content types and share channel indexes, plus two mutable static settings.
 */
package com.quasarel.xb.config;

public class XBProxyConfig {

    /**
     * Public and non-final, so any code can change it at run time; it starts at 3.
     */
    public static int SING_TYPE = 3;

    public static final String EVENT_FIRST_OPEN = "first_open";//首次启动游戏
    public static final String EVENT_FIRST_PURCHASE = "first_purchase";//首次支付

    /**
     * Mutable flag shared by all callers; it stays false until something sets it.
     */
    public static       boolean          IS_SWITCH_ACCOUNT            = false;//是否是切换账号   true 切换账号; false 默认登录
	/**
	 * Login codes are string digits, and 4 is not assigned.
	 */
	public static final String                        LOGIN_TYPE_VISITORS          = "1";              //登录方式 ： 1:游客提审
    public static final String                        LOGIN_TYPE_FACEBOOK          = "2";              //登录方式 ： 2:facebook登录
    public static final String                        LOGIN_TYPE_WONDER            = "3";              //登录方式 ： 3：wwt登录
    public static final String                        LOGIN_TYPE_ACCOUNT           = "5";              //登录方式 ： 5：wwt登录
    public static final String                        LOGIN_TYPE_GOOGLE            = "6";              //登录方式 ： 6:Google登录
    public static final String                        LOGIN_TYPE_NAVERGAME         = "7";              //登录方式 ： 7:Naver登录
    public static final String                        LOGIN_TYPE_KAKAO             = "8";              //登录方式 ： 8:kakao登录
    public static final String                        LOGIN_TYPE_APPLE             = "9";              //登录方式 ： 9:apple登录
    
    /**
     * Result codes: 0 means cancelled, 1 success and -1 failure.
     */
    public static final int                           CANCEL                       = 0;//取消
    public static final int                           SUCCESS                      = 1;//成功
    public static final int                           FAIL                         = -1;//失败

    /**
     * Share content types, named by the kind of payload.
     */
    public static final String                        SHARE_TYPE_IMAGE             = "share_type_image";
    public static final String                        SHARE_TYPE_LINK              = "share_type_link";
    public static final String                        SHARE_TYPE_LINK_IMAGE        = "share_type_link_and_image";

    /**
     * Share channels as 0-based indexes.
     */
    public static final int                           SHARE_TYPE_FACEBOOK          = 0;
    public static final int                           SHARE_TYPE_KAKAO             = 1;
    public static final int                           SHARE_TYPE_INSTAGRAM         = 2;
}
