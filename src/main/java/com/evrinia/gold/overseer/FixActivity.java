/*
 * Lets the user edit a nickname. The field is prefilled with the stored user name, or with the
 * stored phone number when no name is saved. The save button rejects empty input and otherwise
 * sends the text to SaveUserName. On success it shows a toast and closes the screen; on failure it
 * shows the callback object's text. Of the base-class hooks, only setContentView(Bundle) does any
 * work: it sets the layout, wires the views and adjusts the system UI flags.
 */
package com.evrinia.gold.overseer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evrinia.gold.R;
import com.evrinia.gold.old.JacenBaseActivity;
import com.evrinia.gold.utils.EnumUtils;
import com.evrinia.gold.utils.HttpCallBack;
import com.evrinia.gold.utils.HttpUtils;
import com.evrinia.gold.utils.UserUtils;

public class FixActivity extends JacenBaseActivity {

    EditText editText;

    private void initView(){
        editText = (EditText) findViewById(R.id.af_editCox);
        // Falls back to the stored phone when the saved name is empty, so the field is never blank
        // if either value exists.
        editText.setText(UserUtils.getString("GoldUserName",""));
        if (editText.getText().length()==0){
            editText.setText(UserUtils.getString("GoldUserPhone",""));
        }
        TextView txtTitle = (TextView) findViewById(R.id.lh_txtTitle);
        txtTitle.setText("昵称");
        Button btnRight = (Button) findViewById(R.id.lh_btnRight);
        btnRight.setText("保存");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only zero length is rejected; text made of spaces is still sent.
                if (editText.getText().length()==0){
                    Toast.makeText(FixActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
                }else {
                    HttpUtils.getInstance().SaveUserName(new HttpCallBack() {
                        @Override
                        public void backState(Object obj,EnumUtils.EnumHttp enumHttp) {
                            if (enumHttp==EnumUtils.EnumHttp.ReqSuccess){
                                Toast.makeText(FixActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }else {
                                // On failure, the callback object's text is shown as the message.
                                Toast.makeText(FixActivity.this, obj.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },editText.getText().toString());
                }
            }
        });
        ImageButton btnBack = (ImageButton) findViewById(R.id.lh_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * This is the base class's layout hook. The layout must be set before initView, because
     * initView looks up every view by id.
     */
    @Override
    protected void setContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fix);
        initView();
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//实现字体变黑
    }

    @Override
    protected void initData() {

    }
}
