/*
 * Pager adapter for a run of guide pages, each an image with an author caption. Page i uses
 * mImageIds[i] and mStringAuthors[i]; only the last page shows the go-into text, whose tap sends
 * an empty message 0 to the supplied handler so the owner can leave the guide.
 */
package com.briralix.op.hiker.ui.login.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.op.hiker.R;

public class LeadAdapter extends PagerAdapter {
    private int[] mImageIds;
    private Context mContext;
    private Handler mHandler;
    private String[] mStringAuthors;

    /**
     * mStringAuthors needs at least as many entries as mImageIds, since instantiateItem indexes
     * both by the same position.
     */
    public LeadAdapter(int[] imageId, String[] stringAuthors, Handler handler, Context context) {
        mImageIds = imageId;
        mContext = context;
        mHandler = handler;
        mStringAuthors = stringAuthors;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null image array yields an empty pager.
        return mImageIds == null ? 0 : mImageIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with a null parent and added to the container below; the view itself is the
        // page key returned to the ViewPager.
        View view = LayoutInflater.from(mContext).inflate(R.layout.lead_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.lead_image_view);
        imageView.setImageResource(mImageIds[position]);

        TextView mTextViewAuthor = (TextView) view.findViewById(R.id.lead_textview_author);
        mTextViewAuthor.setText(mStringAuthors[position]);
        // White text at alpha 66 of 255, roughly a quarter opaque.
        mTextViewAuthor.setTextColor(Color.argb(66, 255, 255, 255));
        TextView mTextViewGo = (TextView) view.findViewById(R.id.lead_textview_go_into);
        // Example: with four images only position 3 shows the go-into text.
        if (position == mImageIds.length - 1) {
            mTextViewGo.setVisibility(View.VISIBLE);
        } else {
            mTextViewGo.setVisibility(View.GONE);
        }
        mTextViewGo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(0);
            }

        });
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, matching what instantiateItem returns.
        return view.equals(object);
    }

}
