/*
 * Shows a list of BeanNode devices in two modes switched by setSelect. In normal mode each row
 * shows name, serial, online hours and a coloured status label, and a tap opens CatInfoActivity
 * with the serial, a numeric status code and the model. In selection mode a check icon appears,
 * and taps on online rows toggle them in mSelectList, which setAllSeledt can also fill or empty.
 * After each toggle the adapter rewrites the label and tag of the button passed in through
 * setBtnSelect, the state it shares with the hosting screen.
 */
package com.evrinia.gold.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalterel.catdrive.core.adapter.BaseViewHolder;
import com.jalterel.catdrive.core.adapter.ItemAdapter;
import com.jalterel.catdrive.core.adapter.OnItemClickListener;
import com.evrinia.gold.R;
import com.evrinia.gold.bean.BeanNode;
import com.evrinia.gold.overseer.CatInfoActivity;
import com.evrinia.gold.utils.EnumUtils;

import java.util.ArrayList;
import java.util.List;

public class NodeAdapter extends BaseAdapter<BeanNode> {
    /**
     * True while the list is in selection mode. Bind reads it to show or hide the check icon, and
     * a click reads it to choose between opening details and toggling the row.
     */
    private boolean isSelect;
    /**
     * Stores the host's select-all button and hides it. Set this before any online row is tapped
     * in selection mode, because the click handler calls upBtnState, which writes to this field
     * with no null check.
     */
    public void setBtnSelect(Button btnSelect) {
        this.btnSelect = btnSelect;
        btnSelect.setVisibility(View.GONE);
    }

    public void setBtnState()
    {

    }
    /**
     * Passing false gives the button tag "1" and the label 全不选 (select none); passing true clears
     * the tag and shows 全选 (select all). The click handler passes false exactly when the selected
     * count equals the number of online rows.
     */
    public void upBtnState(Boolean isAllSelected)
    {
        if(!isAllSelected)
        {
            btnSelect.setTag("1");
            btnSelect.setText("全不选");
        }
        else {
            btnSelect.setTag(null);
            btnSelect.setText("全选");
        }
    }
    private Button btnSelect;
    /**
     * Turning selection on starts a fresh empty mSelectList and clears every bean's flag, so
     * earlier picks never carry over; turning it off keeps both. The refresh then shows or hides
     * the check icon on every bound row.
     */
    public void setSelect(boolean select) {
        isSelect = select;
        if(select){
            mSelectList =new ArrayList<>();
            for (BeanNode mBean:mList) {
                mBean.setSelect(false);
            }
        }
        notifyDataSetChanged();
    }
    /**
     * With true, marks only online beans and adds each one not already held, so repeated calls add
     * no duplicates and other rows keep their flag. With false, removes every bean from the list
     * and clears its flag. Example: with A online, B offline and C online, setAllSeledt(true)
     * leaves A and C in the list, and setAllSeledt(false) empties it.
     */
    public void setAllSeledt(boolean bAll)
    {
        for(BeanNode mBean:mList)
        {
            if(bAll)
            {
                if(mBean.getStatus()== EnumUtils.EnumLine.EnumLineOnLine)
                {
                    mBean.setSelect(true);
                    if(!mSelectList.contains(mBean))
                    {
                        mSelectList.add(mBean);
                    }
                }
            }
            else {
                if(mSelectList.contains(mBean))
                {
                    mSelectList.remove(mBean);
                }
                mBean.setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    public NodeAdapter(Context context, List<BeanNode> list, SparseArray<ItemAdapter> itemAdapterArray) {
        super(context, list, itemAdapterArray);
        this.mList=list;
    }

    public List<BeanNode> getmSelectList() {
        return mSelectList;
    }

    /**
     * Checked beans. Only online beans get in, because both the tap toggle and setAllSeledt add
     * nothing else. setSelect(true) replaces this instance, so fetch it again through
     * getmSelectList after re-entering selection mode.
     */
    private List<BeanNode> mSelectList=new ArrayList<>();

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_node, parent, false);
        return new NodeAdapter.ViewHolde(view);
    }

    @Override
    public void setClickListener(OnItemClickListener clickListener) {
        super.setClickListener(clickListener);
    }

    /**
     * Each bind installs a fresh click listener, so the listener always closes over the bean and
     * holder of the current binding.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        if (holder instanceof NodeAdapter.ViewHolde) {
            final BeanNode mBean = getData(position);
            ((ViewHolde) holder).txtTitle.setText(mBean.getCatName());
            ((ViewHolde) holder).txtMsg.setText(mBean.getSn());
            ((ViewHolde) holder).txtTime.setText("在线"+mBean.getHour());
            // Online and billing get blue labels, offline and invalid red, and the other three
            // grey. A status with no case leaves the label the recycled view showed last.
            switch (mBean.getStatus()){
                case EnumLineOnLine:
                    ((ViewHolde) holder).txtState.setText("正常");
                    ((ViewHolde) holder).txtState.setTextColor(Color.parseColor("#00A3CC"));
                    break;
                case EnumLineUse:
                    ((ViewHolde) holder).txtState.setText("计费");
                    ((ViewHolde) holder).txtState.setTextColor(Color.parseColor("#00A3CC"));
                    break;
                case EnumLineOffLine:
                    ((ViewHolde) holder).txtState.setText("离线");
                    ((ViewHolde) holder).txtState.setTextColor(Color.RED);
                    break;
                case EnumLineInvalid:
                    ((ViewHolde) holder).txtState.setText("无效");
                    ((ViewHolde) holder).txtState.setTextColor(Color.RED);
                    break;
                case EnumLineLower:
                    ((ViewHolde) holder).txtState.setText("下机");
                    ((ViewHolde) holder).txtState.setTextColor(Color.parseColor("#999999"));
                    break;
                case EnumLineLowerOver:
                    ((ViewHolde) holder).txtState.setText("下机超时");
                    ((ViewHolde) holder).txtState.setTextColor(Color.parseColor("#999999"));
                    break;
                case EnumLineNotActive:
                    ((ViewHolde) holder).txtState.setText("未激活");
                    ((ViewHolde) holder).txtState.setTextColor(Color.parseColor("#999999"));
                    break;
            }
            if(mBean.isSelect()){
                ((ViewHolde) holder).imgCheck.setImageResource(R.mipmap.ic_checked);
            }else {
                ((ViewHolde) holder).imgCheck.setImageResource(R.mipmap.ic_uncheck);
            }
            if(isSelect){
                ((ViewHolde) holder).imgCheck.setVisibility(View.VISIBLE);
            }else {
                ((ViewHolde) holder).imgCheck.setVisibility(View.GONE);
            }
            // Only models 1, 4 and 2 have an icon. Any other value sets no image, so the view
            // keeps its previous one.
            switch (mBean.getCatModel()){
                case 1:
                    ((ViewHolde) holder).imgIcon.setImageResource(R.mipmap.cat);
                    break;
                case 4:
                    ((ViewHolde) holder).imgIcon.setImageResource(R.mipmap.cat_m);
                    break;
                case 2:
                    ((ViewHolde) holder).imgIcon.setImageResource(R.mipmap.cat_plus);
                    break;
            }
            ((ViewHolde) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isSelect){
                        Intent intent=new Intent(context, CatInfoActivity.class);
                        intent.putExtra("sn",mBean.getSn());
                        // Turns the status enum into the integer the detail screen receives as
                        // "status": EnumLineOnLine 0, EnumLineOffLine 1, EnumLineInvalid 2,
                        // EnumLineLower 3, EnumLineNotActive 4, EnumLineUse 5, EnumLineLowerOver
                        // 6. It stays 0 if no case matches.
                        int staed=0;
                        switch (mBean.getStatus()){
                            case EnumLineOnLine:
                                staed=0;
                                break;
                            case EnumLineUse:
                                staed=5;
                                break;
                            case EnumLineOffLine:
                                staed=1;
                                break;
                            case EnumLineInvalid:
                                staed=2;
                                break;
                            case EnumLineLower:
                                staed=3;
                                break;
                            case EnumLineLowerOver:
                                staed=6;
                                break;
                            case EnumLineNotActive:
                                staed=4;
                                break;
                        }
                        intent.putExtra("status",staed);
                        intent.putExtra("type",mBean.getCatModel());
                        context.startActivity(intent);
                    }else {
                        // In selection mode, taps on rows that are not online do nothing.
                        if(isSelect&&mBean.getStatus()== EnumUtils.EnumLine.EnumLineOnLine){
                            if(mSelectList.contains(mBean))
                            {
                                mSelectList.remove(mBean);

                            }
                            else {
                                mSelectList.add(mBean);
                            }
                            // The bean's flag is flipped right after the list changes, so
                            // membership and flag stay in step. The check image is set directly on
                            // this holder rather than through a full refresh.
                            mBean.setSelect(!mBean.isSelect());
                            if(mBean.isSelect()){
                                ((ViewHolde) holder).imgCheck.setImageResource(R.mipmap.ic_checked);
                            }else {
                                ((ViewHolde) holder).imgCheck.setImageResource(R.mipmap.ic_uncheck);
                            }
                            // Compares against the online rows, the only ones that can be selected.
                            int online=0;
                            for(BeanNode node:mList){
                                if(node.getStatus()== EnumUtils.EnumLine.EnumLineOnLine) online++;
                            }
                            // Example: with five rows of which three are online, selecting the
                            // third online row makes the size 3, so the button switches to select
                            // none. Deselecting any one drops the size to 2, and the button goes
                            // back to select all.
                            if(mSelectList.size()==online)
                            {
                                upBtnState(false);
                            }
                            else {
                                upBtnState(true);
                            }
                        }
                    }
                }
            });
            // Odd positions get light grey and even ones white. It is set on every bind, so
            // recycled views never keep the wrong shade.
            if(position%2==1){
                ((ViewHolde) holder).linearBg.setBackgroundColor(0xFFF2F2F2);
            }else {
                ((ViewHolde) holder).linearBg.setBackgroundColor(0xFFFFFFFF);
            }
        }
    }

    /**
     * Looks up the row's views once, when the layout is inflated.
     */
    static class ViewHolde extends BaseViewHolder {
        TextView txtMsg;
        LinearLayout linearBg;
        TextView txtTitle;
        ImageView imgCheck,imgIcon;
        TextView txtTime,txtState;
        public ViewHolde(View itemView) {
            super(itemView);
            txtMsg=itemView.findViewById(R.id.in_txtMsg);
            linearBg=itemView.findViewById(R.id.in_linearBg);
            txtTitle=itemView.findViewById(R.id.in_txtTitle);
            txtTime=itemView.findViewById(R.id.in_txtTime);
            txtState=itemView.findViewById(R.id.in_txtState);
            imgCheck=itemView.findViewById(R.id.in_imgCheck);
            imgIcon=itemView.findViewById(R.id.in_imgIcon);

        }
    }
}
