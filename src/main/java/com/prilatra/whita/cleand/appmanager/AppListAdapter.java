/*
 * Backs the app list with an in-memory list of AppInfo entries that the activity fills with
 * clearApps and addApps and trims with removeAppByPackage. getView shows each entry's icon, label
 * and formatted size, and reuses row views through a holder kept in the view's tag. Each row's
 * uninstall button reports an analytics event and opens the system delete screen for that row's
 * package.
 */
package com.prilatra.whita.cleand.appmanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.ralrelio.AnalyticsReporter;

import com.prilatra.whita.cleand.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    /**
     * Public, and changed by clearApps, addApps and removeAppByPackage, none of which notify, so
     * callers must call notifyDataSetChanged or notifyDataSetInvalidated afterwards.
     */
    public List<AppInfo> apps;
    private Context context;

    public AppListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        apps = new ArrayList<AppInfo>();
        apps.clear();
    }

    public void clearApps() {
        apps.clear();
    }

    /**
     * Removes only the first entry whose package name matches; a null or empty name, or no match,
     * leaves the list unchanged.
     */
    public void removeAppByPackage(String packageName) {
        if (TextUtils.isEmpty(packageName))
            return;

        AppInfo found = null;
        for (AppInfo app : apps) {
            if (TextUtils.equals(app.getPackageName(), packageName)) {
                found = app;
                break;
            }
        }
        if (found != null)
            apps.remove(found);
    }

    /**
     * Appends the references from data, so clearing this list later does not empty the caller's
     * list, which the activity depends on when it switches tabs.
     */
    public void addApps(List<AppInfo> data) {
        if (data == null || data.size() == 0)
            return;
        apps.addAll(data);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an entry's id shifts when an earlier entry is removed.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        class ViewHolder {
            ImageView iconView;
            TextView nameView;
            TextView sizeView;
            TextView uninstallView;
        }

        ViewHolder holder = null;
        // A row is inflated only when no view is passed in; its child views are cached in the tag
        // so later binds of a recycled row skip the lookups.
        if (v == null) {
            v = inflater.inflate(R.layout.listview_software, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) v.findViewById(R.id.app_icon);
            holder.nameView = (TextView) v.findViewById(R.id.app_name);
            holder.sizeView = (TextView) v.findViewById(R.id.app_size);
            holder.uninstallView = (TextView) v.findViewById(R.id.riple_uninstall);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final AppInfo app = (AppInfo) getItem(position);

        if (app != null) {
            holder.iconView.setImageDrawable(app.getIcon());
            holder.nameView.setText(app.getLabel());
            // Size stays 0 until the stats callback fills it, so a row first shows 0 B and updates
            // when the activity refreshes the adapter.
            long size = app.getSize();
            if (app.isOnSdCard()) {
                holder.sizeView.setText(SizeFormatter.formatSize(size));
            } else {
                holder.sizeView.setText(SizeFormatter.formatSize(size));
            }
        }

        // The listener is set on every bind because a recycled row may now show a different app,
        // and it must capture this position's app.
        holder.uninstallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportSingleEvent("click_app_uninstall_count");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setAction(Intent.ACTION_DELETE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The data URI has the form package:<name>, for example package:com.example.app,
                // naming the app the system delete screen acts on.
                intent.setData(Uri.parse("package:" + app.getPackageName()));
                context.startActivity(intent);
            }
        });

        return v;
    }


}
