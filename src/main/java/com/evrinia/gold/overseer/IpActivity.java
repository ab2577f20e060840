/*
 * Shows a comma-separated list of IP addresses from the launching intent, one per line, in a
 * scrollable text view. The "AllIp" extra takes precedence and gets the 公网IP title; only when it
 * is absent is "Nat" read and the title set to NAT.
 */
package com.evrinia.gold.overseer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrinia.gold.R;
import com.evrinia.gold.base.AppBaseActivity;

public class IpActivity extends AppBaseActivity {

    private EditText editFeed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip);
        initView();
    }

    private void initView() {
        String ip = getIntent().getStringExtra("AllIp");
        TextView txtTitle = findViewById(R.id.lh_txtTitle);
        if (ip != null){
            txtTitle.setText("公网IP");
        }else {
            ip = getIntent().getStringExtra("Nat");
            txtTitle.setText("NAT");
        }

        ImageButton btnBack = findViewById(R.id.lh_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // If neither extra is present, ip stays null and the IP text view keeps its layout
        // content.
        if(ip!=null){
            String ipLines = ip.replace(",","\n");
            TextView textView = findViewById(R.id.ai_txtIp);
            textView.setText(ipLines);
            // Lets the TextView itself scroll when the list is taller than the view.
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

    }

}
