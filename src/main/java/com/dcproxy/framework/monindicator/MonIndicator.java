/*
 * Draws five dots in a row and animates a size-and-brightness wave across them in a loop. A
 * ValueAnimator sweeps a phase from 0 to 1 every 1200 ms. Each update stores that phase and
 * invalidates the view, so onDraw recomputes every dot from it. Attaching and visibility changes
 * both go through updateAnimation, which starts or cancels the animator, and detaching cancels it.
 */
package com.dcproxy.framework.monindicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Five loading dots: a wave runs from left to right, each dot growing and brightening in turn.
 * It animates only while attached and shown.
 */
public class MonIndicator extends View {
    private static final int DOTS = 5;
    /**
     * Every dot starts as opaque white; setColors replaces the whole array with a copy of the
     * caller's array.
     */
    private int[] colors = {0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private final float density;
    private float phase;

    public MonIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                phase = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
    }

    /** One colour per dot, left to right; a shorter array is repeated. */
    public void setColors(int[] colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors.clone();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired width holds five dots of diameter d with a gap of d between neighbours,
        // which is 9·d (90 px at density 1) plus padding. resolveSize lets the parent's measure
        // spec override both sizes.
        int d = Math.round(10 * density);// largest dot diameter
        setMeasuredDimension(resolveSize(d * (2 * DOTS - 1) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(d + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each dot gets an equal cell of width/5. The radius is capped by half the cell and by
        // half the height, so circles do not overlap or spill out vertically.
        float step = w / DOTS;
        float maxR = Math.min(step / 2f, h / 2f);
        float cy = getPaddingTop() + h / 2f;
        for (int i = 0; i < DOTS; i++) {
            // Each dot lags the one before it by 1/5 of a cycle, and adding 1 before % keeps t
            // non-negative. Example: with phase 0.1 and i = 2, t = (0.1 − 0.4 + 1) % 1 = 0.7.
            float t = (phase - (float) i / DOTS + 1f) % 1f;
            float wave = (float) Math.sin(Math.PI * t);// 0..1..0 as the wave passes this dot
            int color = colors[i % colors.length];
            paint.setColor(color);
            // setColor runs first, so this alpha replaces the colour's alpha instead of
            // compounding it; the result scales the colour's own alpha from 35% to 100%. For
            // opaque white at wave 0.81: (0.35 + 0.65·0.81)·255 ≈ 224.
            paint.setAlpha(Math.round((0.35f + 0.65f * wave) * (color >>> 24)));
            // The radius grows from half of maxR to the full maxR as the wave passes, and each
            // centre sits in the middle of its cell.
            canvas.drawCircle(getPaddingLeft() + step * (i + 0.5f), cy, maxR * (0.5f + 0.5f * wave), paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinite animator so that no further updates invalidate the view once it has
        // left the window.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        if (animator == null) {
            return;// called by the View constructor before the fields are set
        }
        // isShown requires this view and all its ancestors to be visible. The isStarted check
        // keeps repeated calls from restarting the animator and resetting the phase.
        if (isAttachedToWindow() && isShown()) {
            if (!animator.isStarted()) {
                animator.start();
            }
        } else {
            animator.cancel();
        }
    }
}
