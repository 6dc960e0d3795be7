package com.quasarel.sdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quasarel.util.base.WWTLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's login and bind dialogs: the context they are built on, the number → dialog
 * router, the dialog in front, close-all and the input-field helpers.
 */
public class WWTBaseDialog extends Dialog {

    /** The game's activity every SDK dialog is built on; set at SDK start before any dialog. */
    public static Context mCtx;

    /** Dialog classes by number; 9 and 3 also mean WwtBindEmailActivity in its bind_email / reset_pwd mode. */
    private static final Class<?>[] NUMBERED = {WwtFirstLoginActivity.class, WwtLoginActivity.class,
            WwtRegisterActivity.class, WwtFindPasswordActivity.class, WwtUserAccountLoginActivity.class,
            WwtCatchUserInfoActivity.class, WwtServiceContentActivity.class, null,
            XBCancelAccountBeforeActivity.class, WwtBindEmailActivity.class, XBBindPlatformActivity.class};

    /** Open SDK dialogs, oldest first. */
    private static final List<WWTBaseDialog> sOpen = new ArrayList<>();
    private static Dialog sCurrent;

    public WWTBaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public static void show(final int n) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                WWTBaseDialog dialog = instanceOf(n);
                if (dialog == null) {
                    WWTLogUtil.e("WWTBaseDialog: no dialog " + n);
                } else {
                    dialog.show();
                }
            }
        });
    }

    public static void dismiss(final int n) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                for (WWTBaseDialog dialog : openDialogs()) {
                    if (numberOf(dialog) == n) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * The SDK dialog last shown. When it closes, the newest one still open takes its place; when
     * none is left open it stays, so callers can still tell which dialog a login came from.
     */
    public static Dialog getCurrentDialog() {
        synchronized (sOpen) {
            return sCurrent;
        }
    }

    public static void closeAllActivity() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Dialog front = getCurrentDialog();
                for (WWTBaseDialog dialog : openDialogs()) {
                    dialog.dismiss();
                }
                synchronized (sOpen) {
                    sCurrent = front;
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        if (isShowing()) {
            synchronized (sOpen) {
                sOpen.remove(this);
                sOpen.add(this);
                sCurrent = this;
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        synchronized (sOpen) {
            sOpen.remove(this);
            if (sCurrent == this && !sOpen.isEmpty()) {
                sCurrent = sOpen.get(sOpen.size() - 1);
            }
        }
    }

    /** Hints are long outside Chinese, Japanese and Korean, so they are set smaller there. */
    protected boolean getChangeTexthint() {
        String language = getContext().getResources().getConfiguration().locale.getLanguage();
        return !("zh".equals(language) || "ja".equals(language) || "ko".equals(language));
    }

    /** Shows the field's hint at sizeSp while typed text keeps the field's own size. */
    protected void setEditTextHint(EditText editText, int sizeSp) {
        if (editText == null || TextUtils.isEmpty(editText.getHint())) {
            return;
        }
        SpannableString hint = new SpannableString(editText.getHint().toString());
        hint.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(hint);
    }

    /** The delete icon shows while the field has text; tapping it clears the field. */
    protected void setEditTextWithDelete(final EditText editText, final ImageView delete) {
        if (editText == null || delete == null) {
            return;
        }
        delete.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                delete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                editText.requestFocus();
            }
        });
    }

    private static WWTBaseDialog instanceOf(int n) {
        switch (n) {
            case 0:
                return WwtFirstLoginActivity.getInstance();
            case 1:
                return WwtLoginActivity.getInstance();
            case 2:
                return WwtRegisterActivity.getInstance();
            case 3:
                return WwtFindPasswordActivity.getInstance();
            case 4:
                return WwtUserAccountLoginActivity.getInstance();
            case 5:
                return WwtCatchUserInfoActivity.getInstance();
            case 6:
                return WwtServiceContentActivity.getInstance();
            case 8:
                return XBCancelAccountBeforeActivity.getInstance();
            case 9:
                WwtBindEmailActivity bindEmail = WwtBindEmailActivity.getInstance();
                if (bindEmail.mType == null) {
                    bindEmail.setType("bind_email");
                }
                return bindEmail;
            case 10:
                return XBBindPlatformActivity.getInstance();
            default:
                return null;
        }
    }

    private static int numberOf(WWTBaseDialog dialog) {
        if (dialog instanceof WwtBindEmailActivity) {
            return "reset_pwd".equals(((WwtBindEmailActivity) dialog).mType) ? 3 : 9;
        }
        for (int i = 0; i < NUMBERED.length; i++) {
            if (NUMBERED[i] != null && NUMBERED[i].isInstance(dialog)) {
                return i;
            }
        }
        return -1;
    }

    private static List<WWTBaseDialog> openDialogs() {
        synchronized (sOpen) {
            return new ArrayList<>(sOpen);
        }
    }

    private static void runOnUi(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
