/*
 * Backs one RecyclerView row. Its setters find a child view by id through a per-holder cache and
 * return the holder, so calls can be chained. The holder is also the row's click and long-click
 * handler. Once a listener is set, a tap on the row reaches that listener with the row's layout
 * position, so the owning adapter can map the event back to its data.
 */
package com.jalterel.catdrive.core.adapter;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Holds views already found, keyed by id, so repeated binds of the same row skip findViewById.
     */
    private final SparseArray<View> views;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray<>();
    }

    public BaseViewHolder setText(@IdRes int viewId, CharSequence value) {
        TextView view = this.getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setText(@IdRes int viewId, @StringRes int resId) {
        TextView view = this.getView(viewId);
        view.setText(resId);
        return this;
    }

    public BaseViewHolder setVisibility(@IdRes int viewId, int visibility) {
        View view = this.getView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    public BaseViewHolder setTextColor(@IdRes int viewId, @ColorInt int color) {
        TextView view = this.getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public BaseViewHolder setImageResource(@IdRes int viewId, @DrawableRes int resId) {
        ImageView view = this.getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public BaseViewHolder setChecked(@IdRes int viewId, boolean checked) {
        View view = getView(viewId);
        // A view that is not Checkable is left unchanged, and the holder is still returned.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        return this;
    }

    public BaseViewHolder setEnabled(@IdRes int viewId, boolean enabled) {
        View view = getView(viewId);
        view.setEnabled(enabled);
        return this;
    }

    // Looks the view up once and caches it by id
    public <T extends View> T getView(@IdRes int viewId) {
        View view = this.views.get(viewId);
        if (view == null) {
            // An id missing from itemView stores null, and a null entry reads back as absent. Such
            // an id is therefore searched again on every call, and null is returned.
            view = this.itemView.findViewById(viewId);
            this.views.put(viewId, view);
        }

        return (T) view;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
        // The holder becomes the item view's click handler only for a non-null listener. Passing
        // null later clears the field, so onClick then does nothing.
        if (this.clickListener != null) {
            this.itemView.setOnClickListener(this);
        }
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        if (longClickListener != null) {
            this.itemView.setOnLongClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (this.clickListener != null) {
            this.clickListener.onItemClick(v, this.getLayoutPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.longClickListener != null) {
            this.longClickListener.onItemLongClick(v, this.getLayoutPosition());
        }
        // Returning true consumes the long press, so a regular click is not also delivered for the
        // same gesture.
        return true;
    }
}
