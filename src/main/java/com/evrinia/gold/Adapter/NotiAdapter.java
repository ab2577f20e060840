/*
 * Lists BeanNoti messages, each row showing content and hour. A long press asks for confirmation
 * and then sends a delete request for that message's id through HttpUtils. The row is removed and
 * the list refreshed only when the callback reports ReqSuccess. A plain tap opens NotiInfoActivity
 * for the message.
 */
package com.evrinia.gold.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalterel.catdrive.core.adapter.BaseViewHolder;
import com.jalterel.catdrive.core.adapter.ItemAdapter;
import com.jalterel.catdrive.core.adapter.OnItemClickListener;
import com.evrinia.gold.R;
import com.evrinia.gold.bean.BeanNoti;
import com.evrinia.gold.overseer.NotiInfoActivity;
import com.evrinia.gold.utils.EnumUtils;
import com.evrinia.gold.utils.HttpCallBack;
import com.evrinia.gold.utils.HttpUtils;

import java.util.List;

public class NotiAdapter extends BaseAdapter<BeanNoti> {

    public NotiAdapter(Context context, List<BeanNoti> list, SparseArray<ItemAdapter> itemAdapterArray) {
        super(context, list, itemAdapterArray);
        this.mList=list;
    }
    private List<BeanNoti> mList;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_noti, parent, false);
        return new NotiAdapter.ViewHolde(view);
    }

    @Override
    public void setClickListener(OnItemClickListener clickListener) {
        super.setClickListener(clickListener);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        if (holder instanceof NotiAdapter.ViewHolde) {
            // Final, so the dialog and HTTP callbacks, which run later, still refer to the message
            // bound here even if the view has since been recycled for another row.
            final BeanNoti mBean = getData(position);
            ((ViewHolde) holder).txtMsg.setText(mBean.getContent());
            ((ViewHolde) holder).txtTime.setText(mBean.getHour());

            ((ViewHolde) holder).itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder=new AlertDialog.Builder(context);
                    builder.setMessage("是否删除所选消息");
                    builder.setIcon(R.mipmap.logo);
                    builder.setCancelable(true);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The id goes out as a string, made by concatenating it with an empty
                            // string. Any result other than ReqSuccess leaves the list unchanged.
                            HttpUtils.getInstance().clsNoti(new HttpCallBack() {
                                @Override
                                public void backState(Object objHttp, EnumUtils.EnumHttp mEnumHttp) {
                                    if(mEnumHttp== EnumUtils.EnumHttp.ReqSuccess)
                                    {
                                       removeData(mBean);
                                        notifyDataSetChanged();
                                    }
                                }
                            },""+mBean.getId());
                            // The dialog closes as soon as the request is issued, without waiting
                            // for the reply, so the row disappears later, when the callback
                            // arrives.
                            dialog.dismiss();
                        }
                    });
                    // Cancel only closes the dialog; setCancelable(true) lets back or a touch
                    // outside the dialog do the same.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
            ((ViewHolde) holder).itemView.setOnClickListener(new View.OnClickListener() {
                // A tap opens the notice in full, by its id.
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, NotiInfoActivity.class);
                    intent.putExtra("id",mBean.getId());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Holds the two text views of item_noti, looked up once per inflated row.
     */
    static class ViewHolde extends BaseViewHolder {
        TextView txtMsg;
        TextView txtTime;
        public ViewHolde(View itemView) {
            super(itemView);
            txtMsg=itemView.findViewById(R.id.inoti_txtMsg);
            txtTime=itemView.findViewById(R.id.inoti_txtTime);
        }
    }
}
