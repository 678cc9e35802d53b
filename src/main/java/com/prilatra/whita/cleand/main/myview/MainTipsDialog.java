/*
 * Dialog that lists the features whose remote state is 2 and that the user has not yet turned on,
 * and lets the user tick them and apply. showIfNeeded rebuilds the list with refreshTips and then
 * calls show, which opens the window only when the list has at least one tip. Apply writes a
 * LockPrefs flag for each ticked tip, chosen by its type code, and then cancels; every close path
 * empties the list. The dialog registers itself as its own cancel and dismiss listener and stores
 * outside listeners in fields, calling them before it clears the list.
 */
package com.prilatra.whita.cleand.main.myview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import co.ralrelio.FlagHolder;
import co.ralrelio.OverlayPermissionHelper;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.util.AppUtils;
import com.prilatra.whita.cleand.main.MainConfig;
import com.prilatra.whita.cleand.coads.ads.LockPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainTipsDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * Outside listeners stored by the setter overrides; the dialog's own callbacks call them.
     */
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnCancelListener cancelListener;
    private TipAdapter adapter;

    public MainTipsDialog(Context context, int theme) {
        super(context, theme);
        // Must come before initView's setContentView, since Android rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }

    /**
     * true returns the width and false the height in pixels; below API 13 the values are read
     * straight from Display, otherwise from DisplayMetrics.
     */
    private int getScreenSize(boolean widthOrHeight) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            return widthOrHeight ? display.getWidth() : display.getHeight();
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return widthOrHeight ? displayMetrics.widthPixels : displayMetrics.heightPixels;
    }

    @SuppressLint("InflateParams")
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.layout_main_tips_dialog, null);

        ScrollDisabledListView lv_content = (ScrollDisabledListView) root.findViewById(R.id.lv_tips_content);
        View header = inflater.inflate(R.layout.layout_main_tips_header, null);
        // Header and footer are added as non-selectable and before setAdapter, which older
        // ListView versions require.
        lv_content.addHeaderView(header, null, false);
        ImageView bt_cancel = (ImageView) header.findViewById(R.id.bt_cancle);
        View footer = inflater.inflate(R.layout.layout_main_tips_footer, null);
        lv_content.addFooterView(footer, null, false);
        TextView bt_apply = (TextView) footer.findViewById(R.id.bt_apply);
        adapter = new TipAdapter(getContext());
        lv_content.setAdapter(adapter);

        bt_cancel.setOnClickListener(this);
        bt_apply.setOnClickListener(this);

        setContentView(root);
        // super is called here because the overrides below only store the listener; calling them
        // would never register this dialog with Dialog.
        super.setOnDismissListener(this);
        super.setOnCancelListener(this);

    }

    /**
     * Does nothing while the dialog is visible, so the list is never rebuilt underneath an open
     * dialog.
     */
    public void showIfNeeded() {
        if (!isShowing()) {
            refreshTips();
            show();
        }
    }

    /**
     * 清空之前的
     */
    private void clearTips() {
        // Skips the notify when the list is already empty, so the repeated calls from cancel,
        // onCancel and onDismiss do no extra work.
        if (adapter != null && adapter.getCount() > 0) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 重置、刷新 tips 列表
     * 跟新adapter内部items集合
     * 顺序：解锁设置、开机加速、应用卸载、快捷方式、通知栏控制
     */
    private void refreshTips() {
        // Clearing first keeps repeated calls from adding duplicate tips. Each tip starts ticked
        // and collapsed, and appears only while its remote state is 2 and the user's saved flag is
        // still false, so applying a tip removes it from later refreshes.
        clearTips();
        // 解锁设置
        if (MainConfig.getUnlockState(getContext()) == 2
                && !LockPrefs.getLocalUnlockState(getContext())) {
            addTip(3, true, R.string.setting_unlock_title, 0, false, R.string.setting_enable_unlock_desc2);
        }

        // 开机加速
        if (MainConfig.getBoostChargeState(getContext()) == 2
                && !LockPrefs.getUserLockState(getContext())) {
            addTip(1, true, R.string.setting_boostcharge_title, 0, false, R.string.setting_enable_boostcharge_desc2);
        }

        // 应用卸载
        if (MainConfig.getApkCleanState(getContext()) == 2
                && !LockPrefs.getUserApkcleanState(getContext())) {
            addTip(5, true, R.string.setting_apkclean_title, 0, false, R.string.setting_enable_apkclean_desc);
        }

        // 快捷方式
        if (MainConfig.getShortcutState(getContext()) == 2
                && !LockPrefs.getUserShortcutState(getContext())) {
            // The shortcut tip is the only one given an icon; the others pass 0, and getView hides
            // the icon for them.
            addTip(2, true, R.string.setting_shortcut_title, R.drawable.quickicon, false, R.string.setting_enable_shortcut_desc);
        }

        // 通知栏控制
        if (MainConfig.getNotificationToggleState(getContext()) == 2
                && !LockPrefs.getUserNotifybarState(getContext())) {
            addTip(4, true, R.string.setting_notification_toggle_title, 0, false, R.string.setting_notification_toggle);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private String getStringOrEmpty(int resId) {
        // A zero id stands for no text and gives an empty string, since getString(0) would throw
        // Resources.NotFoundException.
        return resId == 0 ? "" : getContext().getString(resId);
    }

    /**
     * 跟新Tip内部集合
     *
     * @param type  标识，用来区分是开机加速、锁屏内容、或的等等
     */
    private void addTip(int type, boolean checked, int titleResId, int iconResId, boolean isNeedExpand, int descriptionResId) {
        TipItem tip = new TipItem();
        tip.type = type;
        tip.checked = checked;
        tip.title = getStringOrEmpty(titleResId);
        tip.iconRes = iconResId;
        tip.expanded = isNeedExpand;
        tip.description = getStringOrEmpty(descriptionResId);
        // addItem does not notify; refreshTips notifies once after all the tips are added.
        adapter.addItem(tip);
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 15 dp at density 1.5 gives
        // 22.5 + 0.5 = 23, not 22.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Only ticked tips act, and unticked ones leave their flags unchanged. Type 1 saves the lock
     * flag and asks for the overlay permission, 2 creates the shortcut and saves its flag, 3 saves
     * the unlock flag, 4 posts an enabled FlagHolder on the default EventBus and saves the
     * notification-bar flag, and 5 saves the apk-clean flag.
     */
    private void applyChanges() {
        if (adapter != null) {
            List<TipItem> items = adapter.getItems();
            for (TipItem tip : items) {
                int type = tip.type;
                boolean checked = tip.checked;
                if (type == 1 && checked) {
                    LockPrefs.setUserLockState(getContext(), true);
                    OverlayPermissionHelper.getInstance().checkAndRequest(getContext());
                }
                if (type == 2 && checked) {
                    AppUtils.ensureShortcutCreated(getContext());
                    LockPrefs.setUserShortcutState(getContext(), true);
                }
                if (type == 3 && checked) {
                    LockPrefs.setLocalUnlockState(getContext(), true);
                }
                if (type == 4 && checked) {
                    FlagHolder flagHolder = new FlagHolder();
                    flagHolder.setEnabled(true);
                    EventBus.getDefault().post(flagHolder);
                    LockPrefs.setUserNotifybarState(getContext(), true);
                }
                if (type == 5 && checked) {
                    LockPrefs.setUserApkcleanState(getContext(), true);
                }
            }
        }
    }

    @Override
    public void cancel() {
        // Clears before super.cancel; the onCancel and onDismiss callbacks then clear again, which
        // clearTips turns into a no-op.
        clearTips();
        super.cancel();
    }

    @Override
    public void dismiss() {
        clearTips();
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
        clearTips();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancle:
                cancel();
                break;
            case R.id.bt_apply:
                // applyChanges must run before cancel, because cancel empties the items it reads.
                applyChanges();
                cancel();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        clearTips();
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 显示弹框，之前要问一下有没有东西要显示
     *
     * @see MainTipsDialog#refreshTips()
     */
    @Override
    public void show() {
        // An empty list shows nothing, so callers should go through showIfNeeded, which fills the
        // list first.
        if (adapter != null && adapter.getCount() > 0) {
            getWindow().setWindowAnimations(R.style.mystyle);
            super.show();
            //重新获取LayoutParams,否则修改的属性不会生效
            WindowManager.LayoutParams lParams = getWindow().getAttributes();
            // The width is set after super.show, from freshly read attributes; for example, a 1080
            // px wide screen at density 3 gives 1080 − 120 = 960 px.
            lParams.width = getScreenSize(true) - dpToPx(40);
            getWindow().setAttributes(lParams);
        }
    }

    /**
     * type holds the code set in refreshTips and read in applyChanges; checked marks a tip to
     * apply, and expanded shows its description.
     */
    private static class TipItem {
        boolean checked;
        int type;
        String title;
        String description;
        int iconRes;
        boolean expanded;
    }

    private static class TipAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<TipItem> items = new ArrayList<>();

        public TipAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
        }

        /**
         * Returns the live list, not a copy, so applyChanges sees the current checked states.
         */
        public List<TipItem> getItems() {
            return items;
        }

        void setItem(int index, TipItem tip) {
            // Stores the same object again and notifies at once, unlike addItem and clearItems,
            // whose callers notify.
            items.set(index, tip);
            notifyDataSetChanged();
        }

        void addItem(TipItem item) {
            items.add(item);
        }

        void clearItems() {
            items.clear();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The row's views are found once and kept in a tag holder; recycled rows reuse them.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_layout_main_tips, parent, false);
                holder = new ViewHolder();
                holder.selectedBox = (CheckBox) convertView.findViewById(R.id.cb_selected);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_title);
                holder.showBox = (CheckBox) convertView.findViewById(R.id.cb_show);
                holder.contentView = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final TipItem item = items.get(position);
            holder.selectedBox.setChecked(item.checked);
            holder.titleView.setText(item.title);
            // Both branches reset the title padding to zero, so a recycled row never keeps padding
            // from an earlier bind.
            if (item.iconRes == 0) {
                holder.iconView.setVisibility(View.GONE);
                holder.titleView.setPadding(0, 0, 0, 0);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(item.iconRes);
                holder.titleView.setPadding(0, 0, 0, 0);
            }
            holder.showBox.setChecked(item.expanded);
            // Four leading spaces indent the description text.
            holder.contentView.setText("    " + item.description);
            holder.contentView.setVisibility(item.expanded ? View.VISIBLE : View.GONE);
            // Listeners are bound again on every getView so they capture this row's position and
            // item; the getCount check skips the toggle if the list has since been shortened or
            // cleared.
            holder.selectedBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getCount() > position) {
                        //为真时置为假，为假时为真
                        item.checked = !item.checked;
                        setItem(position, item);
                    }

                }
            });
            holder.showBox.setOnClickListener(new View.OnClickListener() {

                // 描述是否显示
                @Override
                public void onClick(View v) {
                    if (getCount() > position) {
                        // Toggling expanded and refreshing shows or hides this row's description
                        // on the next bind.
                        item.expanded = !item.expanded;
                        setItem(position, item);
                    }
                }
            });
            return convertView;
        }

        private static class ViewHolder {
            CheckBox selectedBox;
            ImageView iconView;
            TextView titleView;
            CheckBox showBox;
            TextView contentView;
        }
    }
}
