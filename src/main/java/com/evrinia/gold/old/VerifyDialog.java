/*
 * Shows a modal tap-the-points check. It loads a challenge image for a phone number into
 * VerifyCodeImageView, collects the user's taps and hands the resulting coordinate string to
 * VerifyCallBack.onClickEnd. The caller then reports the server's verdict through setType, which
 * switches the visible panels. On failure it fetches a fresh image; on success it closes the
 * dialog and calls onSuccess. setPhone_area must be called to trigger the first load, since the
 * constructor only builds the views.
 */
package com.evrinia.gold.old;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalterel.catdrive.core.util.LogUtils;
import com.evrinia.gold.R;
import com.evrinia.gold.okhttp.callback.BitmapCallback;
import com.evrinia.gold.okhttp.utils.OkHttpUtils;
import com.evrinia.gold.utils.FileManager;

import okhttp3.Call;

public class VerifyDialog extends CustomeDialog {

    private VerifyCallBack mOnDialogClick;
    private VerifyCodeImageView mVerifyCodeImageView;
    private boolean isCenter = true;//是否居中
    private String phone_number, phone_area;

    private TextView closeTv, refreshTv,errorTv,checkingTV;
    private LinearLayout verifyLayout, loadingLayout;


    public void setCenter(boolean center) {
        isCenter = center;
    }

    public VerifyDialog(Context context) {
        this(context, R.style.dialog);
    }

    public VerifyDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Neither back nor an outside touch closes the dialog; only the close text does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.verifydialog_layout, null);
        setContentView(view);

        mVerifyCodeImageView = view.findViewById(R.id.verifyImageView);
        closeTv = view.findViewById(R.id.closeTv);
        refreshTv = view.findViewById(R.id.refreshTv);
        verifyLayout = view.findViewById(R.id.verifyLayout);
        loadingLayout = view.findViewById(R.id.loadingLayout);
        errorTv = view.findViewById(R.id.errorTv);
        checkingTV = view.findViewById(R.id.checkingTv);

        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        refreshTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        mVerifyCodeImageView.setClickCallBack(new VerifyCodeImageView.ClickCallBack() {
            @Override
            public void onClick(int pos) {
            }

            @Override
            public void onClickend(String message) {
                // Once the last point is tapped the dialog shows the checking panel and greys out
                // refresh so a new image cannot replace the one being checked; refresh stays
                // disabled until refreshTv() is called.
                setType(0, "");
                refreshTv.setClickable(false);
                refreshTv.setTextColor(Color.parseColor("#999999"));
                if (mOnDialogClick != null)
                    mOnDialogClick.onClickEnd(message);
            }
        });
    }

    public void setPhone_area(String phone_number, String phone_area) {
        this.phone_number = phone_number;
        this.phone_area = phone_area;
        refresh();
    }

    /**
     * Restores the refresh control's colour and clickability after onClickEnd or the success state
     * disabled it.
     */
    public void refreshTv() {
        refreshTv.setTextColor(Color.parseColor("#00b5ff"));
        refreshTv.setClickable(true);
    }

    /**
     * -1正常 0校验  1请求  2网络问题  3校验失败  4校验成功
     */
    public void setType(int type, String message) {
        // -1 and any unlisted value fall to default, hiding the loading, success and error panels
        // so the image shows; type 0 differs from type 1 only by also showing the checking text.
        switch (type) {
            case 0:
                checkingTV.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                verifyLayout.setVisibility(View.GONE);
                errorTv.setVisibility(View.GONE);
                break;
            case 1:
                loadingLayout.setVisibility(View.VISIBLE);
                verifyLayout.setVisibility(View.GONE);
                errorTv.setVisibility(View.GONE);
                checkingTV.setVisibility(View.GONE);
                break;
            case 2:
                loadingLayout.setVisibility(View.GONE);
                verifyLayout.setVisibility(View.GONE);
                errorTv.setVisibility(View.VISIBLE);
                errorTv.setText("请检查网络!");
                break;
            case 3:
                loadingLayout.setVisibility(View.GONE);
                verifyLayout.setVisibility(View.GONE);
                errorTv.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(message)) {
                    errorTv.setText("验证失败");
                } else {
                    errorTv.setText(message);
                }
                // Handler() binds to the calling thread's Looper, so types 3 and 4 must be set
                // from a thread that has one, normally the main thread; the failure text stays for
                // 800 ms before a new image is fetched and the taps are cleared.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 800);
                break;
            case 4:
                loadingLayout.setVisibility(View.GONE);
                verifyLayout.setVisibility(View.VISIBLE);
                errorTv.setVisibility(View.GONE);
                refreshTv.setClickable(false);
                // Success keeps the success panel up for 500 ms, then dismisses and calls
                // onSuccess, so a VerifyCallBack must be set before type 4 is used.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        mOnDialogClick.onSuccess();
                    }
                }, 500);
                break;
            default:
                loadingLayout.setVisibility(View.GONE);
                verifyLayout.setVisibility(View.GONE);
                errorTv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows the loading panel and clears earlier taps before asking for a new image, so old
     * markers never sit on a new picture.
     */
    private void refresh() {
        setType(1, "");
        mVerifyCodeImageView.reset();

        String url = FileManager.BaseGoldUrl + "/login/pointImg"
                + "?phone=" + phone_number + "&language="+"cn";
        LogUtils.debug("app_send_code", url);
        // Only phone_number and a fixed language go into the query; each timeout is 20 * 1000 =
        // 20000 ms, and the request is tagged with this dialog.
        OkHttpUtils.get().url(url).tag(this).build()
                .connTimeOut(20 * 1000).readTimeOut(20 * 1000).writeTimeOut(20 * 1000)
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        setType(2, "");
                    }

                    @Override
                    public void onResponse(Bitmap bitmap, int id) {
                        // A decoded image replaces the old one and returns to the normal state; a
                        // null bitmap is handled the same as a network error.
                        if (bitmap != null) {
                            mVerifyCodeImageView.setImageBitmap(bitmap);
                            setType(-1,"");
                        } else {
                            setType(2, "");
                        }
                    }
                });
    }

    public void setOnDialogClick(VerifyCallBack onDialogClick) {
        mOnDialogClick = onDialogClick;
    }

    public interface VerifyCallBack {
        void onSuccess();

        void onClickEnd(String message);
    }
}
