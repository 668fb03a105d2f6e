/*
 * Application subclass that starts the app's libraries and background work when the process
 * starts, and offers static helpers that the rest of the app calls. onCreate sets up image
 * loading, push, sharing, analytics, location and the map SDK, then starts the workers and sync
 * services. The location callback saves the located province to a serialized file, and
 * getUserLocation reads that file back. Most other methods are thin setters and getters over the
 * HIKING_PREFERENCE file; the notice sync times are kept in a second file. The static mContext,
 * filled by the constructor, is read directly by getPackageInfo and the network checks.
 */
package com.briralix.op.hiker;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.briralix.analytics.AeAgent;
import com.briralix.op.hiker.database.AreaDaoImpl;
import com.briralix.op.hiker.manager.LocationManager;
import com.briralix.op.hiker.model.AreaStatistics;
import com.briralix.op.hiker.model.City;
import com.briralix.op.hiker.model.CityInfo;
import com.briralix.op.hiker.model.CityListCityModel;
import com.briralix.op.hiker.model.Province;
import com.briralix.op.hiker.service.ServiceUtil;
import com.briralix.op.hiker.service.SyncStaticResourceService;
import com.briralix.op.hiker.task.GetCityListTask;
import com.briralix.op.hiker.task.GetProvinceTask;
import com.briralix.op.hiker.umeng.UMengSocialUtil;
import com.briralix.op.hiker.util.SerializableUtiles;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.worker.WorkerManager;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tuisongbao.android.PushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TreeSet;

import org.holoeverywhere.HoloEverywhere;
import org.holoeverywhere.app.Application;

/**
 * API level 11 is where SharedPreferences.Editor.putStringSet appears. The annotation lets lint
 * accept that call in setConsumeType.
 */
@TargetApi(11)
public class HiKingApp extends Application {
    public static final boolean isDebug = false;
    private static final String TAG = "HiKingApp";   

    /*
     * roles for users
     */
    public enum Role {
        /**
         * Roles are saved as their name text and read back with valueOf. Renaming a constant,
         * including the spelling TRAVLER, makes previously stored roles unreadable.
         */
        CAPTAIN, USER, TRAVLER
    };

    public static Timer timer;
    public static Parcel parcel;
    /**
     * Set only by the constructor, from getLastInstance. getContext builds an instance to fill it
     * when null. getPackageInfo, isNetWorkAvailable and isWifiNetWorkState dereference it
     * directly, so they throw NullPointerException while it is still null.
     */
    private static Context mContext;
    private static Province[] procinves;
    private static CityListCityModel[] cities;
    private static ArrayList<AreaStatistics> areaStatistics;
    /**
     * Cached copy of the stored profile id, where -1 means no profile. getProfileID reloads it
     * from preferences on every call.
     */
    private static Long profileId = -1L;

    public static int imageSize = 0;

    /**
     * Both counts start at 10 on every process start. They change only through their setters and
     * are not saved anywhere.
     */
    private static int mTotalElements = 10;
    private static int mCacheTotalElements = 10;

    /**
     * Built on the first call to getDefaultDisplayImageOptions, then reused on every later call.
     */
    private static DisplayImageOptions mDisplayImageOptions = null;

    public static final String HIKING_USER_LOCATION = "HIKING_USER_LOCATION";
    public static final String HIKING_USER_ROLE = "HIKING_USER_ROLE";
    public static final String HIKING_HTTP_COOKIE = "HIKING_HTTP_COOKIE";
    public static final String HIKING_WEIBO_TOKEN = "HIKING_WEIBO_TOKEN";
    /**
     * Name of the preferences file that most getters and setters below open. The constants around
     * it are keys inside that file.
     */
    public static final String HIKING_PREFERENCE_KEY = "HIKING_PREFERENCE";
    public static final String HIKING_CONSUME_TYPE = "HIKING_CONSUME_TYPE";
    public static final String HIKING_PROFILE_ID = "HIKING_PROFILE_ID";
    /**
     * Used as a file name, not a key: the notice sync times are stored in a preferences file of
     * their own.
     */
    public static final String HIKING_LAST_NOTICE_TIME_KEY = "HIKING_LAST_NOTICE_TIME_KEY";
    // Push notification. tuisongbao service
    public static final String HIKING_PUSH_DIVICE_TOKEN = "HIKING_PUSH_DIVICE_TOKEN";
    public static final String HIKING_PUSH_DIVICE_SERVICE = "HIKING_PUSH_DIVICE_SERVICE";

    public static final String HIKING_SEARCH = "HIKING_SEARCH";

    public static final String HIKING_PREFERENCE_KEY_COMMENTLAYOUT_HELP = "HIKING_PREFERENCE_KEY_COMMENTLAYOUT_HELP";
    public static final String HIKING_WIFI_TRAVELOG_ENABLE = "HIKING_WIFI_TRAVELOG_ENABLE";
	public static final String HIKING_ACTIVITY_CAT_PRELOAD_STATUS = "HIKING_ACTIVITY_CAT_PRELOAD_STATUS";
	
	// Oauth Token, (add user id to generate unique key)
	public static final String HIKING_ACCESS_TOKEN = "ACCESS_TOKEN";
	
	public static final String HIKING_NOTICE_LAST_SYNC_TIME = "HIKING_NOTICE_LAST_SYNC_TIME";

    @Override
    public void onCreate() {
        super.onCreate();
        
        // Initialize ImageLoader with configuration parameters
        initImageLoader(Application.getLastInstance());
        
        HoloEverywhere.PREFERENCE_IMPL = HoloEverywhere.PreferenceImpl.XML;
        
        // enable push
        PushManager.init(Application.getLastInstance());
        
        // Initialize UMeng social sharing
        UMengSocialUtil.init(this, "sns_app_config.xml");
        
        AeAgent.init(this);
        UMengUtil.initUmengUtil();
        
        LocationManager.getInstance().init(this);
        // The located province becomes the user's location, which the area sync marks as the
        // located (GPS) area that the activity filters and the city list start from.
        LocationManager.getInstance().requestLocation(new LocationManager.LocationListener() {
            @Override
            public void onReceiveLocation(com.briralix.op.hiker.model.Location aLocation) {
                // A location without a province saves nothing, so whatever USERLOCATION.txt
                // already holds stays in place.
                if (aLocation.getProvince() != null) {
                    Province province = new Province();
                    province.setId(aLocation.getProvince().getCityId());
                    province.setName(aLocation.getProvince().getName());
                    // A municipality has no city of its own: the province stands for it.
                    CityInfo located = aLocation.getCity() != null ? aLocation.getCity() : aLocation.getProvince();
                    City city = new City();
                    city.setId(located.getCityId());
                    city.setName(located.getName());
                    // The saved province holds a one-element city list, so the stored location
                    // names exactly one city. For a municipality, that city's id and name equal
                    // the province's.
                    List<City> citys = new ArrayList<City>();
                    citys.add(city);
                    province.setCitys(citys);
                    // Each callback overwrites the serialized file, so the latest location with a
                    // province is the one kept.
                    setUserLocation(province);
                }
            }
        });
        SDKInitializer.initialize(this);

        // Background workers and the two sync services start last, after every library setup above
        // has been called.
        WorkerManager.getInstance().startAllWorkers();
        startService(new Intent(this, SyncStaticResourceService.class));
        ServiceUtil.startSyncTrailLogRecommendService();
    }

    /**
     * 初始化UImageLoader,主要对图片加载进行相应的配置
     * 
     * @param context
     */
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.
        L.enableLogging();
        
        // Registered as the default, so an image displayed without its own options gets disk-only
        // caching and RGB_565 decoding.
        DisplayImageOptions options = getDefaultDisplayImageOptions();
        
        // Three loader threads at maximum priority take tasks newest first (LIFO). The memory
        // cache is null, and images are cached in an unlimited disk folder under the app cache
        // directory, with file names made by MD5-hashing the image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
            .threadPoolSize(3)
            .memoryCache(null)
            .threadPriority(Thread.MAX_PRIORITY)
            .defaultDisplayImageOptions(options)
            .denyCacheImageMultipleSizesInMemory()
            .diskCache(new UnlimitedDiscCache(StorageUtils.getCacheDirectory(context), null, new Md5FileNameGenerator()))
            .discCacheFileNameGenerator(new Md5FileNameGenerator())
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .build();
        
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * The options cache images on disk but not in memory, honour EXIF orientation, and decode at
     * an integer sample size. They use RGB_565, which takes 2 bytes per pixel instead of 4: a
     * 1000x1000 image needs 2,000,000 bytes rather than 4,000,000.
     */
    public static DisplayImageOptions getDefaultDisplayImageOptions() {
        if (mDisplayImageOptions == null) {
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        }
        
        return mDisplayImageOptions;
    }

    /**
     * The constructor only copies the last application instance into the static mContext.
     */
    public HiKingApp() {
        mContext = getLastInstance();
    }

    /**
     * When mContext is null, this builds a throwaway HiKingApp just for its constructor's side
     * effect, then returns whatever that stored.
     */
    public static Context getContext() {
        if (mContext == null) {
            new HiKingApp();
        }
        return HiKingApp.mContext;
    }

    /**
     * Never returns null. If the package lookup fails, the error is logged and an empty
     * PackageInfo comes back, whose versionName is null and versionCode 0.
     */
    public static PackageInfo getPackageInfo() {
        PackageInfo info = null;
        try {
            info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package name not found");
        }
        if (info == null) {
            info = new PackageInfo();
        }
        return info;
    }

    /**
     * Serializes the province to USERLOCATION.txt. getUserLocation reads that same file name back,
     * so the two names have to stay identical.
     */
    public static void setUserLocation(Province p) {
        SerializableUtiles.serialization(p, "USERLOCATION.txt");
    }

    public static Province getUserLocation() {
        return SerializableUtiles.deSerialization2Obj(Province.class,
            "USERLOCATION.txt");
    }

    /**
     * set user role
     * 
     * @param role captin,user or traveler
     */
    public static void setRole(Role role) {
        // Each setter opens the HIKING_PREFERENCE file in private mode and calls commit. commit
        // writes synchronously, so a getter called right after sees the new value.
        SharedPreferences pre = getLastInstance().getSharedPreferences(
            HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString(HIKING_USER_ROLE, String.valueOf(role));
        edit.commit();
    }

    /**
     * @return user role
     */
    public static Role getRole() {
        SharedPreferences pre = getLastInstance().getSharedPreferences(
            HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE);
        // Falls back to TRAVLER when no role was saved. A stored string that is not a Role name
        // makes valueOf throw IllegalArgumentException.
        return Role.valueOf(pre.getString(HIKING_USER_ROLE, Role.TRAVLER.toString()));
    }

    public static void setHttpCookie(String cookie) {
        SharedPreferences pre = getLastInstance().getSharedPreferences(
            HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString(HIKING_HTTP_COOKIE, cookie);
        edit.commit();
    }

    /**
     * An empty string, not null, means nothing has been saved. The push, token and access-token
     * getters use the same default.
     */
    public static String getHttpCookie() {
        return getLastInstance().getSharedPreferences(HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE)
            .getString(HIKING_HTTP_COOKIE, "");
    }
    
    public static void setPushToken(String token, String service) {
        SharedPreferences pre = getLastInstance().getSharedPreferences(
            HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString(HIKING_PUSH_DIVICE_TOKEN, token);
        // Token and service are written in one commit, so they are always saved as a pair.
        edit.putString(HIKING_PUSH_DIVICE_SERVICE, service);
        edit.commit();
    }
    
    public static String getPushToken() {
        return getLastInstance().getSharedPreferences(HIKING_PREFERENCE_KEY,
            Context.MODE_PRIVATE).getString(HIKING_PUSH_DIVICE_TOKEN, "");
    }
    
    public static String getPushService() {
        return getLastInstance().getSharedPreferences(HIKING_PREFERENCE_KEY,
            Context.MODE_PRIVATE).getString(HIKING_PUSH_DIVICE_SERVICE, "");
    }

    public static void setWeiboToken(String token) {
        SharedPreferences pre = getLastInstance().getSharedPreferences(
            HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString(HIKING_WEIBO_TOKEN, token);
        edit.commit();
    }

    public static String getWeiboToken() {
        return getLastInstance().getSharedPreferences(HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE)
            .getString(HIKING_WEIBO_TOKEN, "");
    }

    public static void setConsumeType(TreeSet<String> consumes) {
        SharedPreferences pre = getLastInstance().getSharedPreferences(
            HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putStringSet(HIKING_CONSUME_TYPE, consumes);
        edit.commit();
    }

    public static Set<String> getConsumeType() {
        SharedPreferences pre = getLastInstance().getSharedPreferences(
            HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE);
        // With nothing stored, this returns a new empty TreeSet. Otherwise it returns the Set that
        // preferences hand back, which need not be a TreeSet.
        return pre.getStringSet(HIKING_CONSUME_TYPE, new TreeSet<String>());
    }

    /**
     * Reads the stored id on every call and overwrites the cached profileId with it. -1 means no
     * profile is saved.
     */
    public static Long getProfileID() {
        profileId = getLastInstance().getSharedPreferences(HIKING_PREFERENCE_KEY,
            Context.MODE_PRIVATE).getLong(HIKING_PROFILE_ID, -1L);
        return profileId;
    }

    /**
     * This overload clears the profile by saving -1, the value getProfileID treats as none.
     */
    public static void setProfileID() {
        profileId = -1L;
        SharedPreferences pre = getLastInstance().getSharedPreferences(
            HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putLong(HIKING_PROFILE_ID, profileId);
        edit.commit();
    }
    
    public static void setAccessToken(long profileId, String accessToken){
        // Each profile id gets its own key, so tokens for several profiles can sit side by side in
        // one file.
        String key = genUserPreferenceKey(profileId, HIKING_ACCESS_TOKEN);
        SharedPreferences pre = getLastInstance().getSharedPreferences(
            HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString(key, accessToken);
        edit.commit();
    }
    
    public static String getAccessToken(long profileId){
        String key = genUserPreferenceKey(profileId, HIKING_ACCESS_TOKEN);
        return getLastInstance().getSharedPreferences(HIKING_PREFERENCE_KEY,
            Context.MODE_PRIVATE).getString(key, "");
    }
    
    public static void setNoticeLastSyncTime(long profileId, long lastSyncTime) {
        // Builds the same key form as the access token but writes it to the
        // HIKING_LAST_NOTICE_TIME_KEY file. The times never overwrite the tokens kept in
        // HIKING_PREFERENCE.
        String key = genUserPreferenceKey(profileId, HIKING_ACCESS_TOKEN);
        SharedPreferences pre = getLastInstance().getSharedPreferences(
            HIKING_LAST_NOTICE_TIME_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putLong(key, lastSyncTime);
        edit.commit();
    }
    
    public static long getNoticeLastSyncTime(long profileId) {
        String key = genUserPreferenceKey(profileId, HIKING_ACCESS_TOKEN);
        // Defaults to 1, not 0, for a profile with no saved time.
        return getLastInstance().getSharedPreferences(HIKING_LAST_NOTICE_TIME_KEY,
            Context.MODE_PRIVATE).getLong(key, 1L);
    }

    /**
     * Updates the cached field and the stored value together, so getProfileID returns id
     * afterwards.
     */
    public static void setProfileID(long id) {
        profileId = id;
        SharedPreferences pre = getLastInstance().getSharedPreferences(
            HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putLong(HIKING_PROFILE_ID, id);
        edit.commit();
    }

    /**
     * True only when there is an active network and it reports connected. No active network gives
     * false.
     */
    public static boolean isNetWorkAvailable() {
        ConnectivityManager mConnectivity = (ConnectivityManager)mContext
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        
        return info != null && info.isConnected();
    }

    /**
     * Checks only the active network's type. A Wi-Fi network counts even when isConnected is
     * false, and mobile data gives false.
     */
    public static boolean isWifiNetWorkState() {
        ConnectivityManager mConnectivity = (ConnectivityManager)mContext
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
    
    /**
     * notify the activity or fragment that offline sending finished.
     */
    public static void notifyOfflineSendCallback() {
    	// Receivers get this only if they register for the exact action string
    	// "com.briralix.op.hiker.sendFinishCallback".
    	getContext().sendBroadcast(new Intent("com.briralix.op.hiker.sendFinishCallback"));
    }

    /**
     * notify the activity or fragment when get a 401 exception.
     */
    public static void notifyAuthErrorCallBack() {
        // The action is the plain text "401_action", and a receiver has to filter on that exact
        // text.
        Intent intent = new Intent();
        intent.setAction("401_action");
        getContext().sendBroadcast(intent);
    }

    public static int getTotalElements() {
        return mTotalElements;
    }

    public static void setTotalElements(int totalElements) {
        HiKingApp.mTotalElements = totalElements;
    }

    public static int getCacheTotalElements() {
        return mCacheTotalElements;
    }

    public static void setCacheTotalElements(int totalElements) {
        HiKingApp.mCacheTotalElements = totalElements;
    }

    /**
     * Runs a province read on every call, then returns the static array. Because procinves is
     * private, only setProcinves can assign it, and the array is null until that has run.
     */
    public static Province[] getProcinves() {
        GetProvinceTask t = new GetProvinceTask();
        t.readProvince();
        return procinves;
    }

    public static void setProcinves(Province[] procinves) {
        HiKingApp.procinves = procinves;
    }

    public static void setCitiesList(CityListCityModel[] cities) {
        HiKingApp.cities = cities;
    }

    /**
     * Same pattern for cities: a GetCityListTask read, then the static array that only
     * setCitiesList assigns.
     */
    public static CityListCityModel[] getCitiesList() {
        GetCityListTask test = new GetCityListTask();
        test.readCityList();
        return cities;
    }

    public static ArrayList<AreaStatistics> getAreaStatistics() {
        // Queries every AreaStatistics row on each call and caches the list. The cast throws
        // ClassCastException if the DAO returns a List that is not an ArrayList.
        areaStatistics = (ArrayList)AreaDaoImpl.getInstance().queryForAll(AreaStatistics.class);
        return areaStatistics;
    }
    
    /**
     * Appends a dot and the id: profile 42 with ACCESS_TOKEN gives "ACCESS_TOKEN.42", and an id of
     * -1 gives "ACCESS_TOKEN.-1".
     */
    private static String genUserPreferenceKey(long userId, String key) {
        return key + "." + userId;
    }

    /**
     * Saves false once the help has been shown. The getter defaults to true, so a fresh install
     * reports first use.
     */
    public static void setCommentLayoutFirstUseKey() {
        SharedPreferences pre = getLastInstance().getSharedPreferences(
            HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putBoolean(HIKING_PREFERENCE_KEY_COMMENTLAYOUT_HELP, false);
        edit.commit();
    }

    public static boolean getCommentLayoutFirstUseKey() {
        return getLastInstance().getSharedPreferences(HIKING_PREFERENCE_KEY,
            Context.MODE_PRIVATE).getBoolean(HIKING_PREFERENCE_KEY_COMMENTLAYOUT_HELP, true);
    }

    public static void setUploadTravelogWifi(boolean isEnable) {
        SharedPreferences pre = getLastInstance().getSharedPreferences(
            HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putBoolean(HIKING_WIFI_TRAVELOG_ENABLE, isEnable);
        edit.commit();
    }
    
    /**
     * Reports true, meaning Wi-Fi only, until setUploadTravelogWifi(false) has been saved.
     */
    public static boolean  getUploadTravelogWifiOnly() {
        return getLastInstance().getSharedPreferences(HIKING_PREFERENCE_KEY,
            Context.MODE_PRIVATE).getBoolean(HIKING_WIFI_TRAVELOG_ENABLE, true);
    }
    
    public static void setPreloadActivityCatStatus(int value) {
        SharedPreferences pre = getLastInstance().getSharedPreferences(
            HIKING_PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putInt(HIKING_ACTIVITY_CAT_PRELOAD_STATUS, value);
        edit.commit();
    }
	
   	/**
   	 * Returns 0 when no status has been saved.
   	 */
   	public static int  getPreloadActivityCatStatus() {   	    
        return getLastInstance().getSharedPreferences(HIKING_PREFERENCE_KEY,
            Context.MODE_PRIVATE).getInt(HIKING_ACTIVITY_CAT_PRELOAD_STATUS, 0);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // before any code that needs them.
        MultiDex.install(base);
    }
    
    /**
     * Asks for one running task and returns its base activity's short class name. It returns an
     * empty string when that task has no base activity, and an empty task list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public static String getRootActivityShortName() {
        ActivityManager mAm = (ActivityManager) HiKingApp.getContext()
            .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(1);
        String shortName = "";
        if(taskList.get(0).baseActivity != null) {
            shortName = taskList.get(0).baseActivity.getShortClassName();
        }
        return shortName;
    }

}
