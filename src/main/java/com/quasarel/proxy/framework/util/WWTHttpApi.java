/*
 * Sends HTTP requests through the x.http() engine and hands every outcome to an
 * IHttpRequestJsonCallBack as a JSONObject with code, msg and data entries, and turns numeric
 * result codes into localized text. The public entry points (send with a Map, sendJson, both
 * sendForm overloads) first fill a RequestParams through one of the generateParams helpers, then
 * pass it to send or sendEven, which issue the request and convert success, error and cancellation
 * into that envelope. Map fields that include "sign_key" are signed by signParams before sending.
 * Only send's error path asks AppUtil to switch the login or pay host; sendEven reports errors
 * without touching hosts.
 */
package com.quasarel.proxy.framework.util;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.utils.common.Callback;
import com.quasarel.proxy.framework.utils.http.HttpMethod;
import com.quasarel.proxy.framework.utils.http.IHttpRequestJsonCallBack;
import com.quasarel.proxy.framework.utils.http.RequestParams;
import com.quasarel.proxy.framework.utils.x;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Positive codes are result codes reported in the envelope's code entry; the negative block is
 * produced on the device, and send and sendEven build the ERRORFORMAT, ERRORNET and ERRORCANCAL
 * envelopes themselves.
 */
public class WWTHttpApi {

    public static final int SUCCESS = 1 ;           //登录成功
    public static final int MISSINGPAR = 2 ;        //缺少参数
    public static final int SIGNFAIL = 4 ;          //签名失败
    public static final int SYSTEMERROR = 5 ;       //系统错误
    public static final int SEND_EMAIL_SUCCESS = 600;       //邮箱验证码发送成功
    public static final int SENDEMAILERROR = 601 ;          //请求找回密码失败
    public static final int EMAILLINKFAIL = 602;            //邮件链接失效
    public static final int EMAILCODENOEXIT = 707;          //邮箱验证码不存在
    public static final int EMAILCODEOUTDATE = 708;         //邮箱验证码已过期
    public static final int EMAILUSED = 716;                //邮箱被其他账号绑定
    public static final int APPLE_TOKEN_TIME_FAILED = 519;  //apple校验时效失败
    public static final int APPLE_TOKEN_FAILED = 518;       //apple校验签名失败
    public static final int APPLE_TOKEN_EXPIRED_FAILED = 520;   //apple token已失效
    public static final int GOOGLE_TOKEN_FAILED = 521;     //google token登 录失败
    public static final int APPLE_LOGIN_FAILED = 522;      //apple账号登录失败
    public static final int FIREBASE_LOGIN_FAILED = 523;      //账号登录失败
    public static final int EMAIL_FORMAT_ERROR = 524;      //邮箱格式错误
    public static final int CODE_EXPIRED = 525;         //验证码已过期
    public static final int REGISTRATION_LIMIT_EXCEEDED = 526;      //设备注册游客已超上限
    public static final int PRODUCT_LIMIT_EXCEEDED = 527;           //商品已达最大限购数量
    public static final int PRODUCT_LIMIT_TIME_EXCEEDED = 528;      //商品在限定时间内已达最大限购数量
    public static final int ACCOUNT_HAS_BIND = 529;   //账号设备已被手动绑定
    //ts
    public static final int ACCOUNTFORMATERROR = 501;       //账号格式错误
    public static final int PWFORMATERROR = 502 ;           //密码格式错误
    public static final int ACCOUNTORPWERROR = 503 ;        //用户名或密码错误
    public static final int PASSWORDERROR = 505;            //原始密码错误
    public static final int EMAILFORMATERROR = 506;         //邮箱格式错误
    public static final int NOTBINDEMAIL = 507;             //账号没有绑定邮箱
    public static final int FBSIGNERROR = 508;              //第三方token验证失败
    public static final int ACCOUNTNOEXISTS = 509;          //账号不存在
    public static final int ACCOUNTBINDFAIL = 510;          //绑定失败
    public static final int ACCOUNTEXIST = 511;             //账号已存在
    public static final int ACCOUNTTOKNINVALID = 512;       //gopiod无效
    public static final int ACCOUNTNOBIND = 513;            //账号没有经过绑定
    public static final int ACCOUNTBLOCKED = 514;           //账号已经禁封
    public static final int ACCOUNTHASBOUND = 515;          //设备已绑定账号

    //pay
    public static final int PRODUCTNOTEXIST = 416;          //产品不存在
    public static final int PAYFAIL = 414;                  //支付上报服务失败
    public static final int ORDERERROR = 415;               //订单提交失败不可用
    public static final int PRODUCTIDNOTEXIST = 417;        //产品id不存在
    public static final int ORDERIDNOEXIST = 418;           //订单id不存在
    public static final int ORDERIDEXIST = 420;             //订单id已存在
    public static final int ORDERANDPRODUCTDIFF = 419;      //订单和产品不符
    public static final int NOTICEGAMEFAIL = 421;           //通知游戏发货失败
    public static final int PAYTOKENFAIL = 422;             //google验证失败
    public static final int GOOGLEPAYTOKENSUCCESS = 423;    //google支付校验成功
    public static final int GOOGLEORDERIDEXIST = 424;       //google订单刷单
    public static final int CHARGEGAMECOINNULL = 425;       //cpid为空
    public static final int ORDER_UPDATE_FAILED = 412;       //订单更新失败


    //net
    public static final int NETBUSY = 410;                  //网络拥挤
    public static final int NETDELAY = 105;                 //网络超时
    public static final int NETELAY2 = 106;                 //网络超时
    public static final int NETPAYERROR = 411;                  //支付上报服务失败


    //本地自己定义错误码
    public static final int  FAIL = -1000;                   //未知错误
    public static final int ERRORCANCAL = -1001;            //取消
    public static final int ERRORNET = -1002;               //网络异常
    public static final int ERRORFORMAT = -1003;            //数据格式错误
    public static final int REGISTERFAIL = -1005 ;          //注册失败
    public static final int BINDFAIL = -1006;               //绑定失败
    public static final int CHANGEFAIL = -1007;             //修改失败
    public static final int THHRIDLOGINFAIL = -1008;        //三方登录失败


    /**
     * 错误码
     */
    public static String ErroCodeMsg(int code)
    {
        // The text is looked up against the activity WDSdk holds at call time, so the result
        // follows that activity's resources and locale.
        FragmentActivity mContext  = WDSdk.getInstance().getActivity();
        String result = "";
        switch (code)
        {
            case SUCCESS:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_success");
                break;
            case MISSINGPAR:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_missingparam");
                break;
            // These seven login and token codes all share the xb_code_expired text, the same
            // string CODE_EXPIRED uses further down.
            case APPLE_TOKEN_TIME_FAILED:
            case APPLE_TOKEN_EXPIRED_FAILED:
            case APPLE_LOGIN_FAILED:
            case EMAIL_FORMAT_ERROR:
            case FIREBASE_LOGIN_FAILED:
            case APPLE_TOKEN_FAILED:
            case GOOGLE_TOKEN_FAILED:
                result = ResourcesUtil.getStringFormResouse(mContext, "xb_code_expired");
                break;
            case EMAILFORMATERROR:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_emailformaterro");
                break;
            case SIGNFAIL:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_signfail");
                break;
            case SYSTEMERROR:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_systemerror");
                break;
            case ACCOUNTFORMATERROR:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_accountformaterror");
                break;
            case PWFORMATERROR:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_pwformaterror");
                break;
            case ACCOUNTORPWERROR:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_pwerror");
                break;
            case ACCOUNTTOKNINVALID:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_tokenfail");
                break;
            case PASSWORDERROR:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_oldpwerror");
                break;
            case NOTBINDEMAIL:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_notbindemail");
                break;
            case FBSIGNERROR:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_fblogintokenfail");
                break;
            case ACCOUNTNOEXISTS:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_accountnoexist");
                break;
            case ACCOUNTBINDFAIL:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_bindfial");
                break;
            case ACCOUNTEXIST:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_accountexist");
                break;
            case ACCOUNT_HAS_BIND:
                result = ResourcesUtil.getStringFormResouse(mContext, "xb_account_has_binded");
                break;
            case ACCOUNTHASBOUND:
                result = ResourcesUtil.getStringFormResouse(mContext, "xb_accounthasbound");
                break;
            case PRODUCTNOTEXIST:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_productnoexist");
                break;
            case PAYFAIL:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_netpayfail");
                break;
            case ORDERERROR:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_ordererror");
                break;
            case PRODUCTIDNOTEXIST:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_productidnoexist");
                break;
            case ORDERIDNOEXIST:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_orderidnoexist");
                break;
            case ORDERANDPRODUCTDIFF:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_ordersingerror");
                break;
            case ORDERIDEXIST:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_orderidexist");
                break;
            case NOTICEGAMEFAIL:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_noticegamefail");
                break;
            case PAYTOKENFAIL:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_paytokenfail");
                break;
            // A repeated Google order id gets the same text as a successful Google payment check.
            case GOOGLEPAYTOKENSUCCESS:
            case GOOGLEORDERIDEXIST:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_googlepaysuccess");
                break;
            case CHARGEGAMECOINNULL:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_chargegamecoinnull");
                break;
            case NETBUSY:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_networkbusy");
                break;
            case NETPAYERROR:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_payerror");
                break;
            // Both timeout codes, 105 and 106, map to one message.
            case NETDELAY:
            case NETELAY2:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_networkdelay");
                break;
            case ERRORCANCAL:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_cancel");
                break;
            case ERRORNET:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_errornet");
                break;
            case ERRORFORMAT:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_errorformat");
                break;
            case FAIL:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_fail");
                break;
            case REGISTERFAIL:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_regfail");
                break;
            case BINDFAIL:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_bindfail");
                break;
            case CHANGEFAIL:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_changepwfail");
                break;
            case THHRIDLOGINFAIL:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_thridloginfail");
                break;
            case ACCOUNTBLOCKED:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_blocked");
                break;
            case SEND_EMAIL_SUCCESS:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_code_send_success");
                break;
            case SENDEMAILERROR:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_code_send_fail");
                break;
            case EMAILLINKFAIL:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_code_lose");
                break;
            case EMAILCODENOEXIT:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_code_no_exit");
                break;
            case EMAILCODEOUTDATE:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_code_out_date");
                break;
            case EMAILUSED:
                result = ResourcesUtil.getStringFormResouse(mContext, "xb_bind_email_used_ts");
                break;
            case ORDER_UPDATE_FAILED:
                result = ResourcesUtil.getStringFormResouse(mContext, "xb_order_update_failed");
                break;
            case REGISTRATION_LIMIT_EXCEEDED:
                result = ResourcesUtil.getStringFormResouse(mContext, "xb_registration_limit_exceeded");
                break;
            case PRODUCT_LIMIT_TIME_EXCEEDED:
                result = ResourcesUtil.getStringFormResouse(mContext, "xb_product_limit_time_exceeded");
                break;
            case PRODUCT_LIMIT_EXCEEDED:
                result = ResourcesUtil.getStringFormResouse(mContext, "xb_product_limit_exceeded");
                break;
            case CODE_EXPIRED:
                result = ResourcesUtil.getStringFormResouse(mContext, "xb_code_expired");
                break;
            // Any code without its own case lands here, including defined ones such as
            // ACCOUNTNOBIND; for example 513 yields the unknown-error text followed by ":513", so
            // the raw number is still visible.
            default:
                result = ResourcesUtil.getStringFormResouse(mContext, "ts_unknownerror") + ":" + code;
                break;
        }
        return result;
    }


    /**
     * Wraps the library's HttpMethod so callers choose a verb from this class; toHttpMethod is
     * what send and sendEven pass to x.http().request, and toString delegates to the wrapped
     * value.
     */
    public static enum ProxySdkHttpMethod {
        GET(HttpMethod.GET),
        POST(HttpMethod.POST),
        PUT(HttpMethod.PUT),
        HEAD(HttpMethod.HEAD),
        MOVE(HttpMethod.MOVE),
        COPY(HttpMethod.COPY),
        DELETE(HttpMethod.DELETE),
        OPTIONS(HttpMethod.OPTIONS),
        TRACE(HttpMethod.TRACE),
        CONNECT(HttpMethod.CONNECT);

        /**
         * Fixed per constant in the constructor; each constant maps to the HttpMethod of the same
         * name.
         */
        private HttpMethod method;
        ProxySdkHttpMethod(HttpMethod httpMethod) {
            this.method = httpMethod;
        }

        @Override
        public String toString() {
            return method.toString();
        }

        public HttpMethod toHttpMethod() {
            return method;
        }
    }

    /**
     * Only GET and POST carry the fields: generateParams puts them in the query string for GET and
     * the body for POST, and for any other method the request goes out with the bare URL.
     */
    public void send(ProxySdkHttpMethod method, String url, Map<String, String> fields, IHttpRequestJsonCallBack callBack) {
        RequestParams params = new RequestParams(url);
        generateParams(params, method, null, fields);
        // No headers are passed; the url argument is what send's error handler checks against the
        // login and pay hosts.
        send(params, method, url, null, fields, null, callBack);
    }

    /**
     * Sends the whole object as a JSON body with no signing; fields must not be null, because
     * generateParamsJson calls toString on it and would throw a NullPointerException.
     */
    public void sendJson(ProxySdkHttpMethod method, String url, JSONObject fields, IHttpRequestJsonCallBack callBack) {
        RequestParams params = new RequestParams(url);
        generateParamsJson(params, method, null, fields);
        send(params, method, url, null, null, fields, callBack);
    }

    /**
     * Every top-level key of fields becomes a query-string parameter whatever the method; isEven
     * picks sendEven, which returns the same envelopes but never switches hosts on failure.
     */
    public void sendForm(ProxySdkHttpMethod method, String url, JSONObject fields, boolean isEven, IHttpRequestJsonCallBack callBack) {
        RequestParams params = new RequestParams(url);
        // fields must not be null, since generateParamsForm iterates its keys directly.
        generateParamsForm(params, method, null, fields);

        if (isEven) {
            WWTLogUtil.d("sendForm, isEven = " + isEven);
            sendEven(params, method, url, null, null, fields, callBack);
        } else {
            WWTLogUtil.d("sendForm, isEven = " + isEven);
            send(params, method, url, null, null, fields, callBack);
        }

    }

    /**
     * Sends the URL exactly as given, with no parameters; because it goes through send, a failure
     * can still trigger the host switch.
     */
    public void sendForm(ProxySdkHttpMethod method, String url, IHttpRequestJsonCallBack callBack) {
        RequestParams params = new RequestParams(url);
        send(params, method, url, null, null, null, callBack);
    }

    /**
     * The request is asynchronous: this returns at once, and the callback later receives either
     * the parsed server object or a local envelope (ERRORFORMAT, ERRORNET or ERRORCANCAL).
     * onFinished only logs.
     */
    public void send(RequestParams params, ProxySdkHttpMethod method, final String url, Map<String, String> headers, Map<String, String> fields, JSONObject fieldsjson, final IHttpRequestJsonCallBack callBack) {

        WWTLogUtil.d("WWTHttpApi= " + params.toString());
        x.http().request(method.toHttpMethod(), params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                WWTLogUtil.d("WWTHttpApi onSuccess = " + result);

                // A body that is not a JSON object is replaced by an ERRORFORMAT (-1003) envelope,
                // so callers can read a code entry on both paths.
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                } catch (JSONException e) {
                    // 生成json 错误，返回格式错误码
                    try {
                        obj = new JSONObject();
                        obj.put("code", ERRORFORMAT);
                        obj.put("msg", "http请求成功,但是返回的数据生成json失败");

                        // With org.json, putting a null value removes the key, so this envelope
                        // has no data entry rather than a JSON null.
                        obj.put("data", null);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
                // A null callBack means the result is only logged and then dropped.
                if (callBack != null) {
                    callBack.callBack(obj);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                WWTLogUtil.d("WWTHttpApi obj onError Throwable = " + ex.toString() + "  isOnCallback = " + isOnCallback);


                // 请求失败时切换登录或支付域名
                if (WDSdk.getInstance().getActivity() != null) {
                    WWTLogUtil.d("WWTHttpApi obj onError go to change host ");
                    // -1 means the URL matched neither host, 0 the login host, 1 the pay host; the
                    // login host is tested first, so a URL containing both strings is treated as
                    // login (type 0).
                    int type = -1;
                    if (url.contains(WWTProxyConfig.getLoginHost())) {
                        type = 0;
                    } else if (url.contains(WWTProxyConfig.getPayHost())) {
                        type = 1;
                    }
                    if (type != -1) {
                        // The getInstance results are not kept; the host list is updated first,
                        // then the block check runs for the same type.
                        AppUtil.getInstance(WDSdk.getInstance().getActivity());
                        AppUtil.setHostListData(WDSdk.getInstance().getActivity(), type);
                        AppUtil.getInstance(WDSdk.getInstance().getActivity());
                        AppUtil.checkHostblock(WDSdk.getInstance().getActivity(), type);
                    }
                }


                // ERRORNET (-1002) carries the exception message as msg; if that message is null,
                // org.json drops the msg key the same way it drops data.
                try {

                    JSONObject obj = new JSONObject();
                    obj.put("code", ERRORNET);
                    obj.put("msg", ex.getMessage());
                    obj.put("data", null);

                    if (callBack != null) {
                        callBack.callBack(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation is reported as ERRORCANCAL (-1001) with the fixed msg "cancelled".
                try {

                    JSONObject obj = new JSONObject();
                    obj.put("code", ERRORCANCAL);
                    obj.put("msg", "cancelled");
                    obj.put("data", null);
                    WWTLogUtil.d("WWTHttpApi obj onCancelled = " + obj.toString());
                    if (callBack != null) {
                        callBack.callBack(obj);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                WWTLogUtil.d("完成请求,compile net require");
            }
        });
    }

    /**
     * Same request and success and cancel handling as send; the difference is in onError, which
     * only builds the ERRORNET envelope and leaves the login and pay hosts alone.
     */
    public void sendEven(RequestParams params, ProxySdkHttpMethod method, String url, Map<String, String> headers, Map<String, String> fields, JSONObject fieldsjson, final IHttpRequestJsonCallBack callBack) {

        WWTLogUtil.d("WWTHttpApi= " + params.toString());
        x.http().request(method.toHttpMethod(), params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // result is already a String, so toString returns it unchanged.
                WWTLogUtil.d("WWTHttpApi sendEven onSuccess = " + result.toString());
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result.toString());
                } catch (JSONException e) {
                    // 生成json 错误，返回格式错误码
                    try {
                        obj = new JSONObject();
                        obj.put("code", ERRORFORMAT);
                        obj.put("msg", "http请求成功,但是返回的数据生成json失败");

                        obj.put("data", null);

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }

                if (callBack != null) {
                    callBack.callBack(obj);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                WWTLogUtil.d("WWTHttpApi obj sendEven onError Throwable = " + ex.toString() + "  isOnCallback = " + isOnCallback);
                // ERRORNET (-1002) envelope with the exception message; an exception from the
                // callback is caught and printed below.
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("code", ERRORNET);
                    obj.put("msg", ex.getMessage());
                    obj.put("data", null);

                    if (callBack != null) {
                        callBack.callBack(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("code", ERRORCANCAL);
                    obj.put("msg", "cancelled");
                    obj.put("data", null);
                    WWTLogUtil.d("WWTHttpApi obj sendEven onCancelled = " + obj.toString());
                    if (callBack != null) {
                        callBack.callBack(obj);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                WWTLogUtil.d("完成请求,compile net require");
            }
        });
    }

    /**
     * The method argument is not consulted: values always go to the query string, even for POST.
     * Only top-level keys are read, so nested objects are sent as whatever text getString gives
     * for them.
     */
    public void generateParamsForm(RequestParams params, ProxySdkHttpMethod method, Map<String, String> headers, JSONObject obj) {
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                params.addHeader(key, headers.get(key));
            }
        }

        Iterator<String> iterat = obj.keys();
        while (iterat.hasNext()) {
            String key = iterat.next();

            try {
                // A key whose value getString rejects is skipped after its stack trace is printed,
                // and the remaining keys are still added.
                params.addQueryStringParameter(key, obj.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Marks the request as JSON content and adds the serialized object as one unnamed body
     * parameter, so the object travels as a single JSON body rather than as separate fields.
     */
    private void generateParamsJson(RequestParams params, ProxySdkHttpMethod method, Map<String, String> headers, JSONObject fieldsjson) {
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                params.addHeader(key, headers.get(key));
            }
        }
        params.setAsJsonContent(true);
        params.addBodyParameter("", fieldsjson.toString());
    }
    /**
     * For GET, fields go to the query string, for POST to the body, and for other methods nowhere.
     * The sign_key entry itself is never sent: in its place a "sign" parameter is added, computed
     * over the whole map, so map iteration order does not affect the signature.
     */
    private void generateParams(RequestParams params, ProxySdkHttpMethod method, Map<String, String> headers, Map<String, String> fields) {
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                params.addHeader(key, headers.get(key));
            }
        }

        if (fields != null && !fields.isEmpty()) {
            // Enum constants are singletons, so equals here is an identity test.
            if (method.equals(ProxySdkHttpMethod.GET)) {
                for (String key : fields.keySet()) {
                    if ("sign_key".equals(key)) { //需要签名的传参
                        //计算签名,添加到url后面
                        params.addQueryStringParameter("sign", signParams(fields));
                    } else {
                        params.addQueryStringParameter(key, fields.get(key));
                    }
                }
            } else if (method.equals(ProxySdkHttpMethod.POST)) {
                for (String key : fields.keySet()) {
                    if ("sign_key".equals(key)) {
                        //计算签名,添加到请求体
                        params.addBodyParameter("sign", signParams(fields));
                    } else {
                        params.addBodyParameter(key, fields.get(key));
                    }
                }
            }
        }
    }

    /**
     * Builds the signature by sorting the entries by key, skipping sign_key, joining the rest as
     * key=value with "&", appending the sign_key value with no separator and hashing with
     * StringUtil.MD5. Example: {b=2, a=1, sign_key=K} gives "a=1&b=2", and the result is
     * MD5("a=1&b=2K"). Values are neither encoded nor trimmed, and a null value is formatted as
     * the text "null".
     */
    private String signParams(Map<String, String> map) {
        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(map.entrySet());

        // Sorting makes the signed string independent of the map's iteration order, so the same
        // fields always produce the same text before hashing.
        Collections.sort(list, new MapComparator());
        String urlTmp = "";

        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i).getKey();
            if ("sign_key".equals(key)) {
                continue;
            }
            // The first pair written gets no leading "&"; since sign_key is skipped, the first
            // pair is the lowest remaining key.
            if (TextUtils.isEmpty(urlTmp))
                urlTmp += String.format("%s=%s", list.get(i).getKey(), list.get(i).getValue());
            else
                urlTmp += String.format("&%s=%s", list.get(i).getKey(), list.get(i).getValue());

        }
        // When sign_key is the only entry, nothing was joined and the string is returned without
        // hashing or appending the key.
        if (!TextUtils.isEmpty(urlTmp)) {
            urlTmp = com.quasarel.proxy.framework.utils.StringUtil.MD5(urlTmp + map.get("sign_key"));
        }

        return urlTmp;
    }

    /**
     * Orders entries by String.compareTo on the key, which compares UTF-16 code units, so
     * uppercase letters sort before lowercase ones ("B" before "a").
     */
    private class MapComparator implements Comparator<Map.Entry<String, String>> {
        @Override
        public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
            return o1.getKey().toString().compareTo(o2.getKey());
        }
    }
}
