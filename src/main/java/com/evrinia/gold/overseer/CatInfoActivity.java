/*
 * Shows the details of one device, identified by the "sn" intent extra. The "type" extra picks the
 * icon and title, and the "status" extra sets a first status label. A node-info request for the
 * same serial then fills the remaining fields and replaces that label once it succeeds. Tapping
 * the number frame opens a dialog that sends a new position for the serial. On success, the dialog
 * puts the typed text into mTxtNum, the same view the node-info reply fills with the device name.
 */
package com.evrinia.gold.overseer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinia.gold.R;
import com.evrinia.gold.base.AppBaseActivity;
import com.evrinia.gold.bean.BeanNode;
import com.evrinia.gold.utils.EnumUtils;
import com.evrinia.gold.utils.HttpCallBack;
import com.evrinia.gold.utils.HttpUtils;
import com.evrinia.gold.utils.UserUtils;

public class CatInfoActivity extends AppBaseActivity {

    Context context;
    /**
     * Serial read from the intent. It is null when the extra is absent, and it is passed unchanged
     * to both the node-info request and the edit dialog.
     */
    String strSn;
    /**
     * Model code that picks the icon and title. It defaults to 4 when the intent carries no
     * "type".
     */
    int type;
    TextView mTxtNum;
    TextView txtTitle;
    ImageView imgIcon;

    /**
     * Holds the last successful node-info reply. It stays null until a successful reply arrives,
     * and nothing else in this class reads it.
     */
    BeanNode beanNode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_cat_info);
        initView();
    }

    private void initView() {
        updateStatuesBarColor(false);
        strSn = getIntent().getStringExtra("sn");
        // With no "type" extra this default selects the "猫盘M1S" icon and title below.
        type = getIntent().getIntExtra("type", 4);
        // Defaults to 0, so a missing extra shows "运行正常" until the server reply arrives.
        int status = getIntent().getIntExtra("status", 0);
        ImageButton imgBtnBack = (ImageButton) findViewById(R.id.aci_imgBtnBack);
        txtTitle = (TextView) findViewById(R.id.aci_txtName);
        imgIcon = (ImageView) findViewById(R.id.aci_imgIcon);
        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any value other than 1, 2 or 4 leaves the icon and title from the layout untouched.
        switch (type) {
            case 1:
                imgIcon.setImageResource(R.mipmap.cat);
                txtTitle.setText("猫盘M1");
                break;
            case 2:
                imgIcon.setImageResource(R.mipmap.cat_plus);
                txtTitle.setText("猫盘M1 Plus");
                break;
            case 4:
                imgIcon.setImageResource(R.mipmap.cat_m);
                txtTitle.setText("猫盘M1S");
                break;
        }
        mTxtNum = (TextView) findViewById(R.id.aci_txtNum);
        LinearLayout linFrame1 = (LinearLayout) findViewById(R.id.aci_frameNum);
        TextView txtState = (TextView) findViewById(R.id.aci_txtState);
        TextView txtTime = (TextView) findViewById(R.id.aci_txtTime);
        final TextView txtSn = (TextView) findViewById(R.id.aci_txtSN);
        final TextView txtPos = (TextView) findViewById(R.id.aci_txtPos);
        TextView txtWifi = (TextView) findViewById(R.id.aci_txtWifi);
        TextView txtNet = (TextView) findViewById(R.id.aci_TxtNet);
        TextView txtRom = (TextView) findViewById(R.id.aci_txtRom);
        TextView txtIp = (TextView) findViewById(R.id.aci_txtIp);
        TextView txtNat = (TextView) findViewById(R.id.aci_txtNat);
        // Gives an immediate label from the caller's status while the request is in flight. Values
        // outside 0 to 6 keep the layout's own text and colour.
        switch (status) {
            case 2://无效
                txtState.setText("无效");
                txtState.setTextColor(Color.RED);
                break;
            case 3://下机
                txtState.setText("下机");
                txtState.setTextColor(Color.parseColor("#999999"));
                break;
            case 4://未激活
                txtState.setText("未激活");
                txtState.setTextColor(Color.parseColor("#999999"));
                break;
            case 1://离线
                txtState.setText("离线");
                txtState.setTextColor(Color.RED);
                break;
            case 0://在线
                txtState.setText("运行正常");
                txtState.setTextColor(Color.parseColor("#00A3CC"));
                break;
            case 5://使用中
                txtState.setText("计费");
                txtState.setTextColor(Color.parseColor("#00A3CC"));
                break;
            case 6://下机超时
                txtState.setText("下机超时");
                txtState.setTextColor(Color.parseColor("#999999"));
                break;
        }
        // The dialog gets the serial from the intent, not from the reply, so it works even before
        // node info has loaded.
        linFrame1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(strSn);
            }
        });
        // Asynchronous request keyed by strSn. Every label below is written only inside this
        // callback.
        HttpUtils.getInstance().nodeinfo(new HttpCallBack() {
            @Override
            public void backState(Object obj, EnumUtils.EnumHttp enumHttp) {
                // Any result other than ReqSuccess changes nothing, so the screen keeps the
                // intent-based status and the layout's placeholder text.
                if (enumHttp == EnumUtils.EnumHttp.ReqSuccess) {
                    beanNode = (BeanNode) obj;
                    txtIp.setText(beanNode.getPublic_ip());
                    txtSn.setText(beanNode.getSn());
                    // The position comes from the locally stored user place, not from the node
                    // reply.
                    txtPos.setText(UserUtils.getUserPlace());
                    // The device name goes into the same view that a successful position edit
                    // later overwrites.
                    mTxtNum.setText(beanNode.getCatName());
                    txtSn.setText(beanNode.getSn());
                    txtNet.setText(beanNode.getRoom_netprovider());
                    txtNat.setText(beanNode.getCatNat());
                    txtWifi.setText(beanNode.getRoom_network());
                    txtTime.setText(beanNode.getHour());
                    txtRom.setText(beanNode.getRom_version());
                    // Maps the reply's status enum to the same text and colours as the
                    // intent-based switch above. Both mappings must change together or the label
                    // will flip on load. An enum value with no case leaves the earlier label in
                    // place.
                    switch (beanNode.getStatus()) {
                        case EnumLineInvalid:
                            txtState.setText("无效");
                            txtState.setTextColor(Color.RED);
                            break;
                        case EnumLineLower:
                            txtState.setText("下机");
                            txtState.setTextColor(Color.parseColor("#999999"));
                            break;
                        case EnumLineNotActive:
                            txtState.setText("未激活");
                            txtState.setTextColor(Color.parseColor("#999999"));
                            break;
                        case EnumLineOffLine:
                            txtState.setText("离线");
                            txtState.setTextColor(Color.RED);
                            break;
                        case EnumLineOnLine:
                            txtState.setText("运行正常");
                            txtState.setTextColor(Color.parseColor("#00A3CC"));
                            break;
                        case EnumLineUse:
                            txtState.setText("计费");
                            txtState.setTextColor(Color.parseColor("#00A3CC"));
                            break;
                        case EnumLineLowerOver:
                            txtState.setText("下机超时");
                            txtState.setTextColor(Color.parseColor("#999999"));
                            break;
                    }
                }
            }
        }, strSn);
    }

    /**
     * Builds a modal dialog holding a serial field and a position field, and sends both to
     * cat_location when the user confirms.
     */
    private void showDialog(String sn) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        // Only the buttons close the dialog; a tap outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_scan);
        dialog.show();
        getWindowManager().getDefaultDisplay();
        // Only the width is overridden, in pixels taken from R.dimen.dialog_scan. The rest of the
        // size comes from the dialog style and layout.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = getResources().getDimensionPixelOffset(R.dimen.dialog_scan);
        dialog.getWindow().setAttributes(p);
        Button btnCancel = (Button) dialog.findViewById(R.id.ds_btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final EditText mEditSn = (EditText) dialog.findViewById(R.id.ds_editSn);
        // The serial field starts editable and is locked below only when a serial is supplied.
        mEditSn.setEnabled(true);
        final EditText mEditPos = (EditText) dialog.findViewById(R.id.ds_editPos);
        LinearLayout linSn = (LinearLayout) dialog.findViewById(R.id.ds_linSn);
        ImageButton imgBtnSnCls = (ImageButton) dialog.findViewById(R.id.ds_imgBtnSnCls);
        imgBtnSnCls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditSn.setText("");
            }
        });
        ImageButton imgBtnPosCls = (ImageButton) dialog.findViewById(R.id.ds_imgBtnPosCls);
        imgBtnPosCls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditPos.setText("");
            }
        });
        // With a known serial, the field is filled, locked and stripped of its border and clear
        // button, so only the position can be changed. With a null sn, the user types the serial.
        if (sn != null) {
            mEditSn.setText(sn);
            mEditSn.setEnabled(false);
            linSn.setBackgroundResource(R.color.transparent);
            imgBtnSnCls.setVisibility(View.INVISIBLE);
        }
        Button btnYes = (Button) dialog.findViewById(R.id.ds_btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request goes out. The two EditText references
                // are still read afterwards for the request arguments and for the success text.
                dialog.dismiss();
                HttpUtils.getInstance().cat_location(new HttpCallBack() {
                    @Override
                    public void backState(Object obj, EnumUtils.EnumHttp enumHttp) {
                        if (enumHttp == EnumUtils.EnumHttp.ReqSuccess) {
                            // On success the label shows the text that was sent, not a value
                            // returned by the server.
                            mTxtNum.setText(mEditPos.getText().toString());
                            HttpUtils.getInstance().showToast(context, "修改成功！");
                        } else {
                            HttpUtils.getInstance().showToast(context, "修改失败！");
                        }
                    }
                }, mEditPos.getText().toString(), mEditSn.getText().toString());
            }
        });
    }
}
