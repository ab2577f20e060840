/*
 * Shows the user's notifications in a RecyclerView and offers a button that clears them all on the
 * server. initView builds an empty adapter first and then loads the list through
 * HttpUtils.notilist. Both that load and a successful clear hand a new list to the same adapter
 * through updateList, and the empty-state frame and the list take turns being visible depending on
 * whether that list is empty.
 */
package com.evrinia.gold.overseer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrinia.gold.Adapter.NotiAdapter;
import com.evrinia.gold.R;
import com.evrinia.gold.base.BaseActivity;
import com.evrinia.gold.bean.BeanNoti;
import com.evrinia.gold.utils.EnumUtils;
import com.evrinia.gold.utils.HttpCallBack;
import com.evrinia.gold.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class NotiActivity extends BaseActivity {
    RecyclerView listView;
    /**
     * Holds the activity itself, so dialogs, callbacks and toasts inside the listeners can use it.
     */
    Context context;
    NotiAdapter adapter;
    List<BeanNoti>arrList=new ArrayList<>();
    FrameLayout mFrameEmpty;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.activity_noti);
        initView();
    }

    private void initView() {
        mFrameEmpty=(FrameLayout)findViewById(R.id.an_frameEmpty);
        ((ImageButton)findViewById(R.id.lh_btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.lh_txtTitle)).setText("消息通知");
        Button btnRight=(Button)findViewById(R.id.lh_btnRight);
        btnRight.setText("清空");
        btnRight.setVisibility(View.VISIBLE);
        // The clear button asks for confirmation first; only the positive button sends clsNoti.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("是否清除所有异常消息");
                builder.setIcon(R.mipmap.logo);
                builder.setCancelable(true);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // clsNoti is called with an empty string argument. A result other than
                        // ReqSuccess changes nothing on screen and shows no message.
                        HttpUtils.getInstance().clsNoti(new HttpCallBack() {
                            @Override
                            public void backState(Object object, EnumUtils.EnumHttp http) {
                                if(http== EnumUtils.EnumHttp.ReqSuccess){
                                    // The local list is replaced by a new empty one instead of
                                    // being reloaded, so after a successful clear the first branch
                                    // below, the empty-state frame, is always the one taken.
                                    arrList=new ArrayList<BeanNoti>();
                                    adapter.updateList(arrList);
                                    adapter.notifyDataSetChanged();
                                    listView.setVisibility(View.GONE);
                                    if (arrList.size()==0){
                                        mFrameEmpty.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }else{
                                        mFrameEmpty.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        },"");
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });
        // The adapter gets an empty list and the RecyclerView stays hidden until notilist answers,
        // so nothing is shown before the data arrives.
        arrList=new ArrayList<>();
        listView=(RecyclerView)findViewById(R.id.an_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new NotiAdapter(context,arrList,null);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        HttpUtils.getInstance().notilist(new HttpCallBack() {
            @Override
            public void backState(Object object, EnumUtils.EnumHttp http) {
                // On success the result replaces arrList and is pushed into the existing adapter;
                // on any other result only a network-error toast is shown and the list stays
                // hidden.
                if(http==EnumUtils.EnumHttp.ReqSuccess){
                    arrList= (List<BeanNoti>) object;
                    adapter.updateList(arrList);
                    adapter.notifyDataSetChanged();
                    if (arrList.size()==0){
                        mFrameEmpty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else{
                        mFrameEmpty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }else{
                    HttpUtils.getInstance().showToast(context,"请检查网络");
                }
            }
        });
    }
}
