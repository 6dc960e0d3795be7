/*
 * Holds one account's login data with strings that are never null. Identity and token fields are
 * fixed at construction; password, review, role level, Facebook button flag and home URL can
 * change later. toJson and fromJson convert to and from the JSON form used for storage, and
 * sameAccount decides whether two records describe one account.
 */
package com.quasarel.proxy.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One account: the logged-in user, and each entry of the saved-accounts list (AppUtil).
 * Strings are never null.
 */
public class UserData {
    private final String uid;
    private final String nickname;
    private final String passport;
    /**
     * Not final: setPassword replaces it, still mapping null to "".
     */
    private String password;
    private final String sessionid;
    private final String sdkToken;
    private final String isPlatform;
    private final String email;
    private final String fbPrivate;
    private final String newuser;
    private final String accountType;
    private final String bindArray;
    private final boolean isFirstLogin;
    /**
     * The constructor does not set these; they start at 0 or "" and are filled by the setters or
     * by fromJson.
     */
    private int review;
    private int roleLevel;
    private int fbBut;
    private String fbHomeUrl = "";

    /**
     * @param loginsign   the login token (session id)
     * @param accountType the login type ("3" account, "2" Facebook, "6" Google, ...)
     */
    public UserData(String uid, String nickname, String passport, String password, String loginsign,
                    String sdkToken, String isPlatform, String bindEmail, String fbPrivate, String newuser,
                    String accountType, String bindArray, boolean isFirstLogin) {
        // Each string goes through orEmpty, so getters never return null and toJson never writes a
        // JSON null.
        this.uid = orEmpty(uid);
        this.nickname = orEmpty(nickname);
        this.passport = orEmpty(passport);
        this.password = orEmpty(password);
        this.sessionid = orEmpty(loginsign);
        this.sdkToken = orEmpty(sdkToken);
        this.isPlatform = orEmpty(isPlatform);
        this.email = orEmpty(bindEmail);
        this.fbPrivate = orEmpty(fbPrivate);
        this.newuser = orEmpty(newuser);
        this.accountType = orEmpty(accountType);
        this.bindArray = orEmpty(bindArray);
        this.isFirstLogin = isFirstLogin;
    }

    private static String orEmpty(String v) {
        return v == null ? "" : v;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassport() {
        return passport;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = orEmpty(password);
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getEmail() {
        return email;
    }

    public String getFb_private() {
        return fbPrivate;
    }

    public String getNewuser() {
        return newuser;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getBind_array() {
        return bindArray;
    }

    public int getReview() {
        return review;
    }

    public void setReview(int review) {
        this.review = review;
    }

    /** Role level: from the server config at login and from the game's role reports. */
    public int getUser_roleLevel() {
        return roleLevel;
    }

    public void setUser_roleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * Writes the same field as setUser_roleLevel, so the last call of either wins.
     */
    public void setWapPayRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getFbBut() {
        return fbBut;
    }

    public void setFbBut(int fbBut) {
        this.fbBut = fbBut;
    }

    public String getFbHomeUrl() {
        return fbHomeUrl;
    }

    public void setFbHomeUrl(String fbHomeUrl) {
        this.fbHomeUrl = orEmpty(fbHomeUrl);
    }

    /**
     * Writes every field, the password and tokens included, under snake_case keys. fromJson reads
     * the same keys, so both must change together or a round trip loses fields.
     */
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("uid", uid).put("nickname", nickname).put("passport", passport)
                .put("password", password).put("sessionid", sessionid).put("sdk_token", sdkToken)
                .put("is_platform", isPlatform).put("email", email).put("fb_private", fbPrivate)
                .put("newuser", newuser).put("account_type", accountType).put("bind_array", bindArray)
                .put("first_login", isFirstLogin).put("review", review).put("role_level", roleLevel)
                .put("fb_but", fbBut).put("fb_home", fbHomeUrl);
    }

    /**
     * Missing keys become "", false or 0 through the opt getters, so a partial object still loads
     * with defaults. The mutable fields are set directly afterwards because the constructor does
     * not take them.
     */
    static UserData fromJson(JSONObject o) {
        UserData u = new UserData(o.optString("uid"), o.optString("nickname"), o.optString("passport"),
                o.optString("password"), o.optString("sessionid"), o.optString("sdk_token"),
                o.optString("is_platform"), o.optString("email"), o.optString("fb_private"),
                o.optString("newuser"), o.optString("account_type"), o.optString("bind_array"),
                o.optBoolean("first_login"));
        u.review = o.optInt("review");
        u.roleLevel = o.optInt("role_level");
        u.fbBut = o.optInt("fb_but");
        u.fbHomeUrl = o.optString("fb_home");
        return u;
    }

    /** Same account: same uid, or same passport when a uid is missing. */
    boolean sameAccount(UserData o) {
        // The uid decides when both sides have one: uids "7" and "8" differ even with equal
        // passports. If either uid is empty, the passports decide, so two records with an empty
        // uid and passport "a" match.
        return o != null && (!uid.isEmpty() && !o.uid.isEmpty() ? uid.equals(o.uid) : passport.equals(o.passport));
    }

    /** Leaves out password and tokens. */
    @Override
    public String toString() {
        return "UserData{uid=" + uid + ", passport=" + passport + ", nickname=" + nickname + ", accountType=" + accountType + "}";
    }
}
