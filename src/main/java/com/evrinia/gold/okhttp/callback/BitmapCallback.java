package com.evrinia.gold.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalterel.catdrive.qrcode.http.callback.ResultCallback;

import okhttp3.Response;

/**
 * 图片回调: the response body decoded on the network thread and handed over on the main thread;
 * null when the body is not an image.
 */
public abstract class BitmapCallback extends ResultCallback<Bitmap> {

    @Override
    public Bitmap parseNetworkResponse(Response response, int id) throws Exception {
        return BitmapFactory.decodeStream(response.body().byteStream());
    }
}
