/*
 * A ListView subclass whose four constructors pass their arguments to the matching ListView
 * constructors. Its dispatchTouchEvent override returns the superclass result unchanged, so
 * touches are handled as in a plain ListView. MainTipsDialog looks it up in its layout by the
 * lv_tips_content id.
 */
package com.prilatra.whita.cleand.main.myview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public  class ScrollDisabledListView extends ListView {
    public ScrollDisabledListView(Context context) {
        super(context);
    }
    public ScrollDisabledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ScrollDisabledListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScrollDisabledListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * Returns super.dispatchTouchEvent unchanged, so scrolling and taps behave as in a plain
     * ListView.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
