/*
 * Shows the "mine" screen: on each resume it fills the phone, the name (falling back to the phone)
 * and the avatar from the same UserUtils keys GFRInfoActivity writes. Rows open the about page,
 * the profile editor and an income web page, the first and last also logging analytics events.
 * Logout blanks the four stored user keys, then opens MainActivity and finishes this screen.
 */
package com.evrinia.gold.overseer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrinia.gold.R;
import com.evrinia.gold.okhttp.callback.BitmapCallback;
import com.evrinia.gold.okhttp.utils.OkHttpUtils;
import com.evrinia.gold.old.JacenBaseActivity;
import com.evrinia.gold.utils.CircleImageView;
import com.evrinia.gold.utils.UserUtils;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

public class GFRMineActivity extends JacenBaseActivity {

    FrameLayout frameLayout;//底部容器

    private EditText editFeed;

    private void initView() {
        frameLayout = (FrameLayout) findViewById(R.id.am_frame_bottom);
        final TextView mTxtClear = (TextView) findViewById(R.id.am_txtClear);
        findViewById(R.id.am_linearClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTxtClear.setText("0kb");
                Toast.makeText(GFRMineActivity.this, "清理成功", Toast.LENGTH_SHORT).show();
            }
        });


        findViewById(R.id.am_linearAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics event through MobclickAgent before navigating.
                MobclickAgent.onEvent(GFRMineActivity.this,"e_about_click");
                Intent intent = new Intent(GFRMineActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.am_linearInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GFRMineActivity.this, GFRInfoActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.am_linearMyGold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(GFRMineActivity.this,"e_mine_goldcoin_click");
                Intent intent = new Intent(GFRMineActivity.this, GoldNextHtmlMiningActivity.class);
                // The page address goes to the web activity in the "url" extra.
                intent.putExtra("url", "https://h5.app.example/index_packet.html?sys=a#/my_income");
                startActivity(intent);
            }
        });

        findViewById(R.id.am_btnLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blanking these keys empties the name and phone on the next onResume and skips
                // the avatar download. It also removes the token that upLoad sends.
                UserUtils.saveString("GoldUserPhone","");
                UserUtils.saveString("GoldUserName","");
                UserUtils.saveString("GoldHeader","");
                UserUtils.saveString("GoldSessiopn", "");
                Intent intent = new Intent(GFRMineActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack after logout.
                finish();
            }
        });
        findViewById(R.id.am_imgBtnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GFRMineActivity.this.finish();
            }
        });
    }

    @Override
    protected void setContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine);
        initView();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        // Rereading on each resume makes profile changes made in GFRInfoActivity appear on return.
        super.onResume();

        TextView mTxtPhone = (TextView) findViewById(R.id.am_txtUserPhone);
        mTxtPhone.setText(UserUtils.getString("GoldUserPhone",""));

        TextView mTxtName = (TextView) findViewById(R.id.am_txtUserName);
        mTxtName.setText(UserUtils.getString("GoldUserName", ""));
        if (mTxtName.getText().length() == 0) {
            mTxtName.setText(mTxtPhone.getText());
        }
        final CircleImageView mImgHeader = (CircleImageView) findViewById(R.id.am_imgHeader);
        String headerImage = UserUtils.getString("GoldHeader", "");
        if (headerImage.length() > 0) {
            // Same download as the profile screen: 20-second timeouts, errors ignored, and the
            // image replaced only when a bitmap arrives.
            OkHttpUtils
                    .get()
                    .url(headerImage)
                    .tag(this)
                    .build()
                    .connTimeOut(20000)
                    .readTimeOut(20000)
                    .writeTimeOut(20000)
                    .execute(new BitmapCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {

                        }

                        @Override
                        public void onResponse(Bitmap response, int i) {
                            if (response != null) {
                                mImgHeader.setImageBitmap(response);
                            }
                        }
                    });
        }
    }
}
