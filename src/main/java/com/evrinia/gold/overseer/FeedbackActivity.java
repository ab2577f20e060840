/*
 * Feedback screen. The title bar's back button closes it. The submit button checks that the text
 * box is not empty, then sends its text through HttpUtils' feedBack and reacts to the HttpCallBack
 * result. Success shows a toast and finishes the screen; any other EnumHttp value shows obj as the
 * toast text. initView looks up views in the layout, so setContentView must run before it.
 */
package com.evrinia.gold.overseer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evrinia.gold.R;
import com.evrinia.gold.base.AppBaseActivity;
import com.evrinia.gold.utils.EnumUtils;
import com.evrinia.gold.utils.HttpCallBack;
import com.evrinia.gold.utils.HttpUtils;

/**
 * Feedback form: sends the typed text with feedBack (feed_back) and closes on success.
 */
public class FeedbackActivity extends AppBaseActivity {
    private EditText editFeed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must follow setContentView, or every findViewById in initView returns null.
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.lh_txtTitle)).setText("意见反馈");
        ((ImageButton) findViewById(R.id.lh_btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Kept as a field because the submit listener reads the text when it is clicked, not when
        // it is set up.
        editFeed = (EditText) findViewById(R.id.afb_editFeed);
        ((Button) findViewById(R.id.afb_btnSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empty input is refused; the text is sent as typed.
                if (editFeed.getText().length() == 0) {
                    Toast.makeText(FeedbackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The callback is the first argument and the text the second. Text made only of
                // spaces passes the length check and is sent as it is.
                HttpUtils.getInstance().feedBack(new HttpCallBack() {
                    @Override
                    public void backState(Object obj, EnumUtils.EnumHttp enumHttp) {
                        if (enumHttp == EnumUtils.EnumHttp.ReqSuccess) {
                            Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // On failure obj is the message.
                            Toast.makeText(FeedbackActivity.this, obj.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, editFeed.getText().toString());
            }
        });
    }
}
