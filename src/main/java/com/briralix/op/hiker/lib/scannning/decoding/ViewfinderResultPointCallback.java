package com.briralix.op.hiker.lib.scannning.decoding;

import com.briralix.op.hiker.lib.scannning.view.ViewfinderView;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Passes the points the decoder finds on its way to the viewfinder, which shows them.
 */
final class ViewfinderResultPointCallback implements ResultPointCallback {

    private final ViewfinderView mViewfinderView;

    ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
        mViewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        if (mViewfinderView != null) {
            mViewfinderView.addPossibleResultPoint(point);
        }
    }
}
