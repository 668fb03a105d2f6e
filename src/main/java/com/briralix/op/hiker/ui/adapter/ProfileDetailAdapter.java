/*
 * Adapter for a profile detail list of key/value rows. Each row shows the key on the left and, on
 * the right, either an image loaded from the server or the text value. The row's layout depends on
 * its position. With more than six entries, the second-to-last row switches to a certificate
 * layout. The last row shows its value and an auditing marker only while it is under audit. An
 * edit indicator appears on middle rows when editing is enabled, so the caller must put the
 * entries in this order.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.KeyValue;
import com.briralix.op.hiker.util.BuildConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProfileDetailAdapter extends BaseAdapter {

    private List<KeyValue> mList = new ArrayList<KeyValue>();
    
    private Context mContext;
    
    /**
     * Starts false, so the edit indicator stays hidden until setCanEdit(true) is called.
     */
    private boolean canEdit;

    public ProfileDetailAdapter (List<KeyValue> list, Context context) {
       mList = list;
       mContext = context;
    }
    
    @Override
    public int getCount() {
        // The list must not be null, since its size is read without a check.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            //link holder to view which is a instance of ViewHolder
            viewHolder = new ViewHolder(); 
            view = View.inflate(mContext, R.layout.profile_detail_item, null);
            viewHolder.leftTextView = (TextView) view.findViewById(R.id.profile_detail_left_textview);
            viewHolder.rightTextView = (TextView) view.findViewById(R.id.profile_detail_right_textview);
            viewHolder.rightImageView = (ImageView) view.findViewById(R.id.profile_detail_right_imageview);
            viewHolder.rightBottomImageView = (ImageView) view.findViewById(R.id.profile_detail_right_bottom_imageview);
            viewHolder.certNameTextView = (TextView) view.findViewById(R.id.profile_certName_right_textview);
            viewHolder.bottomView = (ImageView) view.findViewById(R.id.bottom_view);
            viewHolder.certViewLayout = (RelativeLayout) view.findViewById(R.id.cert_view);
            viewHolder.leftTextView1 = (TextView)view.findViewById(R.id.profile_detail_left_textview_1);
            viewHolder.rightLayout = (RelativeLayout)view.findViewById(R.id.right_layout);
            viewHolder.isAuditing = (TextView)view.findViewById(R.id.is_checking_now);
            view.setTag(viewHolder);
        } else {
            //get holder from view
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.leftTextView.setText(mList.get(position).getKey());
        // Every row starts from the normal layout; only the certificate row below swaps it.
        viewHolder.leftTextView.setVisibility(View.VISIBLE);
        viewHolder.rightLayout.setVisibility(View.VISIBLE);
        viewHolder.leftTextView1.setVisibility(View.GONE);
        viewHolder.certViewLayout.setVisibility(View.GONE);

        // For image rows, the value is appended to the base URL returned by
        // BuildConfig.toServerUrl and loaded through the shared ImageLoader.
        if(mList.get(position).isImage()){
            viewHolder.rightImageView.setVisibility(View.VISIBLE);
            viewHolder.rightTextView.setVisibility(View.GONE);
            //use the widget imageLoader download image
            ImageLoader.getInstance().displayImage(BuildConfig.toServerUrl("http://images.example/")+mList.get(position).getValue(), viewHolder.rightImageView);
        }else{
            viewHolder.rightImageView.setVisibility(View.GONE);
            viewHolder.rightTextView.setVisibility(View.VISIBLE);
            // This picks the certificate row. Eight entries make position 6 the certificate row,
            // while six entries leave position 4 as a normal row.
            if(mList.size()>6&&position ==(mList.size()-2)){
                viewHolder.leftTextView.setVisibility(View.GONE);
                viewHolder.rightLayout.setVisibility(View.GONE);
                viewHolder.leftTextView1.setVisibility(View.VISIBLE);
                viewHolder.leftTextView1.setText(mList.get(position).getKey());
                viewHolder.bottomView.setVisibility(View.GONE);
                viewHolder.certViewLayout.setVisibility(View.VISIBLE);
                //CertName
                viewHolder.certNameTextView.setText(mList.get(position).getValue());
            }else{
                // The last row's text is set, but it stays visible only while the entry is
                // auditing, together with the auditing marker.
                if(position==(mList.size()-1)){
                    viewHolder.rightTextView.setText(mList.get(position).getValue());
                    viewHolder.bottomView.setVisibility(View.GONE);
                    //是否正在审核
                    if (mList.get(position).isAuditing()) {
                        viewHolder.isAuditing.setVisibility(View.VISIBLE);
                        viewHolder.rightTextView.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.isAuditing.setVisibility(View.GONE); 
                        viewHolder.rightTextView.setVisibility(View.GONE); 
                    }
                }else{
                    viewHolder.rightTextView.setText(mList.get(position).getValue());
                    viewHolder.bottomView.setVisibility(View.VISIBLE);
                    viewHolder.certViewLayout.setVisibility(View.GONE);
                }
            }
        }
                
        // The indicator is hidden on the first row, on the last row and whenever editing is off.
        // With 8 editable rows, positions 1 through 6 show it.
        if((position==0)||(!canEdit)||(position==(mList.size()-1))){
            viewHolder.rightBottomImageView.setVisibility(View.GONE);
        }else{
            viewHolder.rightBottomImageView.setVisibility(View.VISIBLE);
        }

        return view;
    }
    
    /**
     * Holds the row's child views, found once at inflation and stored in the view's tag.
     */
    private class ViewHolder {
        
        public ImageView rightBottomImageView,rightImageView,bottomView;
        
        public TextView leftTextView,rightTextView,leftTextView1,certNameTextView;
        
        public RelativeLayout certViewLayout,rightLayout;
        
        public TextView isAuditing;
        
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    /**
     * Only stores the flag; rows already on screen change only when getView binds them again.
     */
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

}
