/*
 * Builder collects the activity, the rationale, optional title and button texts, a negative
 * listener and a request code; build wraps the builder as it is. show turns it into a dialog that
 * cannot be cancelled, whose positive button opens the system app-details screen for this package
 * through startActivityForResult. Fields set after build still take effect, because show reads the
 * builder only when it runs.
 */
package com.quasarel.proxy.framework.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Explains why a permission is needed and sends the user to this app's settings page; the result
 * comes back to the activity with the request code.
 */
public class AppSettingsDialog {
    private final Builder builder;

    private AppSettingsDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final Activity activity = builder.activity;
        // setCancelable(false) leaves the two buttons as the only way to close the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setMessage(builder.rationale)
                .setCancelable(false)
                .setPositiveButton(builder.positive != null ? builder.positive : activity.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                // requestCode is 0 unless setRequestCode was called; the
                                // activity's onActivityResult must check for this value to notice
                                // the return from settings.
                                activity.startActivityForResult(intent, builder.requestCode);
                            }
                        })
                .setNegativeButton(builder.negative != null ? builder.negative : activity.getString(android.R.string.cancel), builder.negativeListener)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private final String rationale;
        private String title;
        private String positive;
        private String negative;
        private DialogInterface.OnClickListener negativeListener;
        private int requestCode;

        public Builder(Activity activity, String rationale) {
            this.activity = activity;
            this.rationale = rationale;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text) {
            positive = text;
            return this;
        }

        /**
         * The listener may be null, and the button then only closes the dialog.
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negative = text;
            negativeListener = listener;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
