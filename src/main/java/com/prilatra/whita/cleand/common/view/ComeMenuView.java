/*
 * Builds a vertical LinearLayout with one TextView per item, in list order, each showing the
 * item's getName() text. The rows get no click handling or styling of their own.
 */
package com.prilatra.whita.cleand.common.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.ralrelio.NameHolder;

import java.util.List;

/**
 * A vertical menu with one text row per named item.
 */
public class ComeMenuView extends LinearLayout {

    public ComeMenuView(Context context, List<NameHolder> items) {
        super(context);
        setOrientation(VERTICAL);
        // An empty list gives an empty layout.
        for (NameHolder item : items) {
            TextView text = new TextView(context);
            text.setText(item.getName());
            addView(text);
        }
    }
}
