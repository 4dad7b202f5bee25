package com.app.bfb.view.flow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.bfb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of search words for a {@link FlowTagLayout}: each item is a TextView showing the word,
 * with the word also as the view's tag.
 */
public class TagAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mData = new ArrayList<>();

    public TagAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends copies of the words (callers reuse their list) and refreshes the views.
     */
    public void onlyAddAll(List<String> data) {
        // A null list adds nothing but still notifies.
        if (data != null) {
            mData.addAll(data);
        }
        // Makes an attached FlowTagLayout rebuild all its tags.
        notifyDataSetChanged();
    }

    public void clear() {
        // Does not notify; shown tags change only at the next notifyDataSetChanged, for example
        // from onlyAddAll.
        mData.clear();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        // Reused only when it is a TextView; FlowTagLayout always passes null.
        if (convertView instanceof TextView) {
            view = (TextView) convertView;
        } else {
            view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_flow_tag, parent, false);
        }
        String text = mData.get(position);
        view.setText(text);
        // The word is also the tag, so click handlers can read it from the view.
        view.setTag(text);
        return view;
    }
}
