/*
 * A horizontal LinearLayout of tab views that paints a bar under each tab after its children and
 * tracks one selected index. addTab adds the view and wires its click to setCurrentTab.
 * setCurrentTab updates the index and every tab's selected state, invalidates, then notifies the
 * listener. dispatchDraw reads that index and the two colours to paint the bars, inside bottom
 * padding the constructor reserves.
 */
package com.quasarel.proxy.framework.view.tabview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal tab strip. A bar is drawn along the bottom edge under every tab: the selected
 * colour under the chosen tab, the unselected colour under the others. A tap selects a tab.
 */
public class TabIndicatorView extends LinearLayout {

    public interface OnSelectedListener {
        void OnSelected(View tabView, int position);
    }

    private final List<View> tabs = new ArrayList<>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int barHeight;
    private int barSelectedColor = 0xFFFFFFFF;
    private int barNoSelectedColor = 0x00000000;
    private int barWidth;// 0: as wide as the tab
    /**
     * -1 means nothing is selected yet, so the first setCurrentTab(0) is not treated as a
     * re-selection.
     */
    private int selectedIndex = -1;
    private OnSelectedListener listener;

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // The bar is 2dp rounded to pixels and never below 1. Density 1.5 gives 3px, and density
        // 0.2 rounds 0.4 to 0, which is raised to 1.
        barHeight = Math.max(1, Math.round(2 * context.getResources().getDisplayMetrics().density));
        // Space is reserved only when no bottom padding is set, so a smaller custom padding can
        // let tab content overlap the bar.
        if (getPaddingBottom() == 0) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), barHeight);
        }
    }

    public TabIndicatorView addTab(final View tab) {
        tabs.add(tab);
        addView(tab);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up when the click happens rather than captured when the
                // tab was added.
                setCurrentTab(tabs.indexOf(v));
            }
        });
        return this;
    }

    public TabIndicatorView setBarSelectedColor(int color) {
        barSelectedColor = color;
        invalidate();
        return this;
    }

    public TabIndicatorView setBarNoSelectedColor(int color) {
        barNoSelectedColor = color;
        invalidate();
        return this;
    }

    public TabIndicatorView setBarWidth(int width) {
        barWidth = Math.max(0, width);
        invalidate();
        return this;
    }

    public TabIndicatorView setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /** Selects a tab; the index is updated before the listener hears of it. Re-selecting does nothing. */
    public TabIndicatorView setCurrentTab(int index) {
        if (index < 0 || index >= tabs.size() || index == selectedIndex) {
            return this;
        }
        selectedIndex = index;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index);
        }
        invalidate();
        if (listener != null) {
            listener.OnSelected(tabs.get(index), index);
        }
        return this;
    }

    public List<View> getTabsView() {
        return tabs;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int bottom = getHeight();
        for (int i = 0; i < tabs.size(); i++) {
            View tab = tabs.get(i);
            // Tabs detached from this layout or GONE get no bar but keep their index for colouring
            // the rest.
            if (tab.getParent() != this || tab.getVisibility() == GONE) {
                continue;
            }
            // A fixed bar width is capped at the tab's width and centred. Example: a 40px bar
            // under a 100px tab starting at x=200 spans 230 to 270.
            int w = barWidth > 0 ? Math.min(barWidth, tab.getWidth()) : tab.getWidth();
            int left = tab.getLeft() + (tab.getWidth() - w) / 2;
            barPaint.setColor(i == selectedIndex ? barSelectedColor : barNoSelectedColor);
            canvas.drawRect(left, bottom - barHeight, left + w, bottom, barPaint);
        }
    }
}
