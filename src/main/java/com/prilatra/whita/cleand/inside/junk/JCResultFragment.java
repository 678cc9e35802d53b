/*
 * Shows the scan result as an expandable sticky-header list of JunkMerger groups, and runs the
 * cleaning animation when a CleanStartEvent arrives over EventBus. setJunkData must be called
 * before onCreateView, because the JunkGroupAdapter is built from junks there. On the event, the
 * list scrolls to the first checked row and is disabled. A Runnable posted to the list then
 * collects the checked rows, posts each one as a JunkHolder and their names as one list, and shows
 * them in a second ListView. That list loses a row every 200 ms until
 * CoJunkCleActivity.startCleanerFinish is called. The fragment receives events only between
 * onResume and onPause.
 */
package com.prilatra.whita.cleand.inside.junk;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.util.AppUtils;
import com.prilatra.whita.cleand.inside.junk.bean.JunkRecord;
import com.prilatra.whita.cleand.inside.junk.model.BaseJunk;
import com.prilatra.whita.cleand.inside.junk.model.CleanStartEvent;
import com.prilatra.whita.cleand.inside.junk.model.JunkHolder;
import com.prilatra.whita.cleand.inside.junk.model.JunkItem;
import com.prilatra.whita.cleand.inside.junk.model.JunkMerger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class JCResultFragment extends Fragment {


    /**
     * Static and shared by all instances; at clean start it is pointed at the adapter's
     * groupChecked array.
     */
    public static boolean[] selections = {false, false, false, false, false};

    public ArrayList<BaseJunk> junks;
    /* 列表 */
    private ExpandableStickyListHeadersListView listView;
    private JunkGroupAdapter adapter;
    private ListView selectedListView;


    /* 将第一个选中的条目滑动到顶部 */
    public void scrollToFirstSelected() {
        // position is the flat adapter index where group i's rows begin, i.e. the sum of earlier
        // groups' child counts. With groups of 2 and 3 children, the second group starts at index
        // 2. This relies on the adapter listing rows in the same order as junks.
        int position = 0;
        for (int i = 0; i < junks.size(); ++i) {
            JunkMerger merger = (JunkMerger) junks.get(i);
            int itemCount = merger.children.size();
            for (int j = 0; j < itemCount; ++j) {
                BaseJunk item = (BaseJunk) adapter.getItem(position + j);
                JunkItem junkItem = (JunkItem) item.getData();
                // isItemChecked returns a Boolean, and null is treated as unchecked here.
                Boolean checked = adapter.isItemChecked(junkItem);
                if (checked != null && checked.booleanValue()) {
                    listView.setSelection(position + j);
                    return;
                }
            }
            position += itemCount;
        }
    }

    public void setJunkData(ArrayList<BaseJunk> junks, String fromSource) {
        this.junks = junks;
        this.fromSource = fromSource;
    }


    /**
     * The event reaches onEvent below only while this fragment is registered, which is between
     * onResume and onPause.
     */
    public void requestSelectionUpdate() {
        EventBus.getDefault().post(new CleanStartEvent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getPackageManager();
        View rootView = inflater.inflate(R.layout.fragment_junk_scan_result, container, false);

        listView = (ExpandableStickyListHeadersListView) rootView.findViewById(R.id.list);
        adapter = new JunkGroupAdapter(getActivity(), junks);
        if (listView != null) {
            listView.setAdapter(adapter);

            listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {

                @Override
                public void onHeaderClick(StickyListHeadersListView l, View header,
                                      int itemPosition, long headerId,
                                      boolean currentlySticky) {
                    // Clicking a header toggles its group between collapsed and expanded.
                    if (!listView.isHeaderCollapsed(headerId)) {
                        listView.collapse(headerId);
                    } else {
                        listView.expand(headerId);
                    }
                }
            });
        }

        selectedListView = (ListView) rootView.findViewById(R.id.list_selected);


        return rootView;
    }

    private String fromSource;
    /**
     * Names of checked items, appended by collectSelected and posted as a single list.
     */
    private ArrayList<String> selectedNames = new ArrayList<>();

    @Subscribe
    public void onEvent(CleanStartEvent event) {
        scrollToFirstSelected();
        // Disabling the list blocks further touches on rows while the posted Runnable collects and
        // animates.
        listView.setEnabled(false);
        listView.post(new Runnable() {
            private void collectSelected() {
                List<JunkRecord> junkRecords = new ArrayList<>();
                int index = 0;
                for (int i = 0; i < junks.size(); ++i) {
                    JunkMerger merger = (JunkMerger) junks.get(i);
                    int itemCount = merger.children.size();
                    for (int j = 0; j < itemCount; ++j) {
                        // index is incremented before use, so index - 1 is the flat adapter
                        // position, the same mapping used by scrollToFirstSelected.
                        index++;
                        BaseJunk item = (BaseJunk) adapter.getItem(index - 1);
                        JunkItem junkItem = (JunkItem) item.getData();
                        // The result is unboxed directly here, so isItemChecked must return
                        // non-null for every row at this point.
                        boolean checked = adapter.isItemChecked(junkItem);
                        if (checked) {
                            JunkHolder junkHolder = new JunkHolder();
                            junkHolder.setType(1);
                            junkHolder.setItem(item);

                            EventBus.getDefault().post(junkHolder);
                            if (junkItem != null) {
                                selectedNames.add(junkItem.name);
                            }
                            // The record keeps the flat position so that JunkAdapter can look up
                            // the row's header id for its icon.
                            junkRecords.add(new JunkRecord(item, index - 1));
                        }
                    }
                }
                EventBus.getDefault().post(selectedNames);

                listView.setVisibility(View.GONE);
                final JunkAdapter junkAdapter = new JunkAdapter(adapter, getActivity());
                junkAdapter.setItems(junkRecords);
                selectedListView.setAdapter(junkAdapter);

                /* 逐条移除已选条目，全部移除后结束清理 */
                final Handler handler = new Handler();
                // Timing: the first run is at 200 ms and removes one row per run. With 3 records,
                // rows go at 200, 400 and 600 ms, and the run at 800 ms finds the list empty and
                // finishes. showScanning is given (3 + 2) * 200 = 1000 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (junkAdapter.getItems().size() > 0) {
                            junkAdapter.getItems().remove(0);
                            junkAdapter.notifyDataSetChanged();
                            handler.postDelayed(this, 200);
                        } else {
                            CoJunkCleActivity.startCleanerFinish(false);
                        }
                    }
                }, 200);
                Activity activity = getActivity();
                if (activity != null) {
                    if (activity instanceof CoJunkCleActivity) {
                        ((CoJunkCleActivity) activity).showScanning((junkRecords.size() + 2) * 200);
                    }
                }
            }

            @Override
            public void run() {
                // This assigns the adapter's array itself, not a copy, so later changes to
                // groupChecked show through selections.
                selections = adapter.groupChecked;

                Activity activity = getActivity();
                if (activity != null) {
                    // The clean time is saved before collection starts, and only while the
                    // fragment is attached.
                    AppUtils.saveJunkCleanTime(activity, System.currentTimeMillis());
                }
                collectSelected();
            }
        });
    }



    @Override
    public void onPause() {
        super.onPause();
        // The guard avoids unregistering twice; EventBus throws or warns on mismatched register
        // calls.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
