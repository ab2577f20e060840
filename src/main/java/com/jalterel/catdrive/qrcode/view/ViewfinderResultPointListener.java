/*
 * Passes each candidate point that the ZXing decoder reports to a ViewfinderView, which holds it
 * until the view next draws.
 */
package com.jalterel.catdrive.qrcode.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointListener implements ResultPointCallback {
    
    private final ViewfinderView viewfinder;

    public ViewfinderResultPointListener(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinder.addPossibleResultPoint(point);
    }

}
