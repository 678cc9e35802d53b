/*
 * List adapter for the cleaning animation: each row shows the icon, label and formatted size of a
 * JunkRecord, and JCResultFragment removes these rows one by one. Icons come from the shared
 * JunkGroupAdapter, using the header id at the record's original flat position, so the
 * two-argument constructor is required. The no-argument constructor leaves adapter and context
 * null. Rows 0 to 2 get fixed colors parsed from hex strings, and later rows get the item_junk_bg
 * resource.
 */
package com.prilatra.whita.cleand.inside.junk;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.util.SizeFormatter;
import com.prilatra.whita.cleand.inside.junk.bean.JunkRecord;
import com.prilatra.whita.cleand.inside.junk.model.BaseJunk;
import com.prilatra.whita.cleand.inside.junk.model.JunkItem;

import java.util.ArrayList;
import java.util.List;

public class JunkAdapter extends BaseAdapter {

    private Context context;
    private List<JunkRecord> items;

    public JunkAdapter() {
        this.items = new ArrayList<>();
    }

    public JunkAdapter(JunkGroupAdapter adapter, Context context) {
        this.items = new ArrayList<>();
        this.adapter = adapter;
        this.context = context;
    }

    public List<JunkRecord> getItems() {
        return items;
    }

    public void setItems(List<JunkRecord> items) {
        // The caller's list is stored as is, so removals through getItems() act on that same list.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows cannot be fetched by position through this adapter; getView reads items directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    private JunkGroupAdapter adapter;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        JunkRecord record = items.get(i);
        BaseJunk junk = record.getJunk();
        // This is the row's position in JunkGroupAdapter, not in this list; it is used for
        // getHeaderId.
        int index = record.getPosition();
        JunkItem junkItem = (JunkItem) junk.getData();

        ViewHolder holder;
        // Recycled rows reuse their ViewHolder from the tag instead of inflating again.
        if (view == null) {
            holder = new ViewHolder();
            view = holder.createView(viewGroup);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.sizeView.setText(SizeFormatter.formatSize(JunkAdapter.this.context, junkItem.size));
        holder.nameView.setText(junkItem.label);
        adapter.setIconForItem(holder.iconView, junkItem, (int) adapter.getHeaderId(index));
        // Colors follow the row index, so after row 0 is removed each remaining row moves up and
        // takes its new position's color.
        switch (i) {
            case 0:
                view.setBackgroundColor(Color.parseColor("#7dcecece"));
                break;
            case 1:
                view.setBackgroundColor(Color.parseColor("#afcecece"));
                break;
            case 2:
                view.setBackgroundColor(Color.parseColor("#ffcecece"));
                break;
            default:
                view.setBackgroundColor(context.getResources().getColor(R.color.item_junk_bg));
                break;
        }
        return view;
    }

    class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView sizeView;

        View createView(ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_junk_selected, parent, false);
            iconView = (ImageView) view.findViewById(R.id.icon);
            nameView = (TextView) view.findViewById(R.id.name);
            sizeView = (TextView) view.findViewById(R.id.size);
            return view;
        }
    }


}
