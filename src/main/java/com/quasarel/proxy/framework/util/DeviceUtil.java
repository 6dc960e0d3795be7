/*
 * Gathers device facts: the advertising id, Wi-Fi MAC, device name, OS release, app version code
 * and real screen size. Only the advertising id keeps state. getGoogleAdId starts at most one
 * daemon worker. That worker runs fetchAdId, which makes a single binder call to the Play services
 * id service, and caches the result in sAdId. The other methods read system APIs and fall back to
 * "", 0 or a fixed placeholder.
 */
package com.quasarel.proxy.framework.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.quasarel.util.base.ResourcesUtil;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DeviceUtil {

    /**
     * Written once by the worker. A failed look-up stores "0", which is cached too, so later calls
     * never retry.
     */
    private static volatile String sAdId;
    /**
     * Guarded by the class lock and never reset, so the look-up runs at most once per process.
     */
    private static Thread sAdIdThread;

    /**
     * Google advertising id, or "0" when unknown or limited. The look-up binds to the Play services id service on
     * a worker thread; on the main thread this returns at once (the cached id, or "0" while the look-up runs).
     */
    public static String getGoogleAdId(Context context) {
        if (sAdId != null || context == null) return sAdId != null ? sAdId : "0";
        Thread t;
        synchronized (DeviceUtil.class) {
            if (sAdIdThread == null) {
                final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                sAdIdThread = new Thread(() -> {
                    String id = fetchAdId(app);
                    sAdId = id != null ? id : "0";
                }, "sdk-adid");
                sAdIdThread.setDaemon(true);
                sAdIdThread.start();
            }
            t = sAdIdThread;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                // Waits at most 5 s, while fetchAdId may spend 5 s on binding alone, so this can
                // return "0" before the worker stores a real id.
                t.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return sAdId != null ? sAdId : "0";
    }

    private static String fetchAdId(Context context) {
        // Connection callbacks arrive on the main thread, so the poll below only works off it;
        // this is why fetchAdId runs on the worker. With capacity 1, an extra callback before the
        // poll is dropped by offer rather than blocking.
        final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) queue.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        try {
            if (!context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) return null;
        } catch (RuntimeException e) {
            return null;
        }
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        try {
            IBinder binder = queue.poll(5, TimeUnit.SECONDS);
            if (binder == null) return null;
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows an error the service wrote into the reply; the catch below turns it into
            // null.
            reply.readException();
            String id = reply.readString();
            // An empty id, or one with the all-zero prefix, counts as none, so the caller stores
            // "0".
            return TextUtils.isEmpty(id) || id.startsWith("00000000-0000") ? null : id;
        } catch (Exception e) {
            return null;
        } finally {
            data.recycle();
            reply.recycle();
            try {
                context.unbindService(conn);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /** Wi-Fi MAC address where the system still reveals it, else the placeholder Android reports. */
    public static String getMInfo() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Only wlan0 with a hardware address counts; if none does, or listing throws, the
                // placeholder below is returned.
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null || mac.length == 0) continue;
                StringBuilder sb = new StringBuilder();
                // %02x pads and treats a negative byte as unsigned: bytes 0x0a and 0xff give
                // "0a:ff".
                for (byte b : mac) sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "02:00:00:00:00:00";
    }

    public static String getDeviceName() {
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        // Avoids a doubled maker: maker "Acme" with model "Acme X1" or "X1" gives "Acme X1". An
        // empty maker matches any model, so the model stands alone.
        return model.toLowerCase().startsWith(maker.toLowerCase()) ? model : maker + " " + model;
    }

    public static String getSystemVer() {
        return Build.VERSION.RELEASE;
    }

    /** The app's versionCode as text; a null context means the SDK's main activity. */
    @SuppressWarnings("deprecation")
    public static String getVersionCode(Context context) {
        if (context == null) context = ResourcesUtil.getMainActivity();
        if (context == null) return "";
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getHeightPixels(Activity activity) {
        return activity == null ? 0 : realMetrics(activity).heightPixels;
    }

    public static int getWidthPixels(Activity activity) {
        return activity == null ? 0 : realMetrics(activity).widthPixels;
    }

    @SuppressWarnings("deprecation")
    private static DisplayMetrics realMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }
}
