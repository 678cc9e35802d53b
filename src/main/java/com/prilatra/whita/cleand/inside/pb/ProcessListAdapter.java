/*
 * Binds the activity's list of RunningProcessBean to rows, reusing recycled views. It keeps a map
 * from position to bound view so the activity can reach the row now showing a position. A check
 * box tap writes straight into the bean in the list the activity also holds, then asks
 * CoPhoneBoActivity to recompute its total.
 */
package com.prilatra.whita.cleand.inside.pb;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.bean.RunningProcessBean;

import java.util.ArrayList;

/**
 * One row per process: icon, name, memory text and a check box. Changing a check updates the
 * bean and the activity's total. Clipboard rows show the clipboard text and no package icon.
 */
public class ProcessListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private CoPhoneBoActivity activity;
    private ArrayList<RunningProcessBean> processes;
    /**
     * Maps each position to the view last bound for it; one recycled view is kept under one
     * position only.
     */
    private SparseArray<View> shownViews = new SparseArray<View>();

    public ProcessListAdapter(Context context, CoPhoneBoActivity activity, ArrayList<RunningProcessBean> processes) {
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
        this.processes = processes;
    }

    @Override
    public int getCount() {
        // Counts the shared list live, so the activity must call notifyDataSetChanged after
        // changing it.
        return processes.size();
    }

    @Override
    public Object getItem(int position) {
        return processes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The row last bound for this position, or null.
     */
    public View getViewAt(int position) {
        return shownViews.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list offers one; otherwise it inflates a new one
        // without attaching it to parent.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_process_boost, parent, false);
        }
        final RunningProcessBean bean = processes.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.process_icon);
        TextView name = (TextView) convertView.findViewById(R.id.process_name);
        TextView memory = (TextView) convertView.findViewById(R.id.process_memory);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.process_check);

        // Clipboard rows use a fixed icon and the process name. Other rows fetch the icon by
        // package from the activity and show the app label.
        if (bean.clipboard) {
            icon.setImageResource(R.drawable.boost_clipboard);
            name.setText(bean.processName);
        } else {
            icon.setImageDrawable(activity.getAppIcon(bean.packageName));
            name.setText(bean.appName);
        }
        // A color of 0 counts as unset and leaves the current text color as it is.
        if (bean.getTextColor() != 0) {
            name.setTextColor(bean.getTextColor());
        }
        memory.setText(bean.getMemoryText());

        // Set before the listener is attached; an OnClickListener fires only on user taps, so this
        // call does not recompute the total.
        check.setChecked(bean.checked);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so isChecked is the new state.
                bean.checked = ((CheckBox) v).isChecked();
                activity.computeTotalMemory();
            }
        });

        // Drops any other position still mapped to this recycled view before storing it under its
        // new one. It walks backwards so removeAt does not shift entries not yet visited.
        for (int i = shownViews.size() - 1; i >= 0; i--) {
            if (shownViews.valueAt(i) == convertView) {
                shownViews.removeAt(i);
            }
        }
        shownViews.put(position, convertView);
        return convertView;
    }
}
