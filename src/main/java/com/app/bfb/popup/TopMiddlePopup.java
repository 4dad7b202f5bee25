/*
 * Builds a popup that holds a ListView of the titles taken from the given mall entries. The
 * constructor sets up the list, its rounded white background and the click listener, and show sets
 * the width and places the popup under an anchor. The inner adapter makes each row as a TextView
 * from a title list that is filled once and not changed afterwards.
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

import com.app.bfb.entites.StoreIndentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of mall names shown centred below a title; a tap goes to the given
 * OnItemClickListener with the entry's position.
 */
public class TopMiddlePopup extends PopupWindow {

    private final Context mContext;
    /**
     * Copied from the items when the popup is built, so later changes to that list do not reach
     * the popup; a null list leaves it empty.
     */
    private final List<String> mTitles = new ArrayList<>();

    public TopMiddlePopup(Context context, AdapterView.OnItemClickListener onItemClickListener,
                          List<StoreIndentInfo.data.mallteam> items) {
        super(context);
        mContext = context;
        if (items != null) {
            for (StoreIndentInfo.data.mallteam item : items) {
                mTitles.add(item.title);
            }
        }
        ListView listView = new ListView(context);
        listView.setDivider(new ColorDrawable(0xFFEEEEEE));
        listView.setDividerHeight(1);
        listView.setAdapter(new TitleAdapter());
        listView.setOnItemClickListener(onItemClickListener);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(dp(4));
        background.setStroke(1, 0xFFDDDDDD);
        listView.setBackground(background);
        setContentView(listView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the list or the back key dismiss the
        // popup; the transparent window background leaves only the list's own rounded background
        // visible.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Shows the list below anchor, centred on it, at least width wide.
     */
    public void show(View anchor, int width) {
        // With density 2, dp(150) is 300 px, so a requested width of 200 gives 300.
        int popupWidth = Math.max(width, dp(150));
        setWidth(popupWidth);
        // The x offset centres the popup on the anchor: an anchor 200 px wide and a popup 300 px
        // wide give (200 - 300) / 2 = -50, shifting it 50 px left.
        showAsDropDown(anchor, (anchor.getWidth() - popupWidth) / 2, 0);
    }

    private int dp(int value) {
        // Adds 0.5 before truncating so the result rounds to the nearest pixel: 4 dp at density
        // 2.625 is 10.5 + 0.5, which gives 11.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class TitleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mTitles.size();
        }

        @Override
        public String getItem(int position) {
            return mTitles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, so every property is set again below, not only on new
            // views.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
            view.setText(mTitles.get(position));
            view.setGravity(Gravity.CENTER);
            view.setTextColor(0xFF333333);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setMinHeight(dp(44));
            view.setPadding(dp(10), 0, dp(10), 0);
            return view;
        }
    }
}
