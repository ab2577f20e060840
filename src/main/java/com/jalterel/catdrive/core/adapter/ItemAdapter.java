/*
 * Describes one row type: it creates the view holder, then binds a data item D into holder H.
 */
package com.jalterel.catdrive.core.adapter;

import android.content.Context;
import android.view.ViewGroup;

public abstract class ItemAdapter<D, H extends BaseViewHolder> {

    public abstract BaseViewHolder onCreateViewHolder(Context context, ViewGroup parent);

    public abstract void onBindViewHolder(H holder, D data);
}
