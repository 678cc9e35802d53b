/*
 * Shows junk found on the device as a flat list split into sticky-header groups, with a checkbox
 * on each item and on each group header. The constructor marks every item checked and gives each
 * empty group one placeholder row. getHeaderId and getItem turn a flat position into a group index
 * and a child by walking the group sizes. The checkedItems map is the shared selection state:
 * header clicks, item checkboxes and getTotalSelectedSize all read or write it, and updateTotal
 * posts the selected byte total to CoJunkCleActivity after selection changes.
 */
package com.prilatra.whita.cleand.inside.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.util.SizeFormatter;
import com.prilatra.whita.cleand.common.util.JunkTitleFormatter;
import com.prilatra.whita.cleand.inside.junk.model.BaseJunk;
import com.prilatra.whita.cleand.inside.junk.model.JunkMerger;
import com.prilatra.whita.cleand.inside.junk.model.JunkStats;
import com.prilatra.whita.cleand.inside.junk.model.JunkItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

final class JunkGroupAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Header checkbox state per group index; its five entries match the group ids 0 to 4 that
     * getGroupTitle knows. They start true to agree with the constructor, which checks every item.
     */
    public boolean[] groupChecked = new boolean[]{true, true, true, true, true};
    private Context context;
    private List<JunkMerger> groups;
    /**
     * Check state per item, keyed by JunkItem through HashMap lookup. Items not yet present
     * count as unchecked.
     */
    private HashMap<JunkItem, Boolean> checkedItems = new HashMap<JunkItem, Boolean>();
    /**
     * Maps each row view to the item it was last bound to in getView; a recycled view's entry is
     * overwritten.
     */
    private HashMap<View, JunkItem> viewItems = new HashMap<View, JunkItem>();
    public boolean selectAll = false;


    public JunkGroupAdapter(Context context, List groups) {
        this.groups = groups;
        this.context = context;

        //初始化各垃圾项的选中状态,空的分组添加一个提示项

        if (this.groups != null) {

            // Walks the groups by index so an empty group can be given its placeholder through
            // groups.get(i).
            for (int i = 0; i < this.groups.size(); i++) {
                JunkMerger junkMerger = this.groups.get(i);

                for (BaseJunk j : junkMerger.children) {
                    JunkItem junkItem = (JunkItem) j.getData();

                    // Only adds missing keys, so an item appearing twice keeps its first state.
                    if (!checkedItems.containsKey(junkItem)) {
                        checkedItems.put(junkItem, true);
                    }
                }

                // An empty group gets one placeholder row labelled with the empty-item string, so
                // its header still has a row under it. The placeholder has size 0, so it adds
                // nothing to the selected total.
                if (junkMerger.children.size() == 0) {
                    JunkItem placeholder = new JunkItem(0, null, 0L, null, 0, false, null, null, null
                            , null);

                    placeholder.label = context.getResources().getString(R.string.junkclean_item_empty);

                    BaseJunk baseJunk = new BaseJunk();

                    baseJunk.setData(placeholder);

                    this.groups.get(i).children.add(baseJunk);
                }
            }
        }

        // Posts the starting total, which counts every item because all were just marked checked.
        updateTotal();
    }

    /**
     * Returns null for any group id outside 0 to 4.
     */
    private String getGroupTitle(int groupId) {
        String groupStr = null;
        switch (groupId) {
            case 0:
                groupStr = String.format(context.getString(R.string.cache_garbage));
                break;
            case 1:
                groupStr = String.format(context.getString(R.string.not_installation));
                break;
            case 2:
                groupStr = String.format(context.getString(R.string.residual_files));
                break;
            case 3:
                groupStr = String.format(context.getString(R.string.ad_caches));
                break;
            case 4:
                groupStr = String.format(context.getString(R.string.the_cache));
                break;
        }
        return groupStr;
    }

    public final int getGroupCount() {
        return groups.size();
    }

    /**
     * Counts the group's filtered children, while getCount and getHeaderId count all children.
     */
    public final int getChildCount(int groupId) {
        return groups.get(groupId).getFilteredChildren().size();
    }

    @Override
    public final boolean isEmpty() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); ++i) {
            count += getChildCount(i);
        }
        return (count == 0);
    }

    /**
     * Reads the icon out of an APK file that is not installed. An empty path gives null, and for a
     * non-empty path any failure falls back to the system default app icon.
     */
    protected final Drawable loadApkIcon(String path) {
        Drawable drawable = null;

        if (!TextUtils.isEmpty(path)) {
            try {
                PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    ApplicationInfo appInfo = info.applicationInfo;
                    // Pointing sourceDir and publicSourceDir at the archive lets loadIcon read
                    // resources from that file instead of an installed package.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        appInfo.sourceDir = path;
                        appInfo.publicSourceDir = path;
                    }
                    drawable = appInfo.loadIcon(context.getPackageManager());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (drawable == null) {
                drawable = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
            }
        }

        return drawable;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final JunkHeaderHolder header;
        if (convertView == null) {
            header = new JunkHeaderHolder();
            convertView = header.createView(parent);
            convertView.setTag(header);
        } else {
            header = (JunkHeaderHolder) convertView.getTag();
        }

        // A position past every group gives groups.size(), which the bounds check below skips.
        int groupId = (int) getHeaderId(position);

        if (groupId < groups.size()) {

            final JunkMerger junkGroup = groups.get(groupId);
            JunkStats stats = (JunkStats) junkGroup.getData();

            header.sizeView.setText(JunkTitleFormatter.formatJunkSize(junkGroup,
                    header.sizeView.getText().toString(), context));

            header.titleView.setText(getGroupTitle(groupId));

            // A click applies the header's new checked state to every child in the group,
            // including a placeholder. It then refreshes the rows and reposts the total.
            header.checkBox.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isChecked = header.checkBox.isChecked();
                    for (BaseJunk j : junkGroup.children) {
                        checkedItems.put((JunkItem) j.getData(), isChecked);
                        if (((JunkItem) j.getData()).label.equals("NVIDIA Tegra Services")) {
                            System.out.println("");
                        }
                    }
                    notifyDataSetChanged();
                    updateTotal();
                }
            });

            // The listeners are replaced before setChecked below, so a recycled header view cannot
            // write this group's state into the group it showed before.
            header.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    groupChecked[groupId] = isChecked;
                }
            });

            header.checkBox.setChecked(groupChecked[groupId]);
        }

        return convertView;
    }

    /**
     * Sets the group's icon first (group 4 gets none), then may replace it according to the item's
     * state and type.
     */
    public void setIconForItem(ImageView iconView, JunkItem junkItem, int groupId) {
        switch (groupId) {
            case 0:
                iconView.setImageResource(R.drawable.ic_cache_garbage);
                break;
            case 1:
                iconView.setImageResource(R.drawable.ic_not_installation);
                break;
            case 2:
            case 3:
                iconView.setImageResource(R.drawable.ic_residual_files);
                break;
        }
        // Items in the listed states keep the group icon. Other states choose the icon by type.
        switch (junkItem.state) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 41: {
                break;
            }
            default: {
                switch (junkItem.type) {
                    case 1: {
                        // An icon loaded from the APK is cached on the item, so the archive is
                        // parsed only once per item.
                        Drawable icon = junkItem.icon;
                        if (icon == null) {
                            icon = loadApkIcon(junkItem.path);
                            junkItem.icon = icon;
                        }
                        if (icon != null) {
                            iconView.setImageDrawable(icon);
                        } else {
                            iconView.setImageResource(R.drawable.ic_not_installation);
                        }
                        break;
                    }
                    case 2:
                    case 5:
                    case 22:
                    case 23: {
                        break;
                    }
                    case 4: {
                        // A locked item shows the clipboard icon. Otherwise the icon comes from
                        // the installed package named by the item.
                        if (junkItem.locked) {
                            iconView.setImageResource(R.drawable.clipboard);
                        } else {
                            Drawable icon = loadInstalledIcon(junkItem.name);
                            if (icon != null) {
                                iconView.setImageDrawable(icon);
                            } else {
                                iconView.setImageResource(R.drawable.ic_not_installation);
                            }
                        }
                        break;

                    }
                    default: {
                        if (junkItem.thumbnail != null) {
                            iconView.setImageBitmap(junkItem.thumbnail);
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Items not yet in the map count as unchecked.
     */
    public boolean isItemChecked(JunkItem junkItem) {
        Boolean checked = checkedItems.get(junkItem);

        return (checked == null) ? false : checked.booleanValue();
    }

    /**
     * Sums size over the checked map entries, for example 100 checked plus 50 unchecked gives 100.
     * Items from every group count, as long as they are in the map.
     */
    public long getTotalSelectedSize() {
        long sum = 0;
        boolean checked;

        for (Map.Entry<JunkItem, Boolean> entry : checkedItems.entrySet()) {

            checked = entry.getValue();
            sum += checked ? entry.getKey().size : 0;
        }
        return sum;
    }

    @Override
    public long getHeaderId(int position) {
        for (int i = 0; i < groups.size(); ++i) {
            JunkMerger group = groups.get(i);
            if (position < group.children.size()) {
                return i;
            }
            position -= group.children.size();
        }
        return groups.size();
    }

    /**
     * Returns null for an empty name or when the lookup throws, for example when the package is
     * not installed.
     */
    protected final Drawable loadInstalledIcon(String packageName) {
        Drawable drawable = null;

        if (!TextUtils.isEmpty(packageName)) {

            try {
                PackageManager pm = context.getPackageManager();

                ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);

                if (appInfo != null) {
                    drawable = appInfo.loadIcon(pm);
                }
            } catch (Exception e) {
            }

        }
        return drawable;
    }

    protected void updateTotal() {
        CoJunkCleActivity.postJunkSize(getTotalSelectedSize());
    }

    @Override
    public int getCount() {
        int count = 0;

        if (groups != null) {

            for (int i = 0; i < groups.size(); ++i) {
                JunkMerger group = groups.get(i);
                // Null groups or null child lists count as zero.
                if (group != null && group.children != null) {
                    count += group.children.size();
                }
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Uses the same walk as getHeaderId and returns the BaseJunk child. It returns null past
        // the last group.
        for (int i = 0; i < groups.size(); ++i) {
            JunkMerger group = groups.get(i);
            if (position < group.children.size()) {
                return group.children.get(position);
            }
            position -= group.children.size();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final JunkItemHolder holder;
        final JunkItem junkItem = (JunkItem) ((BaseJunk) getItem(position)).getData();

        if (contentView == null) {
            holder = new JunkItemHolder();
            contentView = holder.createView(parent);
            contentView.setTag(holder);
        } else {
            holder = (JunkItemHolder) contentView.getTag();
        }
        holder.sizeView.setText(SizeFormatter.formatSize(context, junkItem.size));
        holder.nameView.setText(junkItem.label);

        setIconForItem(holder.iconView, junkItem, (int) getHeaderId(position));

        // Puts the item in the map if it is missing, so the unboxing in setChecked below always
        // finds a value.
        if (!checkedItems.containsKey(junkItem)) {
            checkedItems.put(junkItem, true);
        }

        // When the checkbox is clicked, the checked-change listener runs first, so updateTotal
        // sees the new state.
        holder.checkBox.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateTotal();
            }
        });
        // Set before setChecked so that binding a recycled row fires this item's listener, not the
        // previous item's. A change that disagrees with the header recomputes the group state as
        // the AND of its children's states, skipping unmapped children, and refreshes the list.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedItems.put(junkItem, isChecked);
                int groupId = (int) getHeaderId(position);
                JunkMerger junkMerger = groups.get(groupId);

                if (junkMerger.children.size() > 0) {
                    if (groupChecked[groupId] != isChecked) {
                        boolean isGroupAllChecked = true;

                        for (int i = 0; i < junkMerger.children.size(); i++) {
                            Boolean childChecked = checkedItems.get(junkMerger.children.get(i).
                                    getData());
                            if (childChecked != null) {
                                isGroupAllChecked = isGroupAllChecked & childChecked;
                            }
                        }

                        groupChecked[groupId] = isGroupAllChecked;
                        notifyDataSetChanged();
                    }
                }
            }
        });
        holder.checkBox.setChecked(checkedItems.get(junkItem).booleanValue());

        viewItems.put(contentView, junkItem);
        return contentView;
    }

    /**
     * Caches the child row's views so a recycled row can be rebound without new lookups.
     */
    class JunkItemHolder {
        ImageView iconView;
        TextView nameView;
        TextView sizeView;
        CheckBox checkBox;

        View createView(ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_junk_second_level, parent, false);

            iconView = (ImageView) view.findViewById(R.id.icon);
            nameView = (TextView) view.findViewById(R.id.name);
            sizeView = (TextView) view.findViewById(R.id.size);
            checkBox = (CheckBox) view.findViewById(R.id.check);
            return view;
        }
    }

    /**
     * Caches the header row's title, size and checkbox views for reuse by getHeaderView.
     */
    class JunkHeaderHolder {
        TextView titleView;
        TextView sizeView;
        CheckBox checkBox;

        View createView(ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_junk_header, parent, false);

            titleView = (TextView) view.findViewById(R.id.name);
            sizeView = (TextView) view.findViewById(R.id.size);
            checkBox = (CheckBox) view.findViewById(R.id.check);
            return view;
        }
    }

}
