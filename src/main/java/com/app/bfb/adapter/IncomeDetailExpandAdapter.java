/*
 * Backs a ListView of income records in which at most one row at a time is expanded to show a
 * detail area. currentItem holds the expanded position, or -1 for none. Tapping a row's header
 * toggles that position and refreshes the list, and getView shows the detail area only for the
 * stored position. The tag given at construction chooses how amounts appear: 0 shows the balance
 * plus a coloured signed change, and any other value shows only the signed change. Opening a
 * context menu on the detail area copies the record's order number to the clipboard.
 */
package com.app.bfb.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.entites.IncomeDetailsInfo;
import com.app.bfb.util.ClipboardUtil;
import com.app.bfb.util.ToastUtil;

import java.util.List;

public class IncomeDetailExpandAdapter extends BaseAdapter {
    private Context context;
    private List<IncomeDetailsInfo.data.details> details;
    /**
     * Not reset by setData or addData, so after the data is replaced the same index stays
     * expanded.
     */
    private int currentItem = -1;
    /**
     * A value of 0 selects the balance-plus-change display in getView; any other value shows only
     * the signed amount.
     */
    private int tag;

    public IncomeDetailExpandAdapter(int tag, Context context, List<IncomeDetailsInfo.data.details> details) {
        this.context = context;
        this.details = details;
        this.tag = tag;
    }

    /**
     * A null list shows as empty, because getCount checks for null.
     */
    public void setData(List<IncomeDetailsInfo.data.details> details) {
        this.details = details;
        notifyDataSetChanged();
    }

    /**
     * Needs the current list to be non-null and modifiable, since it appends into that list in
     * place.
     */
    public void addData(List<IncomeDetailsInfo.data.details> details) {
        this.details.addAll(details);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getItem(int i) {
        return this.details.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final int id = tag;
        ViewHolder holder;
        // Finds the child views only when a new row is inflated and caches them in the view's tag,
        // so recycled rows skip the lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.income_detail_style, viewGroup, false);
            holder = new ViewHolder();
            holder.showArea = view.findViewById(R.id.layout_showArea);
            holder.time = view.findViewById(R.id.time);
            holder.money_text = view.findViewById(R.id.money_text);
            holder.income_type = view.findViewById(R.id.income_type);


            holder.oneTitleText = view.findViewById(R.id.oneTitleText);
            holder.twoTitleText = view.findViewById(R.id.twoTitleText);
            holder.threeTitleText = view.findViewById(R.id.threeTitleText);
            holder.fourTitleText = view.findViewById(R.id.fourTitleText);

            holder.oneText = view.findViewById(R.id.oneText);
            holder.twoText = view.findViewById(R.id.twoText);
            holder.threeText = view.findViewById(R.id.threeText);
            holder.fourText = view.findViewById(R.id.fourText);

            holder.hideArea = view.findViewById(R.id.layout_hideArea);

            holder.oneLayout = view.findViewById(R.id.oneLayout);
            holder.twoLayout = view.findViewById(R.id.twoLayout);
            holder.threeLayout = view.findViewById(R.id.threeLayout);
            holder.fourLayout = view.findViewById(R.id.fourLayout);

            holder.aggregate = view.findViewById(R.id.aggregate);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Any exception while filling the row, such as a null type, money or islook field, is
        // caught and printed. The row is then returned partly filled instead of breaking the list.
        try {
            // The position is stored on the header so that the click listener reads the row's
            // current position from the tapped view, even after the view has been recycled.
            holder.showArea.setTag(position);

            holder.time.setText(details.get(position).addTime);
            holder.income_type.setText(details.get(position).shijian);

            // A type other than "1" or "2" changes neither the layouts nor their texts, so a
            // recycled view keeps whatever the previous row set.
            if (details.get(position).type.equals("1")) {//自购类型
                holder.oneLayout.setVisibility(View.VISIBLE);
                holder.twoLayout.setVisibility(View.VISIBLE);
                holder.threeLayout.setVisibility(View.GONE);
                holder.fourLayout.setVisibility(View.GONE);
                holder.oneTitleText.setText(context.getString(R.string.create_time));
                holder.oneText.setText(details.get(position).createTime);
                holder.twoTitleText.setText(context.getString(R.string.order_number));
                holder.twoText.setText(details.get(position).source);
            } else if (details.get(position).type.equals("2")) {//好友类型
                holder.oneLayout.setVisibility(View.VISIBLE);
                holder.twoLayout.setVisibility(View.VISIBLE);
                holder.threeLayout.setVisibility(View.VISIBLE);
                holder.fourLayout.setVisibility(View.VISIBLE);
                holder.oneTitleText.setText(context.getString(R.string.type));
                holder.twoTitleText.setText(context.getString(R.string.friend));
                holder.threeTitleText.setText(context.getString(R.string.create_time));
                holder.fourTitleText.setText(context.getString(R.string.order_number));
                // The daishu value is wrapped in 【】 brackets.
                holder.oneText.setText("【" + details.get(position).daishu + "】");
                holder.twoText.setText(details.get(position).haoyou);
                holder.threeText.setText(details.get(position).createTime);
                holder.fourText.setText(details.get(position).source);
            }

            if (id == 0) {
                holder.aggregate.setText(String.format(context.getString(R.string.element_symbol), details.get(position).leave_je));
                holder.money_text.setVisibility(View.VISIBLE);
                // Money that starts with a minus already carries its sign, so it uses
                // element_symbol and the pink colour. Any other value uses plus_element_symbol and
                // the money colour.
                if (details.get(position).money.startsWith("-")) {
                    holder.money_text.setText(String.format(context.getString(R.string.element_symbol), details.get(position).money));
                    holder.money_text.setTextColor(ContextCompat.getColor(context, R.color.mSignificant_pink));
                } else {
                    holder.money_text.setText(String.format(context.getString(R.string.plus_element_symbol), details.get(position).money));
                    holder.money_text.setTextColor(ContextCompat.getColor(context, R.color.money));
                }
            } else {
                // The same sign rule picks the format for the single amount, and the separate
                // money text is removed from the layout with GONE.
                holder.aggregate.setText(String.format(context.getString(details.get(position).money.startsWith("-") ? R.string.element_symbol : R.string.plus_element_symbol), details.get(position).money));
                holder.money_text.setVisibility(View.GONE);
            }
            //展开操作
            if (currentItem == position) {
                holder.hideArea.setVisibility(View.VISIBLE);
            } else {
                holder.hideArea.setVisibility(View.GONE);
            }
            // A disabled header receives no clicks, so the row cannot be expanded or collapsed by
            // tapping it.
            if (details.get(position).islook.equals("0")) {//0可收起 1不可收起
                holder.showArea.setEnabled(true);
            } else {
                holder.showArea.setEnabled(false);
            }

            // Tapping the expanded row collapses it, and tapping another row moves the expansion
            // there. For example, with row 2 open, tapping row 2 sets -1 and tapping row 5 sets 5.
            holder.showArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    if (pos == currentItem) {//相等，则折叠
                        currentItem = -1;
                    } else {
                        currentItem = pos;
                    }
                    // Rebinds every row so that the row expanded before also collapses.
                    notifyDataSetChanged();
                }
            });

            // Copies the source shown as the order number and shows a toast. A null or empty
            // source does nothing.
            holder.hideArea.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                    if (!TextUtils.isEmpty(details.get(position).source)) {
                        ClipboardUtil.copy(context, details.get(position).source);
                        ToastUtil.showToast(context, "订单号已复制");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Caches a row's child views so that getView can refill a recycled row without looking them up
     * again.
     */
    private class ViewHolder {
        private ConstraintLayout showArea;
        private TextView time;
        private TextView money_text;
        private TextView income_type;
        private TextView oneTitleText;
        private TextView twoTitleText;
        private TextView threeTitleText;
        private TextView fourTitleText;
        private TextView oneText;
        private TextView twoText;
        private TextView threeText;
        private TextView fourText;
        private LinearLayout hideArea;
        private LinearLayout oneLayout;
        private LinearLayout twoLayout;
        private LinearLayout threeLayout;
        private LinearLayout fourLayout;
        private TextView aggregate;
    }
}
