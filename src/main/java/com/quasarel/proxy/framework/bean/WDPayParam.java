/*
 * Carries one payment through the SDK. The JSON constructor copies the game's order fields, and
 * setters later add SDK-side values such as uid, order id, pay way, channel, game id and key, and
 * orientation. Every string field starts as "", and optString gives "" for missing keys, so
 * getters return non-null text unless a setter stores null. toString is the log form: it omits the
 * game key, notify URL, product description, applePrdId, extension and wallet name.
 */
package com.quasarel.proxy.framework.bean;

/**
 * One payment: the game's order request, completed by the SDK (order id, game id/key, channel)
 * and kept in the wallet records until the store purchase is verified.
 */
public class WDPayParam {
    private String uid = "";
    private String orderID = "";
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    private String applePrdId = "";
    private String price = "";
    private String extension = "";
    private String gameOrderId = "";
    private String payNotifyUrl = "";
    private String payWay = "";
    private String payChannel = "";
    private String payWalletName = "";
    private String gameId = "";
    private String gameKey = "";
    private int orientation;

    /**
     * An empty order with every string set to "" and orientation 0, for callers that fill it
     * through setters.
     */
    public WDPayParam() {
    }

    /** The game's order request, with the fields named as here. */
    public WDPayParam(org.json.JSONObject order) {
        // uid, orderID, payWay, payChannel, gameId and gameKey are not read from the JSON; they
        // stay "" until set.
        serverId = order.optString("serverId");
        serverName = order.optString("serverName");
        roleId = order.optString("roleId");
        roleName = order.optString("roleName");
        roleLevel = order.optString("roleLevel");
        productId = order.optString("productId");
        productName = order.optString("productName");
        productDesc = order.optString("productDesc");
        applePrdId = order.optString("applePrdId");
        price = order.optString("price");
        // The extension is copied as the game sent it and returned unchanged.
        extension = order.optString("extension");
        gameOrderId = order.optString("gameOrderId");
        payNotifyUrl = order.optString("payNotifyUrl");
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    /** The store product id used when the order answer names none. */
    public String getApplePrdId() {
        return applePrdId;
    }

    public String getPrice() {
        return price;
    }

    public String getExtension() {
        return extension;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getPayWalletName() {
        return payWalletName;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameKey() {
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public void setOrientation(int orientation) {
        // Orientation has no getter; it appears only in toString.
        this.orientation = orientation;
    }

    /** Leaves out the game key (the signing secret). */
    @Override
    public String toString() {
        // Values are concatenated as they are, so a null stored through a setter prints as "null".
        return "WDPayParam{uid=" + uid + ", orderID=" + orderID + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", productId=" + productId
                + ", productName=" + productName + ", price=" + price + ", gameOrderId=" + gameOrderId
                + ", payWay=" + payWay + ", payChannel=" + payChannel + ", gameId=" + gameId + ", orientation=" + orientation + "}";
    }
}
