/*
 * onTouch carries the gesture, and it only runs once the layout is set as some view's
 * OnTouchListener, which the constructor does not do. The content moves by scrolling to a negative
 * x, so it shifts right while the view itself stays in place. On release, slideTo animates the
 * scroll either off screen or back home.
 */
package com.prilatra.whita.cleand.without.lock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Swipe-to-dismiss layout: its content follows a rightward drag; released past a third of the
 * width it slides out and reports onSildingFinish, otherwise it slides back.
 */
public class MySildingLayout extends RelativeLayout implements View.OnTouchListener {
    /**
     * Pixels a drag must exceed before it counts as sliding, scaled for the screen.
     */
    private final int touchSlop;
    private OnSildingFinishListener onSildingFinishListener;
    private int downX;
    private boolean sliding;

    public MySildingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
        this.onSildingFinishListener = onSildingFinishListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - downX;
                // Once past the slop, sliding stays true until up or cancel, even if the finger
                // comes back.
                if (deltaX > touchSlop) {
                    sliding = true;
                }
                // Leftward travel is ignored, so the content never goes left of its rest position
                // and keeps its last rightward offset.
                if (sliding && deltaX >= 0) {
                    scrollTo(-deltaX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The threshold is an integer third of the width: at 1080 pixels the finger must
                // end at least 360 pixels right of where it went down.
                boolean finish = sliding && x - downX >= getWidth() / 3;
                slideTo(finish ? -getWidth() : 0, finish);
                sliding = false;
                break;
            default:
                break;
        }
        // Returning true consumes every event, so the rest of the gesture keeps arriving here.
        return true;
    }

    private void slideTo(int scrollX, final boolean finish) {
        // The animation starts from the current scroll, so a snap back begins where the finger
        // left the content, and it lasts 200 ms.
        ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), scrollX);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (finish) {
                    // Back in place for the next time the lock screen is shown.
                    scrollTo(0, 0);
                    if (onSildingFinishListener != null) {
                        onSildingFinishListener.onSildingFinish();
                    }
                }
            }
        });
        animator.start();
    }

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }
}
