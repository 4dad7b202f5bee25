/*
 * Lists income detail records in a ListView, one share_award_style row each, with an expandable
 * area that is visible on at most one row at a time. getView recycles rows through a tagged
 * ViewHolder and fills the amount, order number, status and time. It also stores the row position
 * on the visible area so that the click handler knows which row was tapped. currentItem is the
 * shared state: tapping a row toggles it and redraws the list, and long-pressing the expanded area
 * copies the order number to the clipboard.
 */
package com.app.bfb.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.entites.IncomeDetailsInfo;
import com.app.bfb.util.ClipboardUtil;
import com.app.bfb.util.ToastUtil;

import java.util.List;

public class ShareAwardAdapter extends BaseAdapter {
    private Context context;
    private List<IncomeDetailsInfo.data.details> details;
    /**
     * -1 means no row is expanded; any other value is the position whose hideArea is visible.
     */
    private int currentItem = -1;//当前需要显示的条目


    public ShareAwardAdapter(Context context, List<IncomeDetailsInfo.data.details> details) {
        this.context = context;
        this.details = details;
    }

    /**
     * Replaces the list reference, so later addData calls append to this caller-supplied list.
     */
    public void setData(List<IncomeDetailsInfo.data.details> details) {
        this.details = details;
        notifyDataSetChanged();
    }

    /**
     * Needs a non-null, modifiable list from the constructor or from setData.
     */
    public void addData(List<IncomeDetailsInfo.data.details> details) {
        this.details.addAll(details);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Only new rows look up their child views; recycled rows reuse the holder stored in the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.share_award_style, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.money_text = (TextView) convertView.findViewById(R.id.money_text);
            viewHolder.is_succeed = (TextView) convertView.findViewById(R.id.is_succeed);
            viewHolder.indent = (TextView) convertView.findViewById(R.id.indent);
            viewHolder.layout_showArea = (RelativeLayout) convertView.findViewById(R.id.layout_showArea);
            viewHolder.hideArea = (LinearLayout) convertView.findViewById(R.id.layout_hideArea);

            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        //状态为5表示已到账
        viewHolder.money_text.setText(String.format(context.getResources().getString(R.string.plus_element_symbol), details.get(position).jifenbao));//获取到的收入
        viewHolder.indent.setText(details.get(position).trade_id_former);//订单号

        // The position is read back from the tag on click, because a recycled row may now show a
        // different position.
        viewHolder.layout_showArea.setTag(position);

        // Status "5" marks a record that has reached the account and is shown with pay_time; any
        // other status is shown with addTime.
        if (details.get(position).status.equals("5")) {
            viewHolder.is_succeed.setText(R.string.succeed_arrive_account);
            viewHolder.is_succeed.setTextColor(ContextCompat.getColor(context, R.color.money));
            viewHolder.time.setText(context.getString(R.string.close_an_account_time) + " " + details.get(position).pay_time);
        } else {
            viewHolder.is_succeed.setText(R.string.not_arrive_account);
            viewHolder.is_succeed.setTextColor(ContextCompat.getColor(context, R.color.red));
            viewHolder.time.setText(details.get(position).addTime);
            viewHolder.time.setText(context.getString(R.string.place_an_order_time) + " " + details.get(position).addTime);
        }
        // Each bind applies currentItem, so a recycled row does not keep another row's expanded
        // state.
        if (currentItem == position) {
            viewHolder.hideArea.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hideArea.setVisibility(View.GONE);
        }
        final ViewHolder holder = viewHolder;
        // Copies whatever order number this holder currently displays.
        viewHolder.hideArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardUtil.copy(context, holder.indent.getText().toString());
                ToastUtil.showToast(context, "已复制");
                return true;
            }
        });
        viewHolder.layout_showArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with currentItem at -1, tapping row 3 expands it, tapping row 3 again
                // sets -1 and collapses it, and tapping row 5 instead moves the expansion there.
                int i = (int) v.getTag();
                if (i == currentItem) {
                    currentItem = -1;
                } else {
                    currentItem = i;
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private TextView time;
        private TextView money_text;
        private TextView is_succeed;
        private TextView indent;
        private LinearLayout hideArea;
        private RelativeLayout layout_showArea;
    }
}
