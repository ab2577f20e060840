/*
 * Fetches the device list from the server and shows it as a vertical list under the title "设置".
 * The back button closes the screen. The RecyclerView receives its layout manager and adapter only
 * when the fetch callback delivers a non-null result.
 */
package com.evrinia.gold.overseer;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrinia.gold.Adapter.DeviceAdapter;
import com.evrinia.gold.R;
import com.evrinia.gold.base.BaseActivity;
import com.evrinia.gold.bean.BeanDevice;
import com.evrinia.gold.utils.EnumUtils;
import com.evrinia.gold.utils.HttpCallBack;
import com.evrinia.gold.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceActivity extends BaseActivity {

    Context context;
    /**
     * Replaced wholesale by the server result; it stays an empty list until then.
     */
    List<BeanDevice> arrList = new ArrayList<>();
    RecyclerView listView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_device);
        initView();
    }

    private void initView() {
        TextView top_title = (TextView) findViewById(R.id.lh_txtTitle);
        top_title.setText("设置");
        ImageButton btnBack = (ImageButton) findViewById(R.id.lh_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (RecyclerView) findViewById(R.id.ad_list);
        HttpUtils.getInstance().deveicelist(new HttpCallBack() {
            @Override
            public void backState(Object obj, EnumUtils.EnumHttp enumHttp) {
                // Only the object is checked, not enumHttp, so any non-null result is cast to a
                // device list. With null, the list has no layout manager or adapter and shows
                // nothing.
                if (obj != null) {
                    arrList = (List<BeanDevice>) obj;
                    listView.setLayoutManager(new LinearLayoutManager(context));
                    listView.setAdapter(new DeviceAdapter(context, arrList, null));
                }
            }
        });
    }
}
