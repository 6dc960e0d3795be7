/*
 * Shares text, links and images to other apps through the system chooser. shareImage reads
 * SDKHostUrl, ImageUrl, Type and quote from a JSON string and branches on Type. A path to an
 * existing file is shared through the FileProvider; any other ImageUrl is taken as a web URL,
 * downloaded and decoded on a new thread, saved to MediaStore, and sent by the handler from the
 * fields imageUri, type_image and bitmapMessage. The handler is called directly from the download
 * thread, so the chooser starts there.
 */
package com.quasarel.xb.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class InstagramSharePlatform {
    Bitmap bitmap = null;
    /**
     * Set by shareImage before a download; the handler uses it both as EXTRA_TEXT and as the
     * chooser title.
     */
    String bitmapMessage = null;
    /**
     * Must be an Activity, since the handler and shareImage cast it to start the chooser.
     */
    Context mContext;
    final int REFRESH_COMPLETE = 1;
    private Uri imageUri = null;
    private String type_image = null;

    /**
     * Builds the share intent from the fields only for REFRESH_COMPLETE; other message codes do
     * nothing.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg_image) {
            if (msg_image.what == REFRESH_COMPLETE) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType(type_image);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, bitmapMessage);
                ((Activity) mContext).startActivity(Intent.createChooser(shareIntent, bitmapMessage));
            }
        }

    };

    public void shareImage(Context context, String image_json) {
        this.mContext = context;
        String shareUrl = "";
        String imageUrl = "";
        String type = "image/*";
        String quote = "";

        type_image = "image/*";

        try {
            JSONObject jsonObject = new JSONObject(image_json);
            if (jsonObject.has("SDKHostUrl"))
                shareUrl = jsonObject.getString("SDKHostUrl");
            if (jsonObject.has("ImageUrl"))
                imageUrl = jsonObject.getString("ImageUrl");
            if (jsonObject.has("Type"))
                type = jsonObject.getString("Type");
            if (jsonObject.has("quote"))
                quote = jsonObject.getString("quote");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (imageUrl == null) return;

        Intent share = new Intent(Intent.ACTION_SEND);
        if ("share_type_image".equals(type)) {
            share.setType(type_image);
            // A path naming an existing file is sent directly; anything else goes to getBitMap as
            // a URL.
            File image = new File(imageUrl);
            if (image.exists()) {
                // A file: Uri may not leave the app, so the file goes out through the FileProvider.
                Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", image);
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ((Activity) context).startActivity(Intent.createChooser(share, quote));
            } else {
                bitmapMessage = quote;
                getBitMap(imageUrl);
            }

        } else if ("share_type_link".equals(type)) {
            // The quote and shareUrl go in as text, and shareUrl is also the intent data with the
            // text type.
            share.putExtra(Intent.EXTRA_TEXT, quote + " " + shareUrl);
            share.setDataAndType(Uri.parse(shareUrl), "text/plain");
            ((Activity) context).startActivity(Intent.createChooser(share, quote));
        } else if ("share_type_link_and_image".equals(type)) {
            share.setType(type_image);
            File image = new File(imageUrl);
            if (image.exists()) {
                // A file: Uri may not leave the app, so the file goes out through the FileProvider.
                Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", image);
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_TEXT, quote + " " + shareUrl);
                ((Activity) context).startActivity(Intent.createChooser(share, quote));
            } else {
                // With quote "Join" and shareUrl "host", the text and chooser title become "Join
                // host".
                bitmapMessage = quote + " " + shareUrl;
                getBitMap(imageUrl);
            }


        }

    }

    /**
     * Starts one thread per call. A string that is not a URL, such as a local path that does not
     * exist, is logged and nothing is shared.
     */
    public void getBitMap(String bmUrl) {
        final String image_url = bmUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                try {
                    url = new URL(image_url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return;
                }
                try {

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    // Data that is not an image decodes to null, and nothing is shared.
                    if (bitmap != null) {
                        // Stored in the field so the handler can attach it as EXTRA_STREAM.
                        imageUri = getImageUri(mContext, bitmap);

                        Message img_msg = new Message();
                        img_msg.what = REFRESH_COMPLETE;
                        mHandler.handleMessage(img_msg);
                    }
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * insertImage saves the bitmap into the shared image collection under the title "Title" and
     * returns its content Uri as a string, which is parsed back into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
}
