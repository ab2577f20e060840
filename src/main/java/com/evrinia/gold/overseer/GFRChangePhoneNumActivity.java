/*
 * Runs a two-step change of the bound phone number. First the user enters a new number and passes
 * a verification dialog checked by JudageImg. A successful check starts a 120-second countdown
 * thread that locks the code button. The user then enters the SMS code in the relativeFinsh panel
 * and submits number and code to SaveUserPhone. The countdown thread and the UI thread share
 * currentTime, isStop and countdowns, and the thread changes the button only through updateView.
 */
package com.evrinia.gold.overseer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrinia.gold.R;
import com.evrinia.gold.old.JacenBaseActivity;
import com.evrinia.gold.old.VerifyDialog;
import com.evrinia.gold.utils.EnumUtils;
import com.evrinia.gold.utils.HttpCallBack;
import com.evrinia.gold.utils.HttpUtils;
import com.evrinia.gold.utils.UserUtils;

/**
 *         更改绑定手机
 */
public class GFRChangePhoneNumActivity extends JacenBaseActivity {

    EditText editPhone;
    /**
     * Seconds left on the code button. The countdown thread decrements it, and reaching 0
     * re-enables the button.
     */
    long currentTime = 120;
    Button btnCode;
    TextView mMsg, mTitle;
    /**
     * Setting this to true makes a running countdown stop at its next check. A new countdown
     * clears it just before its thread starts.
     */
    Boolean isStop = true;
    /** The number of countdowns started; only the last one started runs on. */
    volatile int countdowns;
    EditText editCode;
    RelativeLayout relativeFinsh;

    @Override
    protected void findViewById() {

    }

    /**
     * Called from the countdown thread, so the button change is posted to the UI thread. At 0 the
     * button is re-enabled and its label restored; otherwise it shows the seconds left, for
     * example "87s".
     */
    public void updateView() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (currentTime == 0) {
                    btnCode.setEnabled(true);
                    btnCode.setText("获取验证码");
                } else {
                    btnCode.setText(currentTime + "s");
                }
            }
        });
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {

    }

    private void initView() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//实现字体变黑
        mTitle = (TextView) findViewById(R.id.lh_txtTitle);
        mTitle.setText("更改手机号");
        relativeFinsh = (RelativeLayout) findViewById(R.id.gfracpn_relavtiFinsh);
        editPhone = (EditText) findViewById(R.id.ed_num);
        editCode = (EditText) findViewById(R.id.am_editCode);
        ImageButton btnBack = (ImageButton) findViewById(R.id.lh_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the code panel is showing, back returns to the number step instead of
                // closing. Setting isStop lets the running countdown end and zero currentTime
                // within about a second.
                if (relativeFinsh.getVisibility() == View.VISIBLE){
                    relativeFinsh.setVisibility(View.GONE);
                    mTitle.setText("更改手机号");
                    editCode.setText("");
                    isStop = true;
                    btnCode.setText("获取验证码");
                    btnCode.setEnabled(true);
                }else {
                    finish();
                }
            }
        });
        mMsg = (TextView) findViewById(R.id.gfracpn_txtmsgcode);
        // The code panel is shown as soon as this is tapped, before verification succeeds, and its
        // message includes the number as typed.
        findViewById(R.id.gfracpn_btnNext).setOnClickListener(new View.OnClickListener() {//前往下一步
            @Override
            public void onClick(View v) {
                mTitle.setText("填写验证码");
                relativeFinsh.setVisibility(View.VISIBLE);
                mMsg.setText("已发送至+86 " + editPhone.getText() + "，10分钟之内有效");
                editCode.setText("");
                // The dialog's callback sends the entered code with the number to JudageImg.
                final VerifyDialog verifyDialog=new VerifyDialog(mActivity);
                verifyDialog.setPhone_area(editPhone.getText().toString(),"86");
                verifyDialog.show();
                verifyDialog.setOnDialogClick(new VerifyDialog.VerifyCallBack() {
                    @Override
                    public void onClickEnd(String code) {
                        HttpUtils.getInstance().JudageImg(new HttpCallBack() {
                            @Override
                            public void backState(Object obj, EnumUtils.EnumHttp enumHttp) {
                                if (enumHttp==EnumUtils.EnumHttp.ReqSuccess){
                                    // On success the dialog is switched with setType(4, "") and
                                    // the countdown starts. On failure it gets setType(3, message)
                                    // with the callback's text.
                                    verifyDialog.refreshTv();
                                    verifyDialog.setType(4,"");
                                    btnCode.setText("120S");
                                    // Resets currentTime before the thread starts, so the loop
                                    // condition currentTime > 0 holds on the first pass.
                                    currentTime = 120;
                                    isStop = false;
                                    // Building the runnable increments countdowns, so any earlier
                                    // countdown thread exits at its next loop check instead of
                                    // ticking alongside this one.
                                    new Thread(new ProgressRunable()).start();
                                    btnCode.setEnabled(false);
                                }else {
                                    verifyDialog.refreshTv();
                                    verifyDialog.setType(3,obj.toString());
                                }
                            }
                        },editPhone.getText().toString(),code);
                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            }
        });
        findViewById(R.id.gfracpn_btnFinsh).setOnClickListener(new View.OnClickListener() {//讲验证后的手机绑定
            @Override
            public void onClick(View v) {
                // Only an empty code is rejected here; the server checks the code itself.
                if (editCode.getText().length()==0){
                    Toast.makeText(GFRChangePhoneNumActivity.this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                }else {
                    HttpUtils.getInstance().SaveUserPhone(new HttpCallBack() {
                        @Override
                        public void backState(Object obj, EnumUtils.EnumHttp enumHttp) {
                            if (enumHttp==EnumUtils.EnumHttp.ReqSuccess){
                                Toast.makeText(GFRChangePhoneNumActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }else {
                                Toast.makeText(GFRChangePhoneNumActivity.this, obj.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },editPhone.getText().toString(),editCode.getText().toString());
                }
            }
        });
        TextView mTxt = (TextView) findViewById(R.id.top_tip);
        mTxt.setText("当前手机号：" + UserUtils.getString("GoldUserPhone", ""));
        btnCode = (Button) findViewById(R.id.am_imgBtnCode);
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked: exactly 11 characters, with no check of their
                // content.
                if (editPhone.getText().length()!=11){
                    Toast.makeText(GFRChangePhoneNumActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }else {
                    editCode.setText("");
                    final VerifyDialog verifyDialog=new VerifyDialog(mActivity);
                    verifyDialog.setPhone_area(editPhone.getText().toString(),"86");
                    verifyDialog.show();
                    verifyDialog.setOnDialogClick(new VerifyDialog.VerifyCallBack() {
                        @Override
                        public void onClickEnd(String code) {
                            HttpUtils.getInstance().JudageImg(new HttpCallBack() {
                                @Override
                                public void backState(Object obj, EnumUtils.EnumHttp enumHttp) {
                                    if (enumHttp==EnumUtils.EnumHttp.ReqSuccess){
                                        verifyDialog.refreshTv();
                                        verifyDialog.setType(4,"");
                                        btnCode.setText("120S");
                                        currentTime = 120;
                                        isStop = false;
                                        new Thread(new ProgressRunable()).start();
                                        btnCode.setEnabled(false);
                                    }else {
                                        verifyDialog.refreshTv();
                                        verifyDialog.setType(3,obj.toString());
                                    }
                                }
                            },editPhone.getText().toString(),code);
                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // Ends a running countdown within a second.
        isStop = true;
        super.onDestroy();
    }

    /**
     * This is the base class's layout hook. The layout is set before initView so its view lookups
     * succeed.
     */
    @Override
    protected void setContentView(Bundle savedInstanceState) {
        setContentView(R.layout.gfr_activity_change_phone_num);
        initView();
    }

    /**
     * Counts down once per second on its own thread. Example: starting at 120, the first pass
     * drops it to 119 and shows "119s" at once, then sleeps. After 119 more passes it reaches 0,
     * the button is re-enabled, isStop is set and the loop ends.
     */
    class ProgressRunable implements Runnable {
        /**
         * Taken when the runnable is constructed, so each started countdown gets the next number.
         */
        final int number = ++countdowns;

        @Override
        public void run() {
            // An older countdown, still asleep when a new one starts, ends without a tick.
            while (currentTime > 0 && number == countdowns) {
                // Checked before each decrement. Back on the code panel or onDestroy sets it, and
                // the thread then forces 0 so the button is restored.
                if (isStop) {
                    currentTime = 0;
                    updateView();
                    break;
                }
                currentTime--;
                updateView();
                if (currentTime != 0) {
                    try {
                        // An interrupted sleep is only logged, and the loop carries on with the
                        // next tick.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A countdown that ends naturally also sets isStop, leaving the same state as
                    // a stopped one.
                    isStop = true;
                    break;
                }
            }
        }
    }
}
