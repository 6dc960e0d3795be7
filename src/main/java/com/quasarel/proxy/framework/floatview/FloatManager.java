/*
 * Puts a 48 dp icon, tagged so it can be found again, at the start edge of an activity's decor
 * view, and removes it by the same tag. The drawable name and the click listener live on a lazily
 * created singleton. The name is read when showFloat runs, so it must be set before showing; the
 * listener is read at click time, so it can change later.
 */
package com.quasarel.proxy.framework.floatview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quasarel.util.base.ResourcesUtil;

/**
 * A small float icon laid over an activity's content; a click on it finishes it for the listener.
 */
public class FloatManager {
    private static final String TAG = "FloatManager.icon";
    private static FloatManager instance;
    private String iconName;
    private FloatMangetListener listener;

    public static FloatManager getInstance() {
        if (instance == null) {
            instance = new FloatManager();
        }
        return instance;
    }

    public void setFloatIcon(String drawableName) {
        iconName = drawableName;
    }

    public void setFloatViewListener(FloatMangetListener l) {
        listener = l;
    }

    /** Adds the icon to the activity's decor view; an icon already there stays the only one. */
    public void showFloat(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The tag lookup keeps repeated showFloat calls from stacking icons on the same activity.
        if (decor.findViewWithTag(TAG) != null) {
            return;
        }
        ImageView icon = new ImageView(activity);
        icon.setTag(TAG);
        // With no name, or an id of 0, no image is set, but the view is still added and clickable.
        int id = iconName == null ? 0 : ResourcesUtil.getDrawableId(activity, iconName);
        if (id != 0) {
            icon.setImageResource(id);
        }
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A click always reports result 1 with the message "click" and leaves the icon
                    // in place.
                    listener.onFinished(1, "click");
                }
            }
        });
        // 48 dp is converted to pixels and truncated: 144 px at density 3, and 63 px at density
        // 1.33 (63.84 truncated).
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        // The decor view is a FrameLayout, which is why FrameLayout params and gravity apply here.
        decor.addView(icon, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void closeFloat(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Found by the same tag, so this removes the icon that showFloat added, from whichever
        // parent holds it.
        View icon = decor.findViewWithTag(TAG);
        if (icon != null) {
            ((ViewGroup) icon.getParent()).removeView(icon);
        }
    }

    /**
     * The click callback; showFloat fixes both the result and the message.
     */
    public interface FloatMangetListener {
        void onFinished(int result, String msg);
    }
}
