package com.app.bfb.view.flow;

import android.view.View;

/**
 * Called when a tag of a {@link FlowTagLayout} is tapped.
 */
public interface OnTagClickListener {
    /**
     * view is the tapped tag; position is its index in the adapter.
     */
    void onItemClick(FlowTagLayout parent, View view, int position);
}
