/*
 * Backs an ExpandableListView with one group whose children are the entries of allApps, in list
 * order. The group row shows a title and a count of locked entries out of the total. Each child
 * row shows an app's icon, its label and a locked or unlocked image chosen by its locked flag. The
 * adapter keeps the list it is handed rather than copying it and reads it on every call, so after
 * entries or their flags change, notifyDataSetChanged is needed for the rows and the count to
 * refresh.
 */
package com.prilatra.whita.cleand.without.applock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatra.whita.cleand.R;

import java.util.List;

/**
 * 应用锁列表：唯一的一组就是 AppLockedActivity 编辑的 allApps，已加锁的排在前面。
 */
public class AppSelectAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<AppInfo> allApps;
    private List<AppInfo> lockedApps;

    public AppSelectAdapter(Context context, List<AppInfo> allApps, List<AppInfo> lockedApps) {
        this.context = context;
        this.allApps = allApps;
        this.lockedApps = lockedApps;
    }

    /**
     * Counts entries with locked set across the whole list and ignores groupPosition, since there
     * is one group; with 12 apps of which 3 are locked it returns 3, which the header shows as 3
     * of 12.
     */
    public int getSelectedCount(int groupPosition) {
        int count = 0;
        for (AppInfo app : allApps) {
            if (app.locked) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Positions from 1 up report no children.
        return groupPosition < getGroupCount() ? allApps.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return allApps;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition indexes allApps directly; there is only one group to pick from.
        return allApps.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_applock_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(R.string.lock_apps);
        ((TextView) convertView.findViewById(R.id.tv_group_count)).setText(context.getString(
                R.string.app_selected_count, getSelectedCount(groupPosition), allApps.size()));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_applock_app, parent, false);
        }
        // A recycled row still carries the previous app's icon, name and lock image, so all three
        // are set on every call.
        AppInfo app = allApps.get(childPosition);
        ((ImageView) convertView.findViewById(R.id.iv_app_icon)).setImageDrawable(app.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_app_name)).setText(app.getLabel());
        ((ImageView) convertView.findViewById(R.id.iv_lock_state)).setImageResource(
                app.locked ? R.drawable.applock_locked : R.drawable.applock_unlocked);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
