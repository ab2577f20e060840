/*
 * Login screen where the user enters an 11-digit phone number, requests an SMS code through a
 * verification dialog and logs in with that code. Both the code request and the login run a set of
 * DeveiceUtils device checks and refuse with a toast if any returns true. A successful code
 * request starts a background ProgressRunable that counts currentTime down from 120 once per
 * second and calls updateView to redraw the code button; isStop is the shared flag that ends the
 * countdown early and is set by a successful login. A successful login opens
 * GoldHtmlMiningActivity, and two links open the service agreement and privacy policy in a web
 * view.
 */
package com.evrinia.gold.overseer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.evrinia.gold.R;
import com.evrinia.gold.old.JacenBaseActivity;
import com.evrinia.gold.old.VerifyDialog;
import com.evrinia.gold.utils.DeveiceUtils;
import com.evrinia.gold.utils.EnumUtils;
import com.evrinia.gold.utils.HttpCallBack;
import com.evrinia.gold.utils.HttpUtils;

public class MainActivity extends JacenBaseActivity implements View.OnClickListener{

    private EditText editName;
    private EditText editPass;
    private ImageButton imgBtnName;
    private Button btnCode;
    private Button btnLogin;
    /**
     * Seconds left before another code may be requested; written by the countdown thread and the
     * click callbacks, read by updateView on the UI thread.
     */
    long currentTime = 120;
    /**
     * True means no countdown should run: starts true, cleared when a code is sent, set again on
     * successful login or when the count reaches zero.
     */
    Boolean isStop = true;


    /**
     * Posts to the UI thread because it is called from the countdown thread; at 0 the button is
     * re-enabled with its original label, otherwise it shows the remaining seconds such as "87s".
     */
    public void updateView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(currentTime==0){
                    btnCode.setEnabled(true);
                    btnCode.setText("获取验证码");
                }else {
                    btnCode.setText(currentTime + "s");
                }


            }
        });
    }

    private void initView() {
        editName = (EditText) findViewById(R.id.am_editName);
        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The login button is enabled only while both fields are non-empty; the same check
                // is repeated in the code field's watcher, so typing in either field updates it.
                if (editName.getText().length() > 0 && editPass.getText().length() > 0) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        imgBtnName = (ImageButton) findViewById(R.id.am_imgBtnName);
        imgBtnName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editName.setText("");
            }
        });

        btnCode = (Button) findViewById(R.id.am_imgBtnCode);
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Device checks run first; if any returns true the request is refused with a toast
                // and no dialog is shown.
                if(DeveiceUtils.notHasBlueTooth()||DeveiceUtils.notHasLightSensorManager(MainActivity.this)||DeveiceUtils.isFeatures()||DeveiceUtils.checkIsNotRealPhone()||DeveiceUtils.checkPipes()){
                    Toast.makeText(MainActivity.this,"检查到您的设备违规,将限制您的所有功能使用!",Toast.LENGTH_SHORT).show();
                }else {
                    // Only the length is checked, so any 11 characters pass; "86" is handed to the
                    // dialog as the area code.
                    if (editName.getText().length() != 11) {
                        Toast.makeText(MainActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        final VerifyDialog verifyDialog = new VerifyDialog(mActivity);
                        verifyDialog.setPhone_area(editName.getText().toString(), "86");
                        verifyDialog.show();
                        verifyDialog.setOnDialogClick(new VerifyDialog.VerifyCallBack() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onClickEnd(String code) {
                                // Sends the phone number with the code entered in the dialog. On
                                // success the dialog switches to type 4 and the button is disabled
                                // under a 120-second countdown on a new thread; otherwise the
                                // dialog shows type 3 with resultObj's text.
                                HttpUtils.getInstance().JudageImg(new HttpCallBack() {

                                    @Override
                                    public void backState(Object resultObj, EnumUtils.EnumHttp httpState) {
                                        if (httpState == EnumUtils.EnumHttp.ReqSuccess) {
                                            verifyDialog.refreshTv();
                                            verifyDialog.setType(4, "");
                                            btnCode.setText("120S");
                                            // Reset to 120 before starting the thread, because an
                                            // earlier countdown ends at 0 and the loop would
                                            // otherwise exit at once.
                                            currentTime = 120;
                                            isStop = false;
                                            new Thread(new ProgressRunable()).start();
                                            btnCode.setEnabled(false);
                                        } else {
                                            verifyDialog.refreshTv();
                                            verifyDialog.setType(3, resultObj.toString());
                                        }
                                    }
                                }, editName.getText().toString(), code);
                            }
                        });
                    }
                }

            }
        });
        editPass = (EditText) findViewById(R.id.am_editCode);
        editPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editName.getText().length() > 0 && editPass.getText().length() > 0) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnLogin = (Button) findViewById(R.id.am_btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends phone number and code; the device checks run on the response, so a flagged
                // device gets the refusal toast even when the login call succeeded.
                HttpUtils.getInstance().loginGlod(new HttpCallBack() {
                    @Override
                    public void backState(Object resultObj, EnumUtils.EnumHttp httpState) {
                        if(DeveiceUtils.notHasBlueTooth()||DeveiceUtils.notHasLightSensorManager(MainActivity.this)||DeveiceUtils.isFeatures()||DeveiceUtils.checkIsNotRealPhone()||DeveiceUtils.checkPipes()){
                            Toast.makeText(MainActivity.this,"检查到您的设备违规,将限制您的所有功能使用!",Toast.LENGTH_SHORT).show();
                        }else {
                            if (httpState == EnumUtils.EnumHttp.ReqSuccess) {
                                // Setting isStop ends a running countdown: its next pass forces
                                // currentTime to 0 and restores the button. The fields are cleared
                                // so returning here shows an empty form.
                                isStop = true;
                                btnCode.setEnabled(true);
                                editName.setText("");
                                editPass.setText("");
                                btnCode.setText("获取验证码");
                                Intent intent = new Intent(MainActivity.this, GoldHtmlMiningActivity.class);
                                intent.putExtra("url", "https://mnt.app-host.example/index_packet.html?sys=a");
                                startActivity(intent);
                            } else {
                                Toast.makeText(MainActivity.this, resultObj.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }, editName.getText().toString(), editPass.getText().toString());


            }
        });
        findViewById(R.id.service).setOnClickListener(this);
        findViewById(R.id.policy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Both links open GFRWebViewActivity with a title and page URL under request code 888;
        // other view ids do nothing.
        switch (v.getId()) {
            // 隐私政策
            case R.id.policy:
                // 服务协议跟隐私政策跳转
                intent = new Intent(MainActivity.this, GFRWebViewActivity.class);
                intent.putExtra("title", "隐私权政策");
                intent.putExtra("url", "http://admin.app-host.example/hongbao/privacy-policy.html");
                startActivityForResult(intent, 888);
                break;
            // 服务协议
            case R.id.service:
                intent = new Intent(MainActivity.this, GFRWebViewActivity.class);
                intent.putExtra("title", "服务协议");
                intent.putExtra("url", "http://admin.app-host.example/hongbao/user-agreement.html");
                startActivityForResult(intent, 888);
                break;
        }
    }

    @Override
    protected void setContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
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


    /**
     * Runs on a plain thread; each pass checks isStop, then decrements and redraws, then sleeps
     * one second. From 120 it takes 120 passes to reach 0, where the final redraw shows the
     * enabled button and isStop is set before the loop ends.
     */
    class ProgressRunable implements Runnable {

        @Override
        public void run() {
            while (currentTime > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                // When login set isStop mid-count, the counter is forced to 0 and the button
                // restored before leaving.
                if (isStop) {
                    currentTime = 0;
                    updateView();
                    break;
                }
                currentTime -= 1;
                updateView();
                if (currentTime == 0) {
                    isStop = true;
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // After the normal back handling, the window is hidden and the whole process ends with
        // System.exit(0).
        super.onBackPressed();
        setVisible(false);
        System.exit(0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every Back key event, down or up, is consumed here and not passed to the superclass
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //全屏布局并使用浅色状态栏
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
