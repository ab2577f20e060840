/*
 * Shows the "mine" page. onCreateView inflates fragment_mine, and initView looks up its views,
 * wires the click handlers, then asks HttpUtils.mineInfo for a BeanMine. When the callback
 * delivers a non-null bean, it is kept in beanMine and its strings fill the text views. The IP and
 * NAT rows open IpActivity with that bean's data, so they do nothing until a bean has arrived. The
 * settings icon opens SetActivity at any time.
 */
package com.evrinia.gold.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinia.gold.R;
import com.evrinia.gold.base.BaseFragment;
import com.evrinia.gold.bean.BeanMine;
import com.evrinia.gold.overseer.IpActivity;
import com.evrinia.gold.overseer.SetActivity;
import com.evrinia.gold.utils.EnumUtils;
import com.evrinia.gold.utils.HttpCallBack;
import com.evrinia.gold.utils.HttpUtils;

public class MineFragment extends BaseFragment {
    /**
     * Every Intent here is built and started through this context, so it must be non-null before
     * any row or icon is tapped.
     */
    public Context context;

    /**
     * Stays null until the mineInfo callback delivers a bean; the IP and NAT handlers check it
     * before acting.
     */
    BeanMine beanMine;
    private ImageButton imgBtnSet;
    private TextView txtPlace;
    private TextView txtUser;
    private TextView txtUserName;
    private TextView txtWeiXin;
    private TextView txtPhone;
    private TextView txtAllPhone;
    private TextView txtIp;
    private TextView txtNat;
    private TextView txtNet;
    private TextView txtSpeed;

    public MineFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflate, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflate, container, savedInstanceState);
        View v = inflate.inflate(R.layout.fragment_mine, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        LinearLayout layIp = (LinearLayout) v.findViewById(R.id.fm_lay_Ip);
        layIp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row puts its value under its own extra key, "AllIp" here and "Nat" for the
                // NAT row, and each Intent carries only one of the two.
                if (beanMine != null) {
                    Intent intent = new Intent(context, IpActivity.class);
                    intent.putExtra("AllIp", beanMine.getBeanIp());
                    context.startActivity(intent);
                }
            }
        });
        LinearLayout layNat = (LinearLayout) v.findViewById(R.id.fm_lay_Nat);
        layNat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beanMine != null) {
                    Intent intent = new Intent(context, IpActivity.class);
                    intent.putExtra("Nat", beanMine.getBeanNat());
                    context.startActivity(intent);
                }
            }
        });

        ImageView imgSet = (ImageView) v.findViewById(R.id.fm_imgSet);
        imgSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new  Intent(context, SetActivity.class);
                context.startActivity(intent);
            }
        });

        // These lookups run before the request below is sent, because the callback writes into
        // these fields.
        txtAllPhone = (TextView) v.findViewById(R.id.fm_textAllPhoneMsg);
        txtPhone = (TextView) v.findViewById(R.id.fm_txtPhone);
        txtUser = (TextView) v.findViewById(R.id.fm_txtUser);
        txtUserName = (TextView) v.findViewById(R.id.fm_txtUserName);
        txtWeiXin = (TextView) v.findViewById(R.id.fm_txtWeChat);
        txtPlace = (TextView) v.findViewById(R.id.fm_textPlace);
        txtSpeed = (TextView) v.findViewById(R.id.fm_textSpeed);
        txtNat = (TextView) v.findViewById(R.id.fm_textNat);
        txtNet= (TextView) v.findViewById(R.id.fm_textNet);
       txtIp = (TextView) v.findViewById(R.id.fm_textIp);

       HttpUtils.getInstance().mineInfo(new HttpCallBack() {
            @Override
            public void backState(Object state, EnumUtils.EnumHttp em) {
                // The cast expects the callback to pass a BeanMine or null. The em argument is not
                // checked, so a null state leaves both the views and beanMine as they were.
                BeanMine msg = (BeanMine)state;
                if (msg != null) {
                    beanMine = msg;
                    txtAllPhone.setText(msg.getBeanAllPhone());
                    txtPhone.setText(msg.getBeanPhone());
                    txtUser.setText(msg.getBeanNmae());
                    txtUserName.setText(msg.getBeanUserName());
                    txtWeiXin.setText(msg.getBeanWeiXin());
                    txtPlace.setText(msg.getBeanPlace());
                    txtNat.setText(msg.getBeanNat());
                    txtIp.setText(msg.getBeanIp());
                    txtNet.setText(msg.getBeanNet());
                    txtSpeed.setText(msg.getBeanSpeed());
                }
            }
       });


    }


}
