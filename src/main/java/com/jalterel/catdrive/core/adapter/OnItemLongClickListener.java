/*
 * Receives a row long press with the pressed view and its layout position.
 */
package com.jalterel.catdrive.core.adapter;

import android.view.View;

public interface OnItemLongClickListener {

    public void onItemLongClick(View view, int position);

}
