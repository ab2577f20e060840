/*
 * Shows the text of one notification: it reads the "id" intent extra, passes it to
 * HttpUtils.notiInfo, and puts the returned string into ani_txtMsg when the request succeeds.
 */
package com.evrinia.gold.overseer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrinia.gold.R;
import com.evrinia.gold.base.AppBaseActivity;
import com.evrinia.gold.utils.EnumUtils;
import com.evrinia.gold.utils.HttpCallBack;
import com.evrinia.gold.utils.HttpUtils;

public class NotiInfoActivity extends AppBaseActivity {
    private EditText editFeed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_info);
        initView();
    }
    private void initView(){
        ((TextView)findViewById(R.id.lh_txtTitle)).setText("异常提醒详情");
        ((ImageButton)findViewById(R.id.lh_btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final TextView txtMsg=(TextView)findViewById(R.id.ani_txtMsg);
        final String id=getIntent().getStringExtra("id");
        HttpUtils.getInstance().notiInfo(new HttpCallBack() {
            @Override
            public void backState(Object object, EnumUtils.EnumHttp http) {
                // The result is cast to String before the status is checked; on a result other
                // than ReqSuccess the text view keeps its layout default.
                String msg= (String) object;
                if(http==EnumUtils.EnumHttp.ReqSuccess){
                    txtMsg.setText(msg);
                }
            }
        },id);
    }
}
