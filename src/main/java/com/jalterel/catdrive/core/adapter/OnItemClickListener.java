/*
 * Receives a row tap with the tapped view and the row's layout position.
 */
package com.jalterel.catdrive.core.adapter;

import android.view.View;

public interface OnItemClickListener {

    public void onItemClick(View view, int position);
}
