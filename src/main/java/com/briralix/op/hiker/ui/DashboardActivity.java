/*
 * Runs the app's main screen: a bottom bar of four tabs (activity, trail, plaza, profile) whose
 * fragments are built on first use, cached in a SparseArray keyed by each tab's text view id, and
 * then swapped by hiding and showing them in one container. onCreate picks the first tab from an
 * intent extra, registers a broadcast receiver and restarts the shared timer that runs
 * MessageTimerTask every minute. Broadcasts to that receiver update tab badges, swap the profile
 * tab between login and profile views, and open an update dialog that downloads a package through
 * DownloadManager. mContent tracks the shown fragment and mCheckedId the selected tab, and every
 * fragment change keeps the two in step.
 */
package com.briralix.op.hiker.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.UserTravelogVoDaoImpl;
import com.briralix.op.hiker.feedback.UpdateMessageCountInterface;
import com.briralix.op.hiker.lib.log.SysLog;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.service.PublicPostIntentService;
import com.briralix.op.hiker.ui.fragment.ActivityGridFragment;
import com.briralix.op.hiker.ui.fragment.BaseFragment;
import com.briralix.op.hiker.ui.fragment.ProfileFragment;
import com.briralix.op.hiker.ui.fragment.TrailFragment;
import com.briralix.op.hiker.ui.login.LoginFragment;
import com.briralix.op.hiker.ui.plaza.fragment.PlazaFragment;
import com.briralix.op.hiker.ui.post.PostImageSelectActivity;
import com.briralix.op.hiker.ui.profile.ProfileActivityActivity;
import com.briralix.op.hiker.ui.setting.SettingActivity;
import com.briralix.op.hiker.ui.widget.TipDialog;
import com.briralix.op.hiker.util.GlobalConfig;
import com.briralix.op.hiker.util.MessageTipUtil;
import com.briralix.op.hiker.util.NetworkUtils;
import com.briralix.op.hiker.task.MessageTimerTask;
import com.briralix.op.hiker.util.ThreadUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;

/**
 * Serves as its own bottom-bar click listener, and as the listener LoginFragment calls after a
 * successful login. The navigation and slide-menu callbacks it must implement are left as no-ops.
 */
public class DashboardActivity extends BaseActivity implements View.OnClickListener, ActionBar.OnNavigationListener,
        ActivityGridFragment.OnShowSlideMenuListener, LoginFragment.OnFragmentLoginSuccessListener {

    /**
     * Action of the broadcasts handled by receiverHome. The int extra under
     * BROADCASTER_HOME_ACTION_KEY picks one of the four TYPE values below, and any other value is
     * ignored.
     */
    public static final String BROADCASTER_HOME_ACTION = "com.briralix.op.hiker.broadcaster.home.action";

    public static final String BROADCASTER_HOME_ACTION_KEY = "com.briralix.op.hiker.broadcaster.home.action.key";

    public static final int BROADCASTER_HOME_ACTION_TYPE_MESSAGE = 1;

    public static final int BROADCASTER_HOME_ACTION_TYPE_UPDATE = 2;

    public static final int BROADCASTER_HOME_ACTION_TYPE_LOGIN = 3;

    public static final int BROADCASTER_HOME_ACTION_TYPE_LOGOUT = 4;

    /**
     * Extras of a MESSAGE broadcast. MESSAGE_NUM is the badge count, where -1 hides the badge and
     * 0 shows only a dot. MESSAGE_TYPE must be MESSAGE_TYPE_TRAIL or MESSAGE_TYPE_PROFILE for
     * updateTabIcon to change anything.
     */
    public static final String MESSAGE_NUM = "message_num";

    public static final String MESSAGE_TYPE = "message_type";

    public static final String MESSAGE_STATUS = "message_status";

    public static final int MESSAGE_TYPE_TRAIL = 2;

    public static final int MESSAGE_TYPE_PROFILE = 3;

    /**
     * Extras of an UPDATE broadcast: the package URL handed to DownloadManager, and the text shown
     * as the update dialog's message.
     */
    public static final String KEY_UPDATE_URL = "com.briralix.op.hiker.home.update.url";

    public static final String KEY_UPDATE_REASON = "com.briralix.op.hiker.home.update.reason";

    private static final String SP_KEY_FRAGMENT_TYPE = "com.briralix.op.hiker.home.key.activity.type";
    
    public static final String SP_NAME_HOME = "com.briralix.op.hiker.home.sp.name.dashboard";
    
    /**
     * Despite its name, this key stores the last version code seen by onResume, not a boolean.
     */
    private static final String SP_KEY_IS_FIRST_IN = "com.briralix.op.hiker.home.key.is.first.in";

    /**
     * Preference file and key holding the DownloadManager id of the last update download enqueued;
     * -1 means none has been stored.
     */
    public static final String SP_UPDATING_NAME = "com.briralix.op.hiker.updating.name";

    public static final String SP_KEY_LAST_UPDATING_ID = "com.briralix.op.hiker.last.updating.id";

    /**
     * Intent extra naming the first tab as one of the FRAGMENT_* values. A missing or non-positive
     * value ends up as FRAGMENT_PLAZA_LOG.
     */
    public static final String INTENT_TAG_SHOW_FRAGMENT_TYPE = "com.briralix.op.hiker.should.show.type";

    /**
     * Set by the launching screen together with SP_KEY_LAUNCH_TIME_START, a start time in
     * milliseconds, so onResume can report how long the launch took.
     */
    public static final String INTENT_KEY_IS_FROM_LOAD = "com.briralix.op.hiker.dashboard.is.from.load";
    
    public static final String INTENT_IS_GO_TO_ORDER = "com.briralix.op.hiker.id.go.to.order";
    
    public static final String SP_KEY_LAUNCH_TIME_START = "com.briralix.op.hiker.login.sp.launch.time.start";
    
    public static final String SP_KEY_SHOWED_WIFI_SETTING = "com.briralix.op.hiker.login.showed.wifi.setting";

    /**
     * Values accepted through INTENT_TAG_SHOW_FRAGMENT_TYPE. setDefaultFragment sends
     * FRAGMENT_ROUTE_RECOMMEND, and any positive value not listed here, to the trail tab with its
     * recommend view.
     */
    public static final int FRAGMENT_ACTIVITY = 1;

    public static final int FRAGMENT_ROUTE = 2;

    public static final int FRAGMENT_PLAZA_LOG = 3;

    public static final int FRAGMENT_PLAZA_LIVE = 4;

    public static final int FRAGMENT_PROFILE = 5;

    public static final int FRAGMENT_ROUTE_RECOMMEND = 6;
    
    /**
     * Request code for the post screen opened by the add button; onActivityResult passes the
     * result on to the current fragment.
     */
    private static final int REQUEST_TYPE_CREATE_LOG = 1;

    private FragmentManager fm;

    /** The message timer this screen started; onDestroy stops only this one. */
    private Timer mMessageTimer;

    /**
     * Tab fragments keyed by the bottom text view ids, not the layout ids, so onClick maps the
     * clicked layout id to its text view id before lookup. Each entry is created once and reused,
     * except the profile entry, which login and logout replace.
     */
    private SparseArray<BaseFragment> spare = new SparseArray<BaseFragment>();

    /**
     * The fragment currently visible in the container. switchContent, updateProfilePage and
     * logoutProfilePage hide this fragment when another is shown.
     */
    private BaseFragment mContent;

    /**
     * The fragment that was shown before the last tab click; switchContent hides it.
     */
    private BaseFragment mFromContent;

    private RelativeLayout mLayoutActivity;

    private RelativeLayout mLayoutTrail;

    private RelativeLayout mLayoutPlaza;

    private RelativeLayout mLayoutProfile;

    private TextView mTextViewActivity;

    private TextView mTextViewTrail;

    private TextView mTextViewPlaza;

    private TextView mTextViewProfile;

    private TextView mTextViewTrailTip;

    private ImageView mImageViewTrailTip;

    private TextView mTextViewPlazaTip;

    private ImageView mImageViewPlazaTip;

    private TextView mTextViewProfileTip;

    private ImageView mImageViewProfileTip;

    private TextView mTextViewAdd;

    private Dialog mUpdateDiaolg;

    private DownloadManager mDownloadManager;

    /**
     * Overwritten in onCreate from the intent extra, so this initial value never decides the first
     * tab.
     */
    private int mDefaultFragment = FRAGMENT_PLAZA_LIVE;

    private boolean mIsFromLoad = false;
    
    /**
     * Lets onResume send its analytics only once per activity instance, not on every return to the
     * screen.
     */
    private boolean mIsFristIn = true;
    
    private boolean mIsGoToOrder = false;
    
    private boolean mIsABTest = false;

    /**
     * Id of the selected tab's text view. updateProfilePage and logoutProfilePage use it to decide
     * whether the new profile-tab fragment becomes the visible one.
     */
    private int mCheckedId = R.id.dashboard_bottom_textview_activity;

    /**
     * initView must run before setDefaultFragment, because showBottomView touches the text views
     * it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_layout);
        initView();
        getSupportActionBar().hide();

        fm = getSupportFragmentManager();
        mDefaultFragment = getIntent().getIntExtra(INTENT_TAG_SHOW_FRAGMENT_TYPE, -1);
        mIsGoToOrder = getIntent().getBooleanExtra(INTENT_IS_GO_TO_ORDER, false);
        setDefaultFragment();
        registerBroadcastReceiver();
        // Any timer started by an earlier dashboard is cancelled first, so only one message poll
        // runs across the app.
        if (HiKingApp.timer != null) {
            HiKingApp.timer.cancel();
        }
        HiKingApp.timer = mMessageTimer = new Timer();
        // MessageTimerTask runs at once, then every 60 * 1000 = 60,000 ms. The timer is stored
        // both in the static app field and in mMessageTimer so that onDestroy can tell its own
        // timer from a newer one.
        HiKingApp.timer.schedule(new MessageTimerTask(this), 0, 60 * 1000);
        checkVesion();
        resetUnSyncStatus();
        // When asked through INTENT_IS_GO_TO_ORDER, opens the profile screen for the current
        // profile id with item 1 selected, on top of this dashboard.
        if (mIsGoToOrder) {
            Intent intent = new Intent(this, ProfileActivityActivity.class);
            intent.putExtra("profile_id", HiKingApp.getProfileID());
            intent.putExtra("com.briralix.op.hiker.ui.profile.ProfileActivityActivity.cuttentitem", 1);
            startActivity(intent);
        }

    }
    
    /**
     * Runs only when NEED_REFRESH_LOG is set, which onKeyDown does on a double-back exit. The flag
     * is cleared before the work starts, so the reset runs once per setting.
     */
    private void resetUnSyncStatus() {
        if (GlobalConfig.NEED_REFRESH_LOG) {
            GlobalConfig.NEED_REFRESH_LOG = false;
            // The database read and write run off the main thread. Each log still waiting to sync
            // gets sync status 1, and the whole list is written back through sync.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    List<UserTravelogVo> unsyncLog = UserTravelogVoDaoImpl.getInstance().getLogSyncWait();
                    if (unsyncLog != null) {
                        for (UserTravelogVo vo : unsyncLog) {
                            vo.setSyncStatus(1);
                        }
                        UserTravelogVoDaoImpl.getInstance().sync(unsyncLog);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds both badges from MessageTipUtil on each resume, so counts that changed while the
     * screen was hidden show up. The fragments are also asked to refresh their counts.
     */
    private void initTips() {
        updateTabIcon(MESSAGE_TYPE_TRAIL, MessageTipUtil.getHomeTip(-1, this), true);
        updateTabIcon(MESSAGE_TYPE_PROFILE, MessageTipUtil.getHomeTip(-2, this), true);
    }

    private void detachRecycleFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            SysLog.info(4, DashboardActivity.class.getSimpleName(), "detachRecycleFragment:");
            List<String> fragmentNameList = new ArrayList<String>();
            fragmentNameList.add(ActivityGridFragment.class.getSimpleName());
            fragmentNameList.add(TrailFragment.class.getSimpleName());
            fragmentNameList.add(PlazaFragment.class.getSimpleName());
            fragmentNameList.add(ProfileFragment.class.getSimpleName());
            BaseFragment fragment;
            for (String str : fragmentNameList) {
                fragment = (BaseFragment) getSupportFragmentManager().getFragment(savedInstanceState, str);
                if (fragment != null && !fragment.isDetached()) {
                    getSupportFragmentManager().beginTransaction().detach(fragment).commit();
                    SysLog.info(4, DashboardActivity.class.getSimpleName(),
                            "detachRecycleFragment: " + fragment.getClass().getSimpleName());
                }
            }
        }
    }

    @Override
    protected boolean isHasFragment() {
        return true;
    }

    /**
     * Badges are refreshed on every resume; the analytics block below runs only on the first
     * resume of this instance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initTips();
        if (mIsFristIn) {
            switch (mDefaultFragment) {
                case FRAGMENT_ACTIVITY:
                    UMengUtil.sendViewHomeEvent(this, "\u6d3b\u52a8");
                    break;
                case FRAGMENT_ROUTE:
                    UMengUtil.sendViewHomeEvent(this, "\u8def\u7ebf");
                    break;
                case FRAGMENT_PLAZA_LOG:
                    UMengUtil.sendViewHomeEvent(this, "\u6e38\u8bb0-\u63a8\u8350");
                    break;
                case FRAGMENT_PLAZA_LIVE:
                    UMengUtil.sendViewHomeEvent(this, "\u6e38\u8bb0-\u81ea\u64ad");
                    break;
                case FRAGMENT_ROUTE_RECOMMEND:
                    UMengUtil.sendViewHomeEvent(this, "\u8def\u7ebf-\u4e13\u9898");
                    break;
                default:
                    UMengUtil.sendViewHomeEvent(this, "\u5176\u4ed6");
                    break;
            }
            
            // Compares the installed version code with the one stored last time. The default of -1
            // makes a fresh install count as new, and each version change sends the fresh-home
            // event once before the new code is stored.
            PackageInfo packInfo = HiKingApp.getPackageInfo();
            int currentVersonCode = packInfo.versionCode;
            SharedPreferences sp = getSharedPreferences(SP_NAME_HOME, Context.MODE_PRIVATE);
            int lastVersonCode = sp.getInt(SP_KEY_IS_FIRST_IN, -1);
            if (currentVersonCode != lastVersonCode) {
                UMengUtil.sendViewHomeEventFresh(this);               
                sp.edit().putInt(SP_KEY_IS_FIRST_IN, currentVersonCode).commit();
            } 
            // Reports launch time only when the loading screen passed a start time. For example, a
            // start of 1,000,000 and a now of 1,004,500 reports 4,500 ms, while a 25,000 ms gap is
            // dropped. Values under 20,000 fit safely in an int.
            if (getIntent() != null && getIntent().getBooleanExtra(INTENT_KEY_IS_FROM_LOAD, false)) {
                long startTime = getIntent().getLongExtra(SP_KEY_LAUNCH_TIME_START, -1);
                if (-1 != startTime) {
                    long endTime = Calendar.getInstance().getTimeInMillis();
                    long detaTime = (endTime - startTime);
                    if (detaTime < 20*1000){
                        UMengUtil.sendLaunchDurationEvent(this, (int)detaTime);
                    }
                }
            }       
            // Any first tab other than route or activity, including the plaza and profile tabs, is
            // reported as the travelog home page.
            if (mDefaultFragment == FRAGMENT_ROUTE) {
                UMengUtil.sendHomePageEvent(this, "trail");
            } else if (mDefaultFragment == FRAGMENT_ACTIVITY) {
                UMengUtil.sendHomePageEvent(this, "activity");
            } else {
                UMengUtil.sendHomePageEvent(this, "travelog");
            }
            mIsFristIn = false;
        }
        
    }

    /**
     * Waits 2,000 ms, then calls UMengUtil.settingCheckVision, unless an update broadcast has
     * already opened the update dialog in the meantime.
     */
    private void checkVesion() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mUpdateDiaolg == null) {
                    UMengUtil.settingCheckVision(DashboardActivity.this, 1);
                }
            }
        }, 2000);
    }

    /**
     * Only a non-positive value is replaced. With mIsABTest false it becomes FRAGMENT_PLAZA_LOG,
     * so an intent without the extra (-1) opens the plaza tab with its log view.
     */
    private void getDefaultFragmentValue() {

        if (mDefaultFragment <= 0) {
            if (mIsABTest) {
                int random = new Random().nextInt(5);
                switch (random) {
                    case 0:
                        mDefaultFragment = FRAGMENT_ACTIVITY;
                        break;
                    case 1:
                        mDefaultFragment = FRAGMENT_PLAZA_LIVE;
                        break;
                    case 2:
                        mDefaultFragment = FRAGMENT_PLAZA_LOG;
                        break;
                    case 3:
                        mDefaultFragment = FRAGMENT_ROUTE;
                        break;
                    default:
                        mDefaultFragment = FRAGMENT_ROUTE_RECOMMEND;
                        break;
                }
            } else {
                mDefaultFragment = FRAGMENT_PLAZA_LOG;
            }
        }
    }

    /**
     * Builds the first fragment for mDefaultFragment and selects the matching tab. For example, 3
     * yields a PlazaFragment showing its log view on the plaza tab, while 6 yields a TrailFragment
     * showing its recommend view on the trail tab.
     */
    private void setDefaultFragment() {
        getDefaultFragmentValue();
        int checkId;
        if (mDefaultFragment == FRAGMENT_PLAZA_LOG) {
            mContent = new PlazaFragment();
            ((PlazaFragment) mContent).showLogFragment(true);
            checkId = R.id.dashboard_bottom_textview_plaza;
        } else if (mDefaultFragment == FRAGMENT_PLAZA_LIVE) {
            mContent = new PlazaFragment();
            checkId = R.id.dashboard_bottom_textview_plaza;
        } else if (mDefaultFragment == FRAGMENT_ACTIVITY) {
            mContent = new ActivityGridFragment();
            checkId = R.id.dashboard_bottom_textview_activity;
        } else if (mDefaultFragment == FRAGMENT_PROFILE) {
            mContent = new ProfileFragment();
            checkId = R.id.dashboard_bottom_textview_profile;
        } else if (mDefaultFragment == FRAGMENT_ROUTE) {
            mContent = new TrailFragment();
            checkId = R.id.dashboard_bottom_textview_trail;
        } else {
            mContent = new TrailFragment();
            ((TrailFragment) mContent).showRecommendFragment(true);
            checkId = R.id.dashboard_bottom_textview_trail;
        }
        // replace is used here because the container is still empty. The fragment is cached in
        // spare so that later tab clicks reuse it through hide and show.
        switchContent(mContent);
        spare.put(checkId, mContent);
        showBottomView(checkId);
        mCheckedId = checkId;
    }

    /**
     * Marks the selected tab by disabling just its text view after enabling all four. An id that
     * matches none of the four leaves every tab enabled.
     */
    private void showBottomView(int checkedId) {
        mCheckedId = checkedId;
        mTextViewActivity.setEnabled(true);
        mTextViewTrail.setEnabled(true);
        mTextViewPlaza.setEnabled(true);
        mTextViewProfile.setEnabled(true);

        if (checkedId == R.id.dashboard_bottom_textview_activity) {
            mTextViewActivity.setEnabled(false);
        }

        if (checkedId == R.id.dashboard_bottom_textview_trail) {
            mTextViewTrail.setEnabled(false);
        }

        if (checkedId == R.id.dashboard_bottom_textview_plaza) {
            mTextViewPlaza.setEnabled(false);
        }

        if (checkedId == R.id.dashboard_bottom_textview_profile) {
            mTextViewProfile.setEnabled(false);
        }
    }

    /**
     * Click listeners go on the tab layouts rather than the text views, so onClick receives layout
     * ids.
     */
    @Override
    protected void initView() {
        super.initView();
        mLayoutActivity = (RelativeLayout) findViewById(R.id.dashboard_bottom_layout_activity);
        mLayoutTrail = (RelativeLayout) findViewById(R.id.dashboard_bottom_layout_trail);
        mLayoutPlaza = (RelativeLayout) findViewById(R.id.dashboard_bottom_layout_plaza);
        mLayoutProfile = (RelativeLayout) findViewById(R.id.dashboard_bottom_layout_profile);

        mTextViewActivity = (TextView) findViewById(R.id.dashboard_bottom_textview_activity);
        mTextViewTrail = (TextView) findViewById(R.id.dashboard_bottom_textview_trail);
        mTextViewPlaza = (TextView) findViewById(R.id.dashboard_bottom_textview_plaza);
        mTextViewProfile = (TextView) findViewById(R.id.dashboard_bottom_textview_profile);

        mTextViewTrailTip = (TextView) findViewById(R.id.dashboard_bottom_textview_trail_tip);
        mTextViewPlazaTip = (TextView) findViewById(R.id.dashboard_bottom_textview_plaza_tip);
        mTextViewProfileTip = (TextView) findViewById(R.id.dashboard_bottom_textview_profile_tip);

        mImageViewTrailTip = (ImageView) findViewById(R.id.dashboard_bottom_textview_trail_tip_point);
        mImageViewPlazaTip = (ImageView) findViewById(R.id.dashboard_bottom_textview_plaza_tip_point);
        mImageViewProfileTip = (ImageView) findViewById(R.id.dashboard_bottom_textview_profile_tip_point);

        mLayoutActivity.setOnClickListener(this);
        mLayoutTrail.setOnClickListener(this);
        mLayoutPlaza.setOnClickListener(this);
        mLayoutProfile.setOnClickListener(this);

        mTextViewAdd = (TextView) findViewById(R.id.dashboard_add_bottom);
        mTextViewAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A guest (TRAVLER role) is sent to login instead of the post screen.
                if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
                    showLoginActivity();
                } else {
                    Intent intent = new Intent(DashboardActivity.this, PostImageSelectActivity.class);
                    // Started for a result so the created post can reach the current fragment
                    // through onActivityResult.
                    startActivityForResult(intent, REQUEST_TYPE_CREATE_LOG);
                    UMengUtil.sendPostStart(DashboardActivity.this, "主导航");
                }
            }
        });
    }

    @Override
    protected void refreshData() {

    }

    /**
     * Replaces whatever the container holds. Only setDefaultFragment uses this overload; tab
     * changes use the hide and show overload below.
     */
    public void switchContent(Fragment to) {
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_fragment, to).commitAllowingStateLoss();
    }

    /**
     * Tapping the tab that is already shown does not switch anything; it asks that fragment to
     * refresh instead. Otherwise the old fragment is hidden, not removed, so each tab keeps its
     * state.
     */
    public void switchContent(Fragment from, BaseFragment to) {
        if (from == to) {
            to.onCurrentTabRefresh();
        } else {
            FragmentTransaction ft = fm.beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                ft.hide(from).add(R.id.empty_fragment, to); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                ft.hide(from).show(to); // 隐藏当前的fragment，显示下一个
            }
            // commitAllowingStateLoss lets the switch go through even after the state has been
            // saved. Such a change is simply not part of any restored state.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;

    /**
     * Back needs two presses within 2,000 ms to exit. For example, presses at 10,000 and 11,500
     * exit, while a second press at 12,500 only shows the toast again and restarts the window.
     * Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showLongToast("再按一次退出");
                exitTime = System.currentTimeMillis();
            } else {
                UMengUtil.sendExitAppEvent(DashboardActivity.this);
                // Setting this flag makes resetUnSyncStatus do its work in the next dashboard's
                // onCreate, and the app-wide message timer stops here along with the screen.
                GlobalConfig.NEED_REFRESH_LOG = true;
                if (HiKingApp.timer != null) {
                    HiKingApp.timer.cancel();
                }
                finish();
                
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered first so no broadcast can reach views that are being torn
        // down.
        unregisterBroadcastReceiver();
        // A newer dashboard may already have started its own timer, which must keep running.
        mMessageTimer.cancel();
    }

    @Override
    public void onAddIgnoredView(View view) {

    }

    @Override
    public void onRemoveIgnoredView(View view) {

    }

    @Override
    public boolean isSlidingMenuShow() {
        return false;
    }

    @Override
    public void openSlideMenu() {

    }

    /**
     * Works out the tab's fragment, creating and caching it on first use, then updates the bar and
     * switches. An id outside the four cases leaves mContent unchanged, so the current tab just
     * refreshes.
     */
    @Override
    public void onClick(View v) {
        mFromContent = mContent;
        int checkedId = v.getId();
        switch (checkedId) {
            case R.id.dashboard_bottom_layout_activity:
                checkedId = R.id.dashboard_bottom_textview_activity;
                if (spare.get(checkedId) == null) {
                    mContent = new ActivityGridFragment();
                    spare.put(checkedId, mContent);
                } else {
                    mContent = spare.get(checkedId);
                }
                break;
            case R.id.dashboard_bottom_layout_plaza:
                checkedId = R.id.dashboard_bottom_textview_plaza;
                if (spare.get(checkedId) == null) {
                    mContent = new PlazaFragment();
                    spare.put(checkedId, mContent);
                } else {
                    mContent = spare.get(checkedId);
                }
                break;
            case R.id.dashboard_bottom_layout_trail:
                checkedId = R.id.dashboard_bottom_textview_trail;
                if (spare.get(checkedId) == null) {
                    mContent = new TrailFragment();
                    spare.put(checkedId, mContent);
                } else {
                    mContent = spare.get(checkedId);
                }
                break;
            case R.id.dashboard_bottom_layout_profile:
                checkedId = R.id.dashboard_bottom_textview_profile;
                // Which fragment a new profile entry gets depends on the role at creation time.
                // After that the cached entry is reused, and only the login and logout broadcasts
                // swap it.
                if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
                    if (spare.get(checkedId) == null) {
                        mContent = LoginFragment.newInstance();
                        spare.put(checkedId, mContent);
                    } else {
                        mContent = spare.get(checkedId);
                    }
                } else {
                    UMengUtil.sendPersonalPageView(this);
                    if (spare.get(checkedId) == null) {
                        mContent = new ProfileFragment();
                        spare.put(checkedId, mContent);
                    } else {
                        mContent = spare.get(checkedId);
                    }
                }

                break;
        }
        // The bar is updated before the switch, and mCheckedId follows the clicked tab.
        showBottomView(checkedId);
        switchContent(mFromContent, mContent);
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        return false;
    }

    /**
     * From API 33 on, the receiver is registered as not exported, so broadcasts from other apps
     * are not delivered to it.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCASTER_HOME_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiverHome, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiverHome, filter);
        }
    }

    /**
     * The field is set to null after unregistering, so a second call does nothing instead of
     * unregistering twice.
     */
    private void unregisterBroadcastReceiver() {
        if (receiverHome != null) {
            unregisterReceiver(receiverHome);
            receiverHome = null;
        }
    }

    /**
     * Dispatches on the broadcast type extra. LOGOUT and LOGIN rebuild the profile tab, UPDATE
     * brings this screen forward and shows the update dialog, and MESSAGE updates one badge. A
     * missing type (-1) matches no case and is ignored.
     */
    private BroadcastReceiver receiverHome = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(BROADCASTER_HOME_ACTION)) {
                int type = intent.getIntExtra(BROADCASTER_HOME_ACTION_KEY, -1);
                switch (type) {
                    case BROADCASTER_HOME_ACTION_TYPE_LOGOUT:
                        logoutProfilePage();
                        break;
                    case BROADCASTER_HOME_ACTION_TYPE_LOGIN:
                        updateProfilePage();
                        break;
                    case BROADCASTER_HOME_ACTION_TYPE_UPDATE:
                        String reason = intent.getStringExtra(KEY_UPDATE_REASON);
                        String appUrl = intent.getStringExtra(KEY_UPDATE_URL);

                        // CLEAR_TOP with SINGLE_TOP brings the existing dashboard back to the
                        // front instead of creating a new one, so the dialog is shown over it.
                        Intent showIntent = new Intent(DashboardActivity.this, DashboardActivity.class);
                        showIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        showIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(showIntent);

                        updateVersion(reason, appUrl);
                        break;
                    case BROADCASTER_HOME_ACTION_TYPE_MESSAGE:
                        int msgNum = intent.getIntExtra(MESSAGE_NUM, 0);
                        int msgType = intent.getIntExtra(MESSAGE_TYPE, -1);
                        // A MESSAGE broadcast without a type is ignored. A missing count defaults
                        // to 0, which shows only the dot.
                        if (msgType != -1) {
                            updateTabIcon(msgType, msgNum, true);
                        }
                }
            }
        }
    };

    /**
     * Called by LoginFragment; it rebuilds the profile tab just as the LOGIN broadcast does.
     */
    @Override
    public void onLogin() {
        updateProfilePage();
    }

    /**
     * Detaches the cached login or profile fragment if it is still attached, then always caches a
     * new ProfileFragment, so a repeated login rebuilds the profile view.
     */
    private void updateProfilePage() {
        BaseFragment fragment = spare.get(R.id.dashboard_bottom_textview_profile);
        if (fragment != null && fragment instanceof LoginFragment && !fragment.isDetached()) {
            fm.beginTransaction().detach(fragment).commitAllowingStateLoss();
        }else if (fragment != null && fragment instanceof ProfileFragment && !fragment.isDetached()) {
            fm.beginTransaction().detach(fragment).commitAllowingStateLoss();
        }
        fragment = new ProfileFragment();
        spare.put(R.id.dashboard_bottom_textview_profile, fragment);
        // If the profile tab is selected, the new fragment is added and becomes mContent.
        // Otherwise it is added, then switchContent(fragment, mContent) hides it again and shows
        // mContent, so the visible tab stays as it was.
        if (mCheckedId == R.id.dashboard_bottom_textview_profile) {
            fm.beginTransaction().add(R.id.empty_fragment, fragment).commitAllowingStateLoss();
            mContent = fragment;
        } else {
            fm.beginTransaction().hide(mContent).add(R.id.empty_fragment, fragment).commitAllowingStateLoss();
            switchContent(fragment, mContent);
        }

    }

    /**
     * Acts only when the cached profile entry is an attached ProfileFragment. It detaches that
     * fragment and caches a new LoginFragment, which is shown the same way as in
     * updateProfilePage, depending on whether the profile tab is selected.
     */
    public void logoutProfilePage() {
        BaseFragment fragment = spare.get(R.id.dashboard_bottom_textview_profile);
        if (fragment != null && fragment instanceof ProfileFragment && !fragment.isDetached()) {
            fm.beginTransaction().detach(fragment).commitAllowingStateLoss();
            fragment = new LoginFragment();
            spare.put(R.id.dashboard_bottom_textview_profile, fragment);
            if (mCheckedId == R.id.dashboard_bottom_textview_profile) {
                fm.beginTransaction().add(R.id.empty_fragment, fragment).commitAllowingStateLoss();
                mContent = fragment;
            } else {
                fm.beginTransaction().hide(mContent).add(R.id.empty_fragment, fragment).commitAllowingStateLoss();
                switchContent(fragment, mContent);
            }
        }
    }

    /**
     * The dialog is built at most once per activity, because mUpdateDiaolg is never cleared; later
     * UPDATE broadcasts are ignored. It cannot be cancelled by back or by an outside touch, so the
     * only way out is the positive button.
     */
    private void updateVersion(String reason, final String appUrl) {
        if (mUpdateDiaolg == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.dialog_title));
            builder.setMessage(reason);
            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getString(R.string.upload_dialog_positive_button),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!NetworkUtils.isNetWorkAvailable(DashboardActivity.this)) {
                                ToastUtil.showShortToast(R.string.common_net_unvaluable);
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                            // A new download is enqueued only if no id has been stored, or if the
                            // stored download has failed or finished. A download that is still
                            // pending or running is left alone, so repeated taps do not start
                            // duplicates.
                            SharedPreferences sp = getSharedPreferences(SP_UPDATING_NAME, Context.MODE_PRIVATE);
                            long updatingId = sp.getLong(SP_KEY_LAST_UPDATING_ID, -1);
                            if (mDownloadManager == null)
                                mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                            boolean needReload = false;
                            if (updatingId != -1) {
                                DownloadManager.Query query = new DownloadManager.Query();
                                query.setFilterById(updatingId);
                                Cursor c = mDownloadManager.query(query);
                                // If the stored id no longer matches any row, needReload stays
                                // false and no new download is enqueued.
                                if (c.moveToFirst()) {
                                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                    if (status == DownloadManager.STATUS_FAILED
                                            || status == DownloadManager.STATUS_SUCCESSFUL) {// 下载失败或已下载完毕
                                        needReload = true;
                                    }
                                }
                            }
                            if (updatingId == -1 || needReload) {
                                Uri resource = Uri.parse(appUrl);
                                DownloadManager.Request request = new DownloadManager.Request(resource);
                                // 设置可用的网络类型
                                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                                        | DownloadManager.Request.NETWORK_WIFI);
                                // 设置是否允许漫游
                                request.setAllowedOverRoaming(false);
                                // 通知栏中是否显示该下载项
                                request.setShowRunningNotification(true);
                                // 下载界面是否可见
                                request.setVisibleInDownloadsUi(true);
                                // 设置下载的文件保存的指定目录
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "tubuqi.apk");
                                // 设置下载中通知栏提示的标题
                                request.setTitle(getResources().getString(R.string.upload_notification_title));
                                // The new id is saved so the next tap can check this download's
                                // status.
                                updatingId = mDownloadManager.enqueue(request);
                                sp.edit().putLong(SP_KEY_LAST_UPDATING_ID, updatingId).commit();
                            }
                            // The process ends after the button is handled, whether or not a new
                            // download was enqueued.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });

            mUpdateDiaolg = builder.create();
            mUpdateDiaolg.setCanceledOnTouchOutside(false);
            mUpdateDiaolg.show();
        }
    }

    /**
     * Results go only to the fragment currently shown; hidden tabs never see them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mContent != null) {
            mContent.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onCreateLogResult() {
        if (!HiKingApp.isNetWorkAvailable()) {
            ToastUtil.showShortToast(R.string.post_public_network_unavailable);
            List<UserTravelogVo> logs = UserTravelogVoDaoImpl.getInstance().getLogSyncWait();
            for (UserTravelogVo log : logs) {
                log.setSyncStatus(1);
                Intent intent = new Intent();
                intent.setAction("com.briralix.op.hiker.broadcast.post.upload");
                intent.putExtra("com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.id", log.getId());
                intent.putExtra("com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.post.status", 1);
                sendBroadcast(intent);
            }
            UserTravelogVoDaoImpl.getInstance().sync(logs);
        } else if (!HiKingApp.isWifiNetWorkState() && HiKingApp.getUploadTravelogWifiOnly()) {
            SharedPreferences sp = getSharedPreferences(SP_NAME_HOME, Context.MODE_PRIVATE);
            boolean showed = sp.getBoolean(SP_KEY_SHOWED_WIFI_SETTING, false);
            if (!showed) {
                TipDialog dialog = new TipDialog(getString(R.string.post_public_tip_setting_title),
                        getString(R.string.post_public_tip_setting_content_no_wifi), this);
                dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(DashboardActivity.this, SettingActivity.class);
                        startActivity(intent);

                    }
                });
                dialog.show();
                sp.edit().putBoolean(SP_KEY_SHOWED_WIFI_SETTING, true).commit();
            }
            List<UserTravelogVo> logs = UserTravelogVoDaoImpl.getInstance().getLogSyncWait();
            for (UserTravelogVo log : logs) {
                log.setSyncStatus(1);
                Intent intent = new Intent();
                intent.setAction("com.briralix.op.hiker.broadcast.post.upload");
                intent.putExtra("com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.id", log.getId());
                intent.putExtra("com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.post.status", 1);
                sendBroadcast(intent);
            }
            UserTravelogVoDaoImpl.getInstance().sync(logs);
        } else {
            ToastUtil.showShortToast(R.string.post_public_network_create);
            Intent intent = new Intent(DashboardActivity.this, PublicPostIntentService.class);
            startService(intent);
        }
    }


    /**
     * A count of -1 hides both badge views and 0 shows only the dot. Any other count shows the
     * number, capped as text: 42 shows "42" and 150 shows "99+". Types other than trail and
     * profile change nothing.
     */
    public void updateTabIcon(int type, int msgNum, boolean needUpdateFragment) {
        String msgNumString;
        BaseFragment fragment = null;
        switch (type) {
            case MESSAGE_TYPE_TRAIL:
                fragment = spare.get(R.id.dashboard_bottom_textview_trail);
                if (msgNum != -1) {
                    if (msgNum > 99) {
                        msgNumString = "99+";
                    } else {
                        msgNumString = String.valueOf(msgNum);
                    }

                    if (msgNum == 0) {
                        mTextViewTrailTip.setVisibility(View.GONE);
                        mImageViewTrailTip.setVisibility(View.VISIBLE);
                    } else {
                        mTextViewTrailTip.setText(msgNumString);
                        mTextViewTrailTip.setVisibility(View.VISIBLE);
                        mImageViewTrailTip.setVisibility(View.GONE);
                    }
                } else {
                    mImageViewTrailTip.setVisibility(View.GONE);
                    mTextViewTrailTip.setVisibility(View.GONE);
                }
                break;
            case MESSAGE_TYPE_PROFILE:
                fragment = spare.get(R.id.dashboard_bottom_textview_profile);
                if (msgNum != -1) {
                    if (msgNum > 99) {
                        msgNumString = "99+";
                    } else {
                        msgNumString = String.valueOf(msgNum);
                    }
                    if (msgNum == 0) {
                        mTextViewProfileTip.setVisibility(View.GONE);
                        mImageViewProfileTip.setVisibility(View.VISIBLE);
                    } else {
                        mTextViewProfileTip.setText(msgNumString);
                        mTextViewProfileTip.setVisibility(View.VISIBLE);
                        mImageViewProfileTip.setVisibility(View.GONE);
                    }
                } else {
                    mTextViewProfileTip.setVisibility(View.GONE);
                    mImageViewProfileTip.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        // The matching tab fragment is notified only if it has been created and implements
        // UpdateMessageCountInterface. For a type other than trail or profile, fragment stays
        // null, so nothing is notified.
        if (needUpdateFragment && fragment != null && fragment instanceof UpdateMessageCountInterface) {
            ((UpdateMessageCountInterface) fragment).updateMessageCount(true);
        }
    }

    /**
     * The fragment state saved by the support library is cleared, so the FragmentManager recreates
     * no fragments on recreation. spare is not saved, and onCreate builds the tabs fresh, so the
     * cache and the FragmentManager stay in step.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("android:support:fragments", null);
    }

}
