/*
 * Renders the newly created account name and password into a card, draws the card to a bitmap and
 * saves it as a JPEG in the camera folder. It then asks the media scanner to index the file so it
 * shows in the gallery. setAccountInfo must run before the base class sets up the views, because
 * findViewById reads mUsername and mUserpwd to fill the texts and to name the file. The card is
 * measured and laid out by hand before drawing, so the capture does not need the dialog to be on
 * screen. A lazily created static instance is reused until dismiss clears it.
 */
package com.quasarel.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasarel.proxy.framework.util.AppInfo;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WwtCatchUserInfoActivity extends WWTBaseDialogAct {

    private static WwtCatchUserInfoActivity instance = null;
    /**
     * Root of external storage when it is mounted, otherwise the fixed path /mnt/sdcard. It is
     * worked out once, when the class loads.
     */
    private static final String SAVE_PIC_PATH = Environment
            .getExternalStorageState().equalsIgnoreCase(
                    Environment.MEDIA_MOUNTED) ? Environment
            .getExternalStorageDirectory().getAbsolutePath()
            : "/mnt/sdcard";// 保存到SD卡
    /**
     * Pictures go under DCIM/Camera below that root, and saveFile appends its type argument to
     * this path.
     */
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/DCIM/Camera/";
    private LinearLayout contentLayout;
    // 用户名和密码
    private TextView tvusername, tvuserpwd, tvtip;
    // 用户名
    private String mUsername = "";
    // 密码
    private String mUserpwd = "";

    public WwtCatchUserInfoActivity(Context context) {
        super(context);
    }

    public WwtCatchUserInfoActivity(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Creates one dialog on first use from the static WWTBaseDialog.mCtx and returns the same
     * object until dismiss clears it.
     */
    public static WwtCatchUserInfoActivity getInstance() {
        if (instance == null) {
            synchronized (WwtCatchUserInfoActivity.class) {
                if (instance == null) {
                    instance = new WwtCatchUserInfoActivity(
                            WWTBaseDialog.mCtx);
                }
            }
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(mCtx, "ts_accountlogin_info_v2"));
    }

    @Override
    protected void findViewById() {
        contentLayout = (LinearLayout) findViewById(ResourcesUtil.getViewID(mCtx, "content"));
        tvusername = (TextView) findViewById(ResourcesUtil.getViewID(mCtx, "tvusername"));
        tvuserpwd = (TextView) findViewById(ResourcesUtil.getViewID(mCtx, "tvuserpwd"));
        tvtip = (TextView) findViewById(ResourcesUtil.getViewID(mCtx, "tvtip"));
        contentLayout.setDrawingCacheEnabled(true);// 打开缓存开关。

        // The string resources are format templates whose placeholder takes the stored account or
        // password. Both default to empty, so calling setAccountInfo late leaves only the bare
        // labels.
        String username = mCtx.getString(ResourcesUtil.getStringId(mCtx, "ts_quick_reg_account"),
                mUsername);
        String userpwd = mCtx.getString(ResourcesUtil.getStringId(mCtx, "ts_quick_reg_password"),
                mUserpwd);
        tvusername.setText(username);
        tvuserpwd.setText(userpwd);

        String appname = AppInfo.getAppName();
        appname = "[" + appname + "]";
        String tip = mCtx.getString(ResourcesUtil.getStringId(mCtx,
                "ts_accountlogin_infp_tip_v2"), appname);
        // Colors only the bracketed app name. For example, app name Foo becomes [Foo], so the red
        // span starts at its index in the tip and runs 5 characters. The tip template must contain
        // that text, because indexOf would return -1 and setSpan would throw. With
        // SPAN_EXCLUSIVE_INCLUSIVE, text later inserted right after the name also turns red.
        int start = tip.indexOf(appname);

        SpannableString ss = new SpannableString(tip);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(WDSdk
                .getInstance().getActivity().getResources()
                .getColor(ResourcesUtil.getColorId(WDSdk.getInstance().getActivity(), "ts_red_FF4444")));

        // 设置颜色为红色
        ss.setSpan(colorSpan, start, start + appname.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvtip.setText(ss);
        // Measured once the texts are set, so the picture holds them whole.
        contentLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        // Laying the card out at its measured size gives it a nonzero width and height, which
        // Bitmap.createBitmap in loadBitmapFromView needs, since it throws for a zero size.
        contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(),
                contentLayout.getMeasuredHeight());

        Bitmap mCacheBitmap = loadBitmapFromView(contentLayout, false);
        if (mCacheBitmap != null) {

            try {
                // The file name embeds the account, so account abc gives WonderGame-abc.jpg, and
                // an empty type saves directly into SAVE_REAL_PATH. An IOException is only
                // printed, so setup goes on if saving fails.
                saveFile(mCacheBitmap, "WonderGame-" + mUsername + ".jpg", "");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            WWTLogUtil.i("CACHE_BITMAP", "DrawingCache=null");
        }

    }

    /**
     * Stores the credentials that findViewById puts on the card and in the file name. It has an
     * effect only if called before the views are set up.
     */
    public void setAccountInfo(String account, String password) {
        this.mUsername = account;
        this.mUserpwd = password;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Dropping the static reference lets the next getInstance build a new dialog with fresh
        // credentials.
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * @param bm       需要保存的图片
     * @param fileName 保存图片的文件名
     * @param type     子目录
     * @throws IOException
     */
    public void saveFile(Bitmap bm, String fileName, String type)
            throws IOException {
        // Creates any missing directories. A file with the same name is overwritten, because
        // FileOutputStream truncates an existing file.
        String path = SAVE_REAL_PATH + type;
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(path, fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(file));
        try {
            // Writes JPEG at quality 100. The stream is closed in finally even if compress or
            // flush throws, and ImageShow runs only after a write that did not throw.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        ImageShow(file);

    }

    /**
     * 调用系统方法刷新图库
     *
     * @param file
     */
    public void ImageShow(File file) {
        // Broadcasts a media-scanner request with a file URI through the SDK's host activity, so
        // the gallery picks up the new picture.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        WDSdk.getInstance().getActivity().sendBroadcast(intent);
    }

    /*
     * View -> Bitmap
     */
    @SuppressWarnings("unused")
    public Bitmap loadBitmapFromView(View v, boolean flag) {
        // Draws the view as currently laid out into a new ARGB_8888 bitmap of its own width and
        // height. Shifting by the negative scroll offsets puts the visible region at the bitmap's
        // origin.
        if (v == null) {
            return null;
        }
        Bitmap screenshot;
        screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);
        return screenshot;
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void setListener() {

    }

    public void onClick(View v) {

    }

}
