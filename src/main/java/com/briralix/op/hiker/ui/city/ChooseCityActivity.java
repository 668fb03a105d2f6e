/*
 * Lists every city from HikingDBHelper alphabetically, grouped by the first letter of its pinyin
 * name. The list has an optional GPS-city row in a list header, a floating section header and an
 * A-to-Z side bar for jumping. initData builds mCityInfoList by inserting a tag row before each
 * new letter and records that row's list position in mClassMap, which the side bar passes to
 * setSelection. Picking a city row or the GPS row returns the city code and name plus a province
 * code and name through setResult, then finishes. A caller may pass INTENT_KEY_SELECTED_CITY_ID to
 * mark the current city.
 */
package com.briralix.op.hiker.ui.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.ActivityAreaDaoImpl;
import com.briralix.op.hiker.database.staticdb.HikingDBHelper;
import com.briralix.op.hiker.model.ActivityAreaStatistics;
import com.briralix.op.hiker.model.CityInfo;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.city.adapter.CityListAdapter;
import com.briralix.op.hiker.ui.city.model.CityInfoItem;
import com.briralix.op.hiker.ui.widget.CommonSideBarAToZ;
import com.briralix.op.hiker.util.StrUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.holoeverywhere.widget.LinearLayout;

public class ChooseCityActivity extends BaseActivity{

    public static final String INTENT_KEY_SELECTED_CITY_ID = "com.briralix.op.hiker.ui.city.ChooseCityActivity.intent.key.selected.city.id";
    public static final String INTENT_KEY_PROVINCE_CODE = "com.briralix.op.hiker.ui.city.ChooseCityActivity.intent.key.province.code";
    public static final String INTENT_KEY_PROVINCE_NAME = "com.briralix.op.hiker.ui.city.ChooseCityActivity.intent.key.province.name";
    public static final String INTENT_KEY_CITY_CODE = "com.briralix.op.hiker.ui.city.ChooseCityActivity.intent.key.city.code";
    public static final String INTENT_KEY_CITY_NAME = "com.briralix.op.hiker.ui.city.ChooseCityActivity.intent.key.city.name";
    public static final String INTENT_KEY_DISTRICT_CODE = "com.briralix.op.hiker.ui.city.ChooseCityActivity.intent.key.district.code";
    public static final String INTENT_KEY_DISTRICT_NAME = "com.briralix.op.hiker.ui.city.ChooseCityActivity.intent.key.district.name";
    
    private PullToRefreshListView mPullToRefreshListView;
    private ImageView mImageViewLocateCitySelect;
    private TextView mTextViewLocateCity;
    private TextView mTextViewSelector;
    private LinearLayout mLinearLayoutLocateCity;
    private CommonSideBarAToZ mSideBar;
    private CityListAdapter mAdapter;
    private List<CityInfoItem> mCityInfoList;
    /**
     * Maps a tag letter to its list view position, header views included; "#" maps to 0 so
     * touching it scrolls to the top.
     */
    private  Map<String, Integer> mClassMap;
    private TextView mTextViewName;
    private RelativeLayout mLayoutHeader;
    /**
     * City built from the stored GPS area, or null when there is no area or its id matches no
     * city; while null the locate row stays hidden and ignores clicks.
     */
    private CityInfo mGpsCity;
    /**
     * Id of the city to mark as selected; 0 when the launching intent lacks the extra.
     */
    private long mCityId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        setTitle(getResources().getString(R.string.activity_city_list_title));
        Intent intent = getIntent();
        if (intent != null) {
            mCityId = intent.getLongExtra(INTENT_KEY_SELECTED_CITY_ID, 0);
        }
        // initView must run first, because initData fills the views, map, list and adapter that it
        // creates.
        initView();
        initData();
    }
    
    @Override
    protected void initView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_choose_city_listview);
        mTextViewSelector = (TextView)findViewById(R.id.activity_choose_city_textview_selector);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        LayoutInflater inflate = LayoutInflater.from(this);
        View headView = inflate.inflate(R.layout.activity_choose_city_headview, null);
        mTextViewLocateCity = (TextView)headView.findViewById(R.id.listview_city_list_item_texview_locate_city);
        mImageViewLocateCitySelect = (ImageView)headView.findViewById(R.id.listview_city_list_item_imageview_selected);
        // The locate row and its check mark start hidden; only initData reveals them, when a GPS
        // city is found.
        mImageViewLocateCitySelect.setVisibility(View.INVISIBLE);
        mLinearLayoutLocateCity = (LinearLayout)headView.findViewById(R.id.listview_city_list_item_linearlayout_locate_city);
        mLinearLayoutLocateCity.setVisibility(View.GONE);
        // The header is added before setAdapter below, as older ListView versions require; it
        // shifts every data position by getHeaderViewsCount.
        mPullToRefreshListView.getRefreshableView().addHeaderView(headView);
        // Pull-to-refresh is disabled, so the widget acts as a plain list.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mLayoutHeader = (RelativeLayout) findViewById(R.id.activity_choose_city_relativelayout_head);
        mTextViewName = (TextView) findViewById(R.id.activity_choose_city_textview_name);
        mSideBar = (CommonSideBarAToZ) findViewById(R.id.activity_choose_city_sidebar);
        // The floating section header stays hidden until scrolling decides what it shows.
        mLayoutHeader.setVisibility(View.GONE);
        mClassMap = new HashMap<String, Integer>();
        mCityInfoList = new ArrayList<CityInfoItem>();
        mAdapter = new CityListAdapter(mCityInfoList, this);
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Until rows are laid out there is no child to measure.
                if (mPullToRefreshListView.getRefreshableView() == null 
                        || mPullToRefreshListView.getRefreshableView().getChildCount() == 0) {
                    return;
                }
                // Keep the floating section header in sync with the first visible row
                // and push it up when the next section's tag row reaches it.
                int topFrist = mPullToRefreshListView.getRefreshableView().getChildAt(0).getTop();
                // firstVisibleItem counts header views, so the header count is subtracted to index
                // mCityInfoList; with one header, firstVisibleItem 3 maps to item 2.
                int headerCount = (mPullToRefreshListView.getRefreshableView().getHeaderViewsCount());
                // A nonzero top means the first row is partly scrolled off, so the header shows
                // that row's section letter; every item, tag row or city row, carries its tag.
                if (topFrist != 0) {
                    mLayoutHeader.setVisibility(View.VISIBLE);
                    if (firstVisibleItem - headerCount >= 0
                            && firstVisibleItem - headerCount < mCityInfoList.size()) {
                        CityInfoItem info = mCityInfoList.get(firstVisibleItem - headerCount);
                        mLayoutHeader.setVisibility(View.VISIBLE);
                        mTextViewName.setText(info.getTag());
                    } else {
                        // The first visible row is the locate header itself, which has no section.
                        mLayoutHeader.setVisibility(View.GONE);
                    }  
                    // The cast depends on mLayoutHeader's parent in the layout being a
                    // FrameLayout.
                    FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) mLayoutHeader.getLayoutParams();
                    // When the next row is a tag row whose top has entered the header, the header
                    // is shifted up by the overlap. With a header height of 40 and topSecond 25,
                    // the top margin is -15, so the next section appears to push the header out;
                    // otherwise the margin is reset to 0.
                    if (visibleItemCount > 1) {
                        int topSecond = mPullToRefreshListView.getRefreshableView().getChildAt(1).getTop();
                        if (topSecond < mLayoutHeader.getHeight() 
                                && (firstVisibleItem - headerCount + 1)  > 0
                                && firstVisibleItem - headerCount + 1 < mCityInfoList.size()
                                && mCityInfoList.get(firstVisibleItem - headerCount + 1).isShowTag()) {
                            lp.setMargins(0, -(mLayoutHeader.getHeight() - topSecond), 0, 0);
                            mLayoutHeader.setLayoutParams(lp);
                        } else {
                            lp.setMargins(0, 0, 0, 0);
                            mLayoutHeader.setLayoutParams(lp);
                        }
                    } else {
                        lp.setMargins(0, 0, 0, 0);
                        mLayoutHeader.setLayoutParams(lp);
                    }
                } else {
                    // When the first row sits flush at the top, the header is updated only if that
                    // row is a tag row; a city row leaves its last state in place.
                    if (firstVisibleItem - headerCount >= 0
                            && firstVisibleItem - headerCount < mCityInfoList.size()) {
                        CityInfoItem info = mCityInfoList.get(firstVisibleItem - headerCount);
                        if (info.isShowTag()) {
                            mLayoutHeader.setVisibility(View.VISIBLE);
                            mTextViewName.setText(info.getTag());
                        } 
                    }else {
                        mLayoutHeader.setVisibility(View.GONE);
                    }
                }
            }
        });
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position includes header views; this range check skips the locate header and any
                // position beyond the data.
                if (position >= mPullToRefreshListView.getRefreshableView().getHeaderViewsCount() 
                        && position < mCityInfoList.size() + mPullToRefreshListView.getRefreshableView().getHeaderViewsCount()) {
                    CityInfoItem item = mCityInfoList.get(position - mPullToRefreshListView.getRefreshableView().getHeaderViewsCount());
                    // Tag rows are section labels, so tapping one does nothing.
                    if (!item.isShowTag()) {
                        Intent intent = new Intent();
                        intent.putExtra(INTENT_KEY_CITY_CODE, item.getCityId());
                        intent.putExtra(INTENT_KEY_CITY_NAME, item.getName());
                        // The province code is the city's parent id, except for cities that
                        // isSpecialCity reports, which serve as their own province. The province
                        // name is looked up by that code, and is empty if nothing is found.
                        int parentId = item.getParentId();
                        if (HikingDBHelper.getInstance(ChooseCityActivity.this).isSpecialCity(item.getCityId())) {
                            parentId = item.getCityId();
                        }
                        intent.putExtra(INTENT_KEY_PROVINCE_CODE, parentId);
                        CityInfo info = HikingDBHelper.getInstance(ChooseCityActivity.this).queryByCityId(parentId);
                        intent.putExtra(INTENT_KEY_PROVINCE_NAME, info == null ? "" : info.getName());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        mTextViewLocateCity.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Builds the same result as a list pick, from the GPS city; without a GPS city the
                // click does nothing.
                if (mGpsCity != null) {
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_KEY_CITY_CODE, mGpsCity.getCityId());
                    intent.putExtra(INTENT_KEY_CITY_NAME, mGpsCity.getName());
                    int parentId = mGpsCity.getParentId();
                    if (HikingDBHelper.getInstance(ChooseCityActivity.this).isSpecialCity(mGpsCity.getCityId())) {
                        parentId = mGpsCity.getCityId();
                    }
                    intent.putExtra(INTENT_KEY_PROVINCE_CODE, parentId);
                    CityInfo info = HikingDBHelper.getInstance(ChooseCityActivity.this).queryByCityId(parentId);
                    intent.putExtra(INTENT_KEY_PROVINCE_NAME, info == null ? "" : info.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                
            }
        });
        
        mPullToRefreshListView.setShowIndicator(false);
        mSideBar.setOnTouchingLetterChangedListener(
                new CommonSideBarAToZ.OnTouchingLetterChangedListener() {
                    
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        mTextViewSelector.setVisibility(View.VISIBLE);
                        mTextViewSelector.setText(s);
                        // Letters with no city are absent from mClassMap, so the list stays put
                        // while the letter still shows in the selector.
                        if (mClassMap.get(s) != null
                                ) {
                            mPullToRefreshListView.getRefreshableView().setSelection(mClassMap.get(s));
                        }
                    }
                }, new CommonSideBarAToZ.OnTouchingEndListener() {
                    
                    @Override
                    public void onTouchingEndListener() {
                        // The enlarged letter is shown only while the side bar is being touched.
                        mTextViewSelector.setVisibility(View.GONE);
                        
                    }
                });
        }
    
    private void initData() {
        ActivityAreaStatistics activityAreaStatistics = ActivityAreaDaoImpl.getInstance().findGPSArea();
        if (activityAreaStatistics != null) {
            // The area id is a string; StrUtils.toInt falls back to -1 when it can't be parsed,
            // and that id is then looked up like any other.
            mGpsCity = HikingDBHelper.getInstance(this).queryByCityId(StrUtils.toInt(activityAreaStatistics.getId(), -1));
            if (mGpsCity != null) {
                mLinearLayoutLocateCity.setVisibility(View.VISIBLE);
                mTextViewLocateCity.setText(mGpsCity.getName());
                mImageViewLocateCitySelect.setVisibility(View.VISIBLE);
            }
        }
        // The map is rebuilt from scratch, with "#" always pointing at the top of the list.
        mClassMap.clear();
        mClassMap.put("#", 0);
        List<CityInfo> list = HikingDBHelper.getInstance(this).getAllCities();
        // With a null or empty city list, the rows stay as they were and only "#" is in the map.
        if (list != null && !list.isEmpty()) {
            List<CityInfoItem> itemList = new ArrayList<CityInfoItem>();
            String tempTag = "";
            // Insert a tag row before each new initial letter and remember its list position for the side bar.
            for (CityInfo city : list) {
                // The tag is the upper-cased first character of the pinyin name, so each city
                // needs a non-empty pinyin name. Grouping relies on getAllCities returning cities
                // sorted by that name; otherwise a letter gets several tag rows and mClassMap
                // keeps only the last one.
                String tag = city.getNamePinyin().substring(0, 1).toUpperCase();
                if (tempTag.equals(tag)) {
                    CityInfoItem item = new CityInfoItem();
                    city.copyTo(item);
                    item.setTag(tempTag);
                    item.setShowTag(false);
                    if (mCityId == city.getCityId()) {
                        item.setSelected(true);
                        // Matching a listed city hides the GPS row's check mark, so that mark
                        // stays visible only when the passed id matches no city in the list.
                        mImageViewLocateCitySelect.setVisibility(View.INVISIBLE);
                    }
                    itemList.add(item);
                } else {
                    // A new letter first adds a tag row, then the city row itself.
                    tempTag = tag;
                    CityInfoItem item = new CityInfoItem();
                    item.setTag(tempTag);
                    item.setShowTag(true);
                    itemList.add(item);
                    // Stores the position of the tag row just added, in list view terms: with one
                    // header and the first tag row as item 1 of itemList, the value is 1 + 1 - 1 =
                    // 1.
                    mClassMap.put(tempTag, itemList.size() + mPullToRefreshListView.getRefreshableView().getHeaderViewsCount() - 1);
                    CityInfoItem item1 = new CityInfoItem();
                    city.copyTo(item1);
                    item1.setTag(tempTag);
                    item1.setShowTag(false);
                    if (mCityId == city.getCityId()) {
                        item1.setSelected(true);
                        mImageViewLocateCitySelect.setVisibility(View.INVISIBLE);
                    }
                    itemList.add(item1);
                }
            }
            // The rows are copied into the same list instance that the adapter and listeners hold,
            // so all of them see the new rows.
            mCityInfoList.clear();
            mCityInfoList.addAll(itemList);
            mAdapter.updateData(mCityInfoList);
        }
    }

    @Override
    protected void refreshData() {
        
    }

}
