package com.quasarel.proxy.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's private store: named .cfg key/value files, the saved accounts with the last one, and
 * the server host in use per type (0 login, 1 pay, 2 log) with the switch to the next configured
 * host after repeated network errors.
 */
public class AppUtil {
    private static final String USERS_FILE = "TSUserData.cfg";
    private static final String HOST_FILE = "TSHostData.cfg";
    private static final String[] HOST_KEYS = {"LOGIN_HOST", "PAY_HOST", "LOG_HOST"};
    /** Network errors on one host before the next host of its type is used. */
    private static final int HOST_MAX_FAILS = 3;
    private static final String[] currentHost = new String[HOST_KEYS.length];
    private static final int[] hostFails = new int[HOST_KEYS.length];
    private static AppUtil instance;
    private Context context;

    /** The shared store; a non-null context (kept as its application context) replaces the held one. */
    public static synchronized AppUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AppUtil();
        }
        if (context != null) {
            boolean first = instance.context == null;
            Context app = context.getApplicationContext();
            instance.context = app != null ? app : context;
            PlatformConfig.init(instance.context);
            if (first) {
                for (int t = 0; t < currentHost.length; t++) {
                    currentHost[t] = instance.getDataFromFile(HOST_FILE, "host_" + t, null);
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs(String file, int mode) {
        Context ctx = context != null ? context : ResourcesUtil.getMainActivity();
        return ctx == null ? null : ctx.getSharedPreferences(file, mode);
    }

    public String getDataFromFile(String file, String key, String defValue) {
        SharedPreferences p = prefs(file, Context.MODE_PRIVATE);
        return p == null ? defValue : p.getString(key, defValue);
    }

    public void saveDataToFile(String file, String key, String value, int mode) {
        SharedPreferences p = prefs(file, mode);
        if (p == null) {
            WWTLogUtil.e("AppUtil: no context, " + file + "/" + key + " not saved");
            return;
        }
        p.edit().putString(key, value).apply();
    }

    /** The saved accounts, the last one first; empty when none. */
    public synchronized ArrayList<UserData> getUserInfoFromFile() {
        ArrayList<UserData> users = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(getDataFromFile(USERS_FILE, "users", "[]"));
            for (int i = 0; i < arr.length(); i++) {
                users.add(UserData.fromJson(arr.getJSONObject(i)));
            }
        } catch (JSONException e) {
            WWTLogUtil.e("AppUtil: saved users unreadable: " + e);
        }
        return users;
    }

    /** The account saved last, or null. */
    public UserData getLastUserData() {
        String last = getDataFromFile(USERS_FILE, "last", "");
        try {
            return last.isEmpty() ? null : UserData.fromJson(new JSONObject(last));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Adds or replaces the account in the saved list and makes it the last one; null is ignored. */
    public synchronized void saveAllUserData(UserData user) {
        if (user == null) {
            return;
        }
        ArrayList<UserData> users = getUserInfoFromFile();
        JSONArray arr = new JSONArray();
        try {
            JSONObject json = user.toJson();
            arr.put(json);
            for (UserData u : users) {
                if (!u.sameAccount(user)) {
                    arr.put(u.toJson());
                }
            }
            saveDataToFile(USERS_FILE, "users", arr.toString(), Context.MODE_PRIVATE);
            saveDataToFile(USERS_FILE, "last", json.toString(), Context.MODE_PRIVATE);
        } catch (JSONException e) {
            WWTLogUtil.e("AppUtil: user not saved: " + e);
        }
    }

    /** Removes the account from the saved list (and as last account). */
    public synchronized void deleteDataFile(UserData user) {
        if (user == null) {
            return;
        }
        JSONArray arr = new JSONArray();
        try {
            for (UserData u : getUserInfoFromFile()) {
                if (!u.sameAccount(user)) {
                    arr.put(u.toJson());
                }
            }
        } catch (JSONException e) {
            WWTLogUtil.e("AppUtil: user not deleted: " + e);
            return;
        }
        saveDataToFile(USERS_FILE, "users", arr.toString(), Context.MODE_PRIVATE);
        if (user.sameAccount(getLastUserData())) {
            saveDataToFile(USERS_FILE, "last", "", Context.MODE_PRIVATE);
        }
    }

    /** The values kept in a list file, in the order they were added. */
    public ArrayList<String> getArrayDataFromFile(String file) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(getDataFromFile(file, "array", "[]"));
            for (int i = 0; i < arr.length(); i++) {
                list.add(arr.getString(i));
            }
        } catch (JSONException e) {
            WWTLogUtil.e("AppUtil: " + file + " unreadable: " + e);
        }
        return list;
    }

    /** Appends value to a list file unless it is already there. */
    public synchronized void saveArrayData(String file, String value) {
        ArrayList<String> list = getArrayDataFromFile(file);
        if (!list.contains(value)) {
            list.add(value);
            saveDataToFile(file, "array", new JSONArray(list).toString(), Context.MODE_PRIVATE);
        }
    }

    private static List<String> hostList(int type) {
        List<String> hosts = new ArrayList<>();
        for (String h : PlatformConfig.getInstance().getData(HOST_KEYS[type], "").split(",")) {
            if (!h.trim().isEmpty()) {
                hosts.add(h.trim());
            }
        }
        return hosts;
    }

    /** The host of a type in use: the one switched to, else the first configured; "" if none. */
    public static synchronized String getHost(int type) {
        if (type < 0 || type >= HOST_KEYS.length) {
            return "";
        }
        List<String> hosts = hostList(type);
        if (currentHost[type] != null && hosts.contains(currentHost[type])) {
            return currentHost[type];
        }
        return hosts.isEmpty() ? "" : hosts.get(0);
    }

    /** Counts a network error against the host of the type in use. */
    public static synchronized void setHostListData(Context context, int type) {
        if (type >= 0 && type < HOST_KEYS.length) {
            getInstance(context);
            hostFails[type]++;
        }
    }

    /** After HOST_MAX_FAILS errors, moves the type to its next configured host and saves the choice. */
    public static synchronized void checkHostblock(Context context, int type) {
        if (type < 0 || type >= HOST_KEYS.length || hostFails[type] < HOST_MAX_FAILS) {
            return;
        }
        hostFails[type] = 0;
        List<String> hosts = hostList(type);
        if (hosts.size() < 2) {
            return;
        }
        String next = hosts.get((hosts.indexOf(getHost(type)) + 1) % hosts.size());
        WWTLogUtil.d("AppUtil: host " + type + " blocked, switching to " + next);
        currentHost[type] = next;
        getInstance(context).saveDataToFile(HOST_FILE, "host_" + type, next, Context.MODE_PRIVATE);
    }
}
