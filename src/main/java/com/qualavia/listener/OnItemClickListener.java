/*
 * One-method callback that passes the position of a clicked item.
 */
package com.qualavia.listener;

public interface OnItemClickListener {
    public void onItemClick(int position);
}
