/*
 * Builds the same kind of list popup, but also keeps the index of the chosen option and draws that
 * row in red and the others in dark grey. The click listener goes straight to the ListView, so the
 * chosen row changes only when the caller invokes resetColors from its handler. getView reads
 * mSelected each time a row is drawn.
 */
package com.app.bfb.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down list of options shown below an anchor with the right edges aligned. The chosen
 * option is drawn in the highlight colour (the first one to begin with); resetColors moves it.
 */
public class TopRightPopup extends PopupWindow {

    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_SELECTED = 0xFFFF4A4A;

    private final Context mContext;
    private final String[] mItems;
    private final BaseAdapter mAdapter;
    private int mSelected;

    public TopRightPopup(Context context, AdapterView.OnItemClickListener onItemClickListener, String[] items) {
        super(context);
        mContext = context;
        // A null array counts as no options, so getCount returns 0 instead of failing.
        mItems = items == null ? new String[0] : items;
        ListView listView = new ListView(context);
        listView.setDivider(new ColorDrawable(0xFFEEEEEE));
        listView.setDividerHeight(1);
        mAdapter = new ItemAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(dp(4));
        background.setStroke(1, 0xFFDDDDDD);
        listView.setBackground(background);
        setContentView(listView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Shows the list below anchor, right-aligned with it, at least width wide.
     */
    public void show(View anchor, int width) {
        int popupWidth = Math.max(width, dp(120));
        setWidth(popupWidth);
        // The x offset lines up the right edges: an anchor 100 px wide and a popup 315 px wide
        // give 100 - 315 = -215.
        showAsDropDown(anchor, anchor.getWidth() - popupWidth, 0);
    }

    /**
     * Marks the option at position as the chosen one in the list shown by parent.
     */
    public void resetColors(AdapterView<?> parent, int position) {
        mSelected = position;
        // An AdapterView's children cover only the visible rows, so child i is adapter position
        // first + i; with first 3, child 2 is position 5.
        int first = parent.getFirstVisiblePosition();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(first + i == position ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
        // The direct recolouring updates the visible rows at once; the refresh makes rows drawn
        // later, such as those scrolled into view, pick up the new mSelected through getView.
        mAdapter.notifyDataSetChanged();
    }

    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.length;
        }

        @Override
        public String getItem(int position) {
            return mItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
            view.setText(mItems[position]);
            view.setGravity(Gravity.CENTER);
            // Set on every call, because a reused view may still carry the highlight of a
            // different row.
            view.setTextColor(position == mSelected ? COLOR_SELECTED : COLOR_NORMAL);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setMinHeight(dp(44));
            return view;
        }
    }
}
