/*
 * Runnable that hides CoJunkCleActivity's jcResultBox when run; it reads the field at that moment,
 * so initViews must have bound it first.
 */
package com.prilatra.whita.cleand.inside.junk;

import android.view.View;

class ResultBoxHider implements Runnable {
    CoJunkCleActivity activity;

    ResultBoxHider(final CoJunkCleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.jcResultBox.setVisibility(View.GONE);
    }
}
