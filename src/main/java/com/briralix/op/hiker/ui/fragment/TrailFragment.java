package com.briralix.op.hiker.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.NewTipsDaoImpl;
import com.briralix.op.hiker.feedback.UpdateMessageCountInterface;
import com.briralix.op.hiker.model.NewTips;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.trail.TrailSearchActivity;
import com.briralix.op.hiker.ui.widget.CommonActionBar;
import com.briralix.op.hiker.util.MessageTipUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.ViewUtil;

/**
 * Hosts the two trail tabs, all trails and recommended topics, and keeps the TabHost and the
 * ViewPager showing the same page. The child fragments report new-tip changes back here through
 * updateMessageCount.
 */
public class TrailFragment extends BaseFragment implements UpdateMessageCountInterface {
	
    private static final String TAB_LABEL_1 = "tab1";
    private static final String TAB_LABEL_2 = "tab2";
    
    private ImageView mImageViewSearch;
    
    /**
     * True only until the first onResume. That first resume sends the page-view event, and later
     * reappearances send it from onHiddenChanged.
     */
    private boolean mIsFristIn = true;
	/**
	 * A one-shot request from showRecommendFragment. It is read and reset at the end of initView.
	 */
	private boolean mShowRecommendFragment = false;
	
    
    private FragmentPagerAdapter mFragmentAdapter;
	private View mRootView;
	
	private TabHost mTabHost;
	/** The View Pager. */
	private ViewPager mViewPager;
	
	private ImageView mImageViewNewAll;
	private ImageView mImageViewNewSpecial;
	private TrailAllFragment mTrailAllFragment;
	private TrailRecommendFragment mTrailRecommendFragment;
	    
	


    private static final int DISAPPEAR_TIME = 1000;

    private CommonActionBar mActionBar;
    
    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** {@inheritDoc} */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	mRootView = inflater.inflate(R.layout.route_content, container, false);
    	
        return mRootView;
    }
    
    @Override
    protected boolean isSendUmeng() {
        return true;
    }
    
    @Override
    protected void refreshData() {
        
    }

    /** {@inheritDoc} */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // initialize action bar
        setTitle(R.string.tab_trail);
        
        // initialize UI
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        
        mImageViewSearch = (ImageView) mRootView.findViewById(R.id.trail_fragment_action_bar_search);
        mImageViewSearch.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TrailSearchActivity.class);
                startActivity(intent);
            }
        });
        
        mActionBar = (CommonActionBar) mRootView.findViewById(R.id.trail_fragment_action_bar);
        mActionBar.setTitle(getTitle());
        mActionBar.setTitleBarBackgroundClicked(false);
        mActionBar.setRightIcon(R.drawable.actionbar_search_btn, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TrailSearchActivity.class);
                startActivity(intent);
            }
        });
    	
        
        //find title tab
        mTabHost = (TabHost) mRootView.findViewById(android.R.id.tabhost);
        // A TabHost found by id must be set up before addTab is called on it.
        mTabHost.setup();
        
        int actionBarHeight = ViewUtil.getActionBarHeight(getActivity());
        
        // set the tab parent view heigth 
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, actionBarHeight);
        lp.weight = 1f;
        mTabHost.getTabWidget().setLayoutParams(lp);
        
        //this  tab is that all trail home page
        View tab1 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_widget_trail_fragment, null);
        TextView label1 = (TextView) tab1.findViewById(R.id.trail_tab_label);
        label1.setText(getResources().getString(R.string.trail_fragment_tab_1));
        mImageViewNewAll = (ImageView) tab1.findViewById(R.id.trail_tab_icon_new);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_LABEL_1).setIndicator(tab1).setContent(R.id.tab1));
        
        
        //this tab is that trail_recommend
        View tab2 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_widget_trail_fragment, null);
        TextView label2 = (TextView) tab2.findViewById(R.id.trail_tab_label);
        label2.setText(getResources().getString(R.string.trail_fragment_tab_2));
        mImageViewNewSpecial = (ImageView) tab2.findViewById(R.id.trail_tab_icon_new);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_LABEL_2).setIndicator(tab2).setContent(R.id.tab2));
        
        // This replaces the tab view's own click handling, so the else branch has to switch tabs
        // itself. Tapping the tab that is already selected refreshes that page.
        mTabHost.getTabWidget().getChildTabViewAt(0).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(mTabHost.getCurrentTab() == 0){
					mTrailAllFragment.onCurrentTabRefresh();
				}else{
					mTabHost.setCurrentTab(0);
				}
			}

		});
        
        mTabHost.getTabWidget().getChildTabViewAt(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(mTabHost.getCurrentTab() == 1){
					mTrailRecommendFragment.onCurrentTabRefresh();
				}else{
					mTabHost.setCurrentTab(1);
				}
			}

		});
        
        // The tab listener and the page listener mirror each other. Each sets the other's index,
        // and setting an index that is already current does not fire the change again.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){

			@Override
			public void onTabChanged(String tabId) {
				// Any id other than TAB_LABEL_1 maps to page 1.
				if(TAB_LABEL_1.equals(tabId))
					mViewPager.setCurrentItem(0);
				else
					mViewPager.setCurrentItem(1);
			}
        	
        });
        
        // find the ViewPager
        mViewPager = (ViewPager) mRootView.findViewById(R.id.route_view_pager);
        
        // detach the fragments of a previous view
		if (mTrailAllFragment != null && !mTrailAllFragment.isDetached()) {
			// initView runs on every onActivityCreated, so child fragments left from a previous
			// view are detached before new instances replace them.
			getChildFragmentManager().beginTransaction().detach(mTrailAllFragment).commit();
		}

		if (mTrailRecommendFragment != null && !mTrailRecommendFragment.isDetached()) {
			getChildFragmentManager().beginTransaction().detach(mTrailRecommendFragment).commit();
		}
        
        // Each instance reports tip changes back here.
        mTrailAllFragment = new TrailAllFragment();
        mTrailAllFragment.setUpdateMessageInterface(this);
        
        mTrailRecommendFragment = new TrailRecommendFragment();
        mTrailRecommendFragment.setUpdateMessageInterface(this);
        
        mFragmentAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // Two fixed pages matching the two tabs. Position 0 is all trails and any other
                // position is recommended.
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                return position == 0 ? mTrailAllFragment : mTrailRecommendFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pager may hand back a fragment it already holds, so keep the one it uses.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    mTrailAllFragment = (TrailAllFragment) fragment;
                    mTrailAllFragment.setUpdateMessageInterface(TrailFragment.this);
                } else {
                    mTrailRecommendFragment = (TrailRecommendFragment) fragment;
                    mTrailRecommendFragment.setUpdateMessageInterface(TrailFragment.this);
                }
                return fragment;
            }
        };
        
        
        //initialize ViewPager's Page OnChangeListener
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                //NOTHING TO DO
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {

                    mTabHost.setCurrentTab(0);
                    // The child reloads only when the tip lookup does not return -1.
                    int allTipCount = MessageTipUtil.getTipCount(4, getActivity());
                    if (allTipCount != -1) {
                        if (mTrailAllFragment != null) {
                            mTrailAllFragment.refreshData();
                        }
                    }
                    UMengUtil.sendTrailHomeView(getActivity());
                } else {
                    mTabHost.setCurrentTab(1);
                    int specialTipCount = MessageTipUtil.getTipCount(5, getActivity());
                    if (specialTipCount != -1) {
                        if (mTrailRecommendFragment != null&&mTabHost.getCurrentTab()==1) {
                            mTrailRecommendFragment.refreshData();
                        }
                    }
                    UMengUtil.sendTrailTopicHomeView(getActivity());
                }
                
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                //NOTHING TO DO
            }
        });
        // The page listener is registered before the adapter is set.
        mViewPager.setAdapter(mFragmentAdapter);
		
        // update message count
        updateMessageCount(false);
        if(mShowRecommendFragment){
			// Reset so that a later recreation of the view does not switch to the recommended page
			// again.
			mShowRecommendFragment = false;
			mTabHost.setCurrentTab(1);
			mViewPager.setCurrentItem(1, true);
		}
    }
    
    /**
     * Takes effect only in the next initView. Calling this after the view exists changes nothing
     * until the view is rebuilt.
     */
    public void showRecommendFragment(boolean isNeedShow){
		mShowRecommendFragment = isNeedShow;
	}
    /** {@inheritDoc} */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /** {@inheritDoc} */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

     @Override
     public void onHiddenChanged(boolean hidden) {
         super.onHiddenChanged(hidden);
         
        // On being shown again, only the visible child reloads. The page-view event is sent for
        // the current page.
        if (!hidden) {
             // check if total count changes
             int allTipCount = MessageTipUtil.getTipCount(4, getActivity());
             if (allTipCount != -1) {
                  if (mTrailAllFragment != null&&mTabHost.getCurrentTab()==0) {
                      mTrailAllFragment.refreshData();
                  }
             }
             
             //check if special count changes
             int specialTipCount = MessageTipUtil.getTipCount(5, getActivity())
             ;
             if (specialTipCount != -1) {
                 if (mTrailRecommendFragment != null&&mTabHost.getCurrentTab()==1) {
                     mTrailRecommendFragment.refreshData();
                 }
             }
             if(mViewPager.getCurrentItem()==0){
                 UMengUtil.sendTrailHomeView(getActivity());
             }else{
                 UMengUtil.sendTrailTopicHomeView(getActivity());
             }
             
         }
         
         
     }

    @Override
    public void onPause() {
        super.onPause();
        
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later visits are reported from onHiddenChanged, so this runs once.
        if (mIsFristIn) {
            if (mViewPager.getCurrentItem() == 0) {
                UMengUtil.sendTrailHomeView(getActivity());
            }else{
                UMengUtil.sendTrailTopicHomeView(getActivity());
            }
            mIsFristIn = false;
        }
        
    }

    @Override
    public void updateMessageCount(boolean needUpdateHomePage) {
        NewTipsDaoImpl dao = NewTipsDaoImpl.getInstance();
        NewTips mNewTips = dao.getDefaultNewTips();

        if (mImageViewNewAll != null && mImageViewNewSpecial != null) {
            // check if total count equals 0
            if (mNewTips != null) {
                int mTrailTotalAllCount = mNewTips.getTrailCount();
                int mTrailTotalSpecialCount = mNewTips.getTrailSpecialCount();
                
                if (mTrailTotalAllCount != 0) {
                    mImageViewNewAll.setVisibility(View.VISIBLE);
                } else {
                    mImageViewNewAll.setVisibility(View.GONE);
                }

                if (mTrailTotalSpecialCount != 0) {
                    mImageViewNewSpecial.setVisibility(View.VISIBLE);
                } else {
                    mImageViewNewSpecial.setVisibility(View.GONE);
                }
            } else {
                mImageViewNewAll.setVisibility(View.GONE);
                mImageViewNewSpecial.setVisibility(View.GONE);
            }
        }

        // update the count of the home tab in dashboard
        if (needUpdateHomePage && (getActivity() instanceof DashboardActivity)) {
            final DashboardActivity activity = (DashboardActivity) getActivity();
            activity.updateTabIcon(2, MessageTipUtil.getHomeTip(-1, getActivity()), false);
        }

    }

    @Override
    public void onCurrentTabRefresh() {
        super.onCurrentTabRefresh();
        if (mViewPager.getCurrentItem() == 0) {
            mTrailAllFragment.onCurrentTabRefresh();
        }else{
            mTrailRecommendFragment.onCurrentTabRefresh();
        }
    }
}
