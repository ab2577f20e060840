/*
 * A generic RecyclerView adapter that hands each view type to an ItemAdapter stored in a
 * SparseArray keyed by view type. onCreateViewHolder asks the ItemAdapter for that type to build a
 * holder, and onBindViewHolder passes it the list item at the position. The list is held by
 * reference, not copied, and the add, update and remove helpers change it in place and send the
 * matching notify calls. getItemViewType is not overridden here, so unless a subclass overrides
 * it, every position has type 0 and only the ItemAdapter under key 0 is used.
 */
package com.evrinia.gold.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.jalterel.catdrive.core.adapter.BaseViewHolder;
import com.jalterel.catdrive.core.adapter.ItemAdapter;
import com.jalterel.catdrive.core.adapter.OnItemClickListener;
import com.jalterel.catdrive.core.adapter.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context context;
    protected List<T> mList;
    protected SparseArray<ItemAdapter> sparseArray;

    protected OnItemClickListener clickListener;
    /**
     * The listener reaches a holder only in onCreateViewHolder, so holders that already exist keep
     * the listener they were created with.
     */
    public void setClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    protected OnItemLongClickListener longClickListener;
    public void setLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public BaseAdapter(Context ctx, List<T> list, SparseArray<ItemAdapter> sparseArray) {
        this.context = ctx;
        this.mList = list;
        this.sparseArray = sparseArray;
    }

    /**
     * Keys follow argument order: passing adapters a and b stores a under type 0 and b under type
     * 1.
     */
    public BaseAdapter(Context context, List<T> list, ItemAdapter... adapters) {
        this.context = context;
        this.mList = list;
        sparseArray = new SparseArray<>(adapters.length);

        for (int i = 0; i < adapters.length; i++) {
            sparseArray.put(i, adapters[i]);
        }
    }

    /**
     * index[i] is the view type for adapters[i]. A repeated index keeps the later adapter, because
     * SparseArray.put replaces the earlier entry.
     */
    public BaseAdapter(Context context, List<T> list, Integer[] index, ItemAdapter... adapters) {
        this.context = context;
        this.mList = list;
        sparseArray = new SparseArray<>(adapters.length);

        // Throws when there is not exactly one index per adapter.
        if (index.length != adapters.length) {
            throw new IndexOutOfBoundsException("布局与对应类型长度不一致!");
        }

        for (int i = 0; i < adapters.length; i++) {
            sparseArray.put(index[i], adapters[i]);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If no ItemAdapter is registered for viewType, get returns null and this call throws a
        // NullPointerException.
        BaseViewHolder viewHolder = sparseArray.get(viewType).onCreateViewHolder(context, parent);
        viewHolder.setClickListener(clickListener);
        viewHolder.setLongClickListener(longClickListener);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        sparseArray.get(getItemViewType(position)).onBindViewHolder(holder, mList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mList == null ? 0 : mList.size();
    }

    public void updateList(List<T> list) {
        // Replaces the list reference and redraws everything; later calls to the data helpers
        // change the caller's list.
        this.mList = list;
        notifyDataSetChanged();
    }

    public void addData(T t, int position) {
        if (mList == null) {
            mList = new ArrayList<T>();
        }

        // Valid positions run from 0 to size. Any other position makes List.add throw before any
        // notify call.
        mList.add(position, t);
        notifyItemInserted(position);

        // The changed notification carries the payload "add" to the holder that was just inserted.
        notifyItemChanged(position, "add");
    }

    public void addData(T t) {
        if (mList == null) {
            mList = new ArrayList<T>();
        }

        mList.add(t);
        // Appends at the end. With 3 items, the new item goes to index 3, and both notifications
        // use 3.
        notifyItemInserted(mList.size() - 1);

        notifyItemChanged(mList.size() - 1, "add");
    }

    public void updateData(T t, int idx) {
        if (mList != null) {
            // Replaces the item in place with remove then add, so idx must already exist. A null
            // list is left as it is.
            mList.remove(idx);
            mList.add(idx, t);
            notifyItemChanged(idx, "update");
        }
    }

    public T getData(int idx) {
        return mList != null ? mList.get(idx) : null;
    }

    public void removeData(int idx) {
        if (mList != null) {
            mList.remove(idx);
            notifyItemRemoved(idx);
            // This change notification reaches the item that shifted into idx. Removing index 1
            // from [a, b, c] leaves c at index 1.
            notifyItemChanged(idx, "remove");
        }
    }

    public int removeData(T t) {
        int idx = -1;

        if (mList != null) {
            // indexOf matches with equals, so only the first equal item is removed. The method
            // returns -1 when nothing matches or the list is null.
            idx = mList.indexOf(t);
            if (idx >= 0) {
                mList.remove(idx);
                notifyItemRemoved(idx);
                notifyItemChanged(idx, "remove");
            }
        }
        return idx;
    }
}
