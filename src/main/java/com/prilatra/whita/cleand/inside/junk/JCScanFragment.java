/*
 * Shows running per-category junk sizes during a scan. Five TextViews are bound by index to the
 * first five JunkMergers of junks. Each ScanUpdateEvent, posted through postScanEvent after every
 * CleanHandler message, re-formats every label from its merger on the main thread. The fragment
 * listens from onResume until onStop, and setRetainInstance keeps it across configuration changes.
 */
package com.prilatra.whita.cleand.inside.junk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.util.JunkTitleFormatter;
import com.prilatra.whita.cleand.inside.junk.model.BaseJunk;
import com.prilatra.whita.cleand.inside.junk.model.JunkMerger;
import com.prilatra.whita.cleand.inside.junk.model.ScanUpdateEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JCScanFragment extends Fragment {
    /**
     * The index order is cache, spare APK, residual, ad, memory boost; it must match the order of
     * the mergers in junks.
     */
    private TextView[] sizeViews = new TextView[5];
    private ArrayList<BaseJunk> junks;
    private View rootView;

    private View findTextView(int viewId) {
        return this.rootView.findViewById(viewId);
    }

    /**
     * Static, so the handler can trigger a refresh without holding a fragment; any registered
     * subscriber receives it.
     */
    static void postScanEvent() {
        EventBus.getDefault().post(new ScanUpdateEvent());
    }

    private void bindSizeViews() {
        sizeViews[0] = (TextView) findTextView(R.id.cache_size);
        sizeViews[1] = (TextView) findTextView(R.id.spare_apk_size);
        sizeViews[2] = (TextView) findTextView(R.id.residual_files_size);
        sizeViews[3] = (TextView) findTextView(R.id.ad_files_size);
        sizeViews[4] = (TextView) findTextView(R.id.mem_boost_cache_size);
    }

    public void setJunks(ArrayList<BaseJunk> junks) {
        this.junks = junks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.fragment_junk_scan, container, false);
        bindSizeViews();


        return rootView;
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScanUpdateEvent event) {
        // Until setJunks is called, updates are ignored.
        if (junks == null) {
            return;
        }
        for (int i = 0; i < sizeViews.length; ++i) {
            final TextView textView = sizeViews[i];

            // Updating stops at the first missing group, so with three mergers only the first
            // three labels change.
            if (junks.size() <= i) return;

            final JunkMerger junkMerger = (JunkMerger) junks.get(i);
            textView.post(new Runnable() {
                @Override
                public void run() {
                    // The label's current text is passed to the formatter together with the
                    // merger.
                    textView.setText(JunkTitleFormatter.formatJunkSize(junkMerger, textView.getText().toString(), getActivity()));
                }
            });
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
