package com.app.bfb.listeners;

/**
 * Click on one item of a list, with its position and data.
 */
public interface OnItemClickListener<T> {
    /**
     * position is the item's index in the list; data is that item.
     */
    void onItemClick(int position, T data);
}
