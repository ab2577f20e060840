/*
 * Shows BeanDevice items without using the ItemAdapter lookup: every view type inflates
 * R.layout.item_device into a ViewHolde. Binding writes the device name and message into its two
 * TextViews.
 */
package com.evrinia.gold.Adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalterel.catdrive.core.adapter.BaseViewHolder;
import com.jalterel.catdrive.core.adapter.ItemAdapter;
import com.evrinia.gold.R;
import com.evrinia.gold.bean.BeanDevice;

import java.util.List;

public class DeviceAdapter extends BaseAdapter<BeanDevice> {

    public DeviceAdapter(Context ctx, List<BeanDevice> list, SparseArray<ItemAdapter> array) {
        super(ctx, list, array);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_device, parent, false);

        return new ViewHolde(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // A holder of any other type is left unbound.
        if (holder instanceof  ViewHolde) {
            BeanDevice device = getData(position);

            ((ViewHolde) holder).txtTitle.setText(device.getDevice_name());
            ((ViewHolde) holder).txtMsg.setText(device.getMsg());
        }
    }

    static class ViewHolde extends BaseViewHolder {
        TextView txtMsg;
        TextView txtTitle;

        /**
         * Looks up the two TextViews once, when the holder is created, so each bind reuses them.
         */
        public ViewHolde(View v) {
            super(v);
            txtMsg = (TextView) v.findViewById(R.id.id_msg);
            txtTitle = (TextView) v.findViewById(R.id.id_title);
        }
    }

}
