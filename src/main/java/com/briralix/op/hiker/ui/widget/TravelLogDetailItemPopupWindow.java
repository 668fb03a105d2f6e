/*
 * A focusable popup with a white background and two rows, modify and delete. Tapping either row
 * forwards the click to the registered onItemClickListener and then dismisses the popup. The
 * window wraps its content. getPopupWindowHeight measures a separately inflated copy of the same
 * layout, so callers can learn the height without the popup being shown.
 */
package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.briralix.op.hiker.R;

public class TravelLogDetailItemPopupWindow extends PopupWindow {
    private Context mContext;
    /**
     * Inflated content of the popup, created once in the constructor.
     */
    public View mView;
    private onItemClickListener mListener;

    public TravelLogDetailItemPopupWindow(Context context) {
        super();
        this.mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.popup_win_widget_travelog_detail_item,
                null);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being outside-touchable and focusable with a background drawable set lets a touch
        // outside the popup close it.
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.popup_window_tran);
        setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(android.R.color.white)));
        LinearLayout topLayout = (LinearLayout) mView.findViewById(R.id.popup_win_widget_travelog_detail_item_linearlayout_modify);
        LinearLayout bottomLayout = (LinearLayout) mView.findViewById(R.id.popup_win_widget_travelog_detail_item_linearlayout_delete);

        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the popup is dismissed whether or not one is set.
                if (mListener != null) {
                    mListener.onEditClicked();
                }
                dismiss();
            }
        });

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteClicked();
                }
                dismiss();
            }
        });

    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Log.e("popupdebug", "mView.getHeight():" + mView.getHeight());
        super.showAtLocation(parent, gravity, x, y);
        Log.e("popupdebug", "mView.getHeight()1:" + mView.getHeight());
    }

    /**
     * Inflates a fresh copy of the layout, measures it with UNSPECIFIED specs so it takes its
     * natural size, lays it out at that size and returns the drawing cache's height. It returns 0
     * when no cache bitmap is produced, for example for a zero-sized layout.
     */
    public int getPopupWindowHeight() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_win_widget_travelog_detail_item,
                null);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            return bitmap.getHeight();
        } else {
            return 0;
        }
    }

    /**
     * Receives the modify row as onEditClicked and the delete row as onDeleteClicked.
     */
    public interface onItemClickListener {
        public void onEditClicked();

        public void onDeleteClicked();
    }
}
