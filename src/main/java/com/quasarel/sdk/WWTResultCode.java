/*
 * Holds the SDK's general result constants and maps server error codes to Chinese messages.
 * getMsgByResultCode negates its input before the switch, so server errors are expected as
 * negative numbers: -10008 becomes 10008 and yields the wrong-password text, and -30004 becomes
 * 30004 and yields the missing-product text.
 */
package com.quasarel.sdk;

public class WWTResultCode {
    public static final int SUCCESS = 1;
    public static final int FAILURE = -1;
    public static final int ERRORNET = -1002;

    /**
     * Codes without a case fall back to msg unchanged; this covers positive inputs such as 30000
     * (negated to -30000), SUCCESS (to -1), FAILURE (to 1), ERRORNET (to 1002), and gaps like
     * 30009 or anything from 10021 to 29999. A null msg is then returned as null.
     */
    public static String getMsgByResultCode(int resultCode, String msg) {
        String preDefMessage;
        // Integer.MIN_VALUE negates to itself, stays negative and so always reaches default.
        switch (-resultCode) {
            case 30000:
                preDefMessage = "参数错误";
                break;
            case 30001:
                preDefMessage = "cp订单号错误，重复";
                break;
            case 30002:
                preDefMessage = "创建订单失败";
                break;
            case 30003:
                preDefMessage = "更新订单号失败";
                break;
            case 30004:
                preDefMessage = "商品不存在";
                break;
            case 30005:
                preDefMessage = "订单不存在";
                break;
            case 30006:
                preDefMessage = "订单已完成";
                break;
            case 30007:
                preDefMessage = "CP通知成功";
                break;
            case 30008:
                preDefMessage = "CP通知失败";
                break;

            case 30010:
                preDefMessage = "服务商通知订单为非完成状态";
                break;
            case 30011:
                preDefMessage = "校验码校验失败";
                break;
            case 30012:

                preDefMessage = "订单未完成";
                break;

            // 10000 and 30000 both give the parameter-error text, so the message alone does not
            // tell which range the code came from.
            case 10000:
                preDefMessage = "参数错误";
                break;
            case 10001:
                preDefMessage = "用户名已经存在";
                break;
            case 10002:
                preDefMessage = "注册失败";
                break;
            case 10003:
                preDefMessage = "手机校验码不对";
                break;
            case 10004:
                preDefMessage = "手机号已存在";
                break;
            case 10005:
                preDefMessage = "发送验证码失败";
                break;
            case 10006:
                preDefMessage = "绑定手机失败";
                break;
            case 10007:
                preDefMessage = "用户不存在";
                break;
            case 10008:
                preDefMessage = "密码错误";
                break;
            case 10009:
                preDefMessage = "手机格式不正确";
                break;
            case 10010:
                preDefMessage = "手机、邮箱与当前不匹配";
                break;
            case 10011:
                preDefMessage = "修改密码的时候，新老密码一样";
                break;
            case 10012:
                preDefMessage = "发送验证码速度太快";
                break;
            case 10013:
                preDefMessage = "用户未绑定EMAIL";
                break;
            case 10014:
                preDefMessage = "邮箱格式不正确";
                break;
            case 10015:
                preDefMessage = "用户手机未绑定";
                break;
            case 10016:
                preDefMessage = "密码的格式错误";
                break;
            case 10017:
                preDefMessage = "手机号已绑定";
                break;
            case 10018:
                preDefMessage = "email已绑定";
                break;
            case 10019:
                preDefMessage = "原始密码错误";
                break;
            case 10020:
                preDefMessage = "修改密码的时候，原始密码跟新密码相同";
                break;
            case 9999:
                preDefMessage = "系统错误";
                break;

            default:
                preDefMessage = msg;
                break;

        }
        return preDefMessage;
    }
}
