/*
 * Collects app analytics (page sessions, custom and timed events, errors, payments, virtual
 * currency, items, missions and level-ups) and records each one as a JSON object with a single
 * top-level key. Each record is serialized to a string and handed to a LogWriterThread on a fresh
 * thread. Every worker thread started here (session init, session end, writer and flush) receives
 * the same static mutex. A counter guarded by its own lock starts a LogFlushThread once more than
 * 200 records have been queued since the last flush, or on demand. Most records copy the session
 * id "sid" and, where needed, "user_id" from SharedPreferencesUtil. init calls Sharedlib.init, and
 * trackPageBegin then uses Sharedlib.getInstance() to request a location.
 */
package com.briralix.analytics;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.augcloud.mobile.sharedlib.LocationWatcher;
import com.augcloud.mobile.sharedlib.Sharedlib;
import com.briralix.analytics.thread.LogFlushThread;
import com.briralix.analytics.thread.LogWriterThread;
import com.briralix.analytics.thread.SessionEndThread;
import com.briralix.analytics.thread.SessionInitThread;
import com.briralix.analytics.util.Constants;
import com.briralix.analytics.util.Logger;
import com.briralix.analytics.util.SharedPreferencesUtil;
import com.briralix.analytics.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AeAgent {
    /**
     * Session timeout in seconds. It is read only when trackPageBegin builds a SessionInitThread,
     * so a change affects only sessions started after it.
     */
    private static long sessionTimeoutSeconds = 30; // 30s default

    /**
     * Start times in whole seconds for pending timed events, keyed by the event key built in the
     * begin methods. The map is created on the first begin call, so end methods must allow for it
     * still being null.
     */
    private static Map<String, Long> eventBeginTime;

    /**
     * Key-value payloads saved by onKVEventBegin, keyed like eventBeginTime and removed by
     * onKVEventEnd.
     */
    private static Map<String, Map<String, Object>> eventBeginData;

    /**
     * Number of records queued since the last flush. It is read and written only while
     * logCountMutex is held.
     */
    private static int logCount = 0;

    /**
     * Lock that makes the increment, the threshold test and the reset of logCount one step, so two
     * callers cannot both start a flush for the same batch.
     */
    private static Object logCountMutex = new Object();

    /**
     * Lock object shared by every session, writer and flush thread started in this class, so they
     * all coordinate on one monitor.
     */
    private static Object mutex = new Object();
    
    /**
     * Set only by enableAutoCatchException and read in trackPageBegin. Nothing in this class
     * clears it.
     */
    private static boolean isAutoCatchException = false;

    /**
     * Call this function in onCreate() of your application to initialize AE.
     * 
     * @param ctx
     */
    public static void init(final Context ctx) {
        // An Activity context runs setup through runOnUiThread, which runs at once when the caller
        // is already on the UI thread and otherwise posts it there. Any other context runs setup
        // directly on the calling thread.
        if(ctx instanceof Activity) {
            // 在UI线程里初始化
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Sharedlib.init(ctx);
                    // SERVER_URL is replaced only when the "AEDomain" property is not the empty
                    // string. Otherwise the existing default in Constants stays.
                    if(!"".equals(Sharedlib.getInstance().getProperty("AEDomain"))) {
                        Constants.SERVER_URL = Sharedlib.getInstance().getProperty("AEDomain");
                    }
                }
            });
        } else {
            Sharedlib.init(ctx);
            if(!"".equals(Sharedlib.getInstance().getProperty("AEDomain"))) {
                Constants.SERVER_URL = Sharedlib.getInstance().getProperty("AEDomain");
            }
        }
    }

    public static void openAELog() {
        Logger.setDebug(true);
    }

    @Deprecated
    public static void startSession(Context ctx) {
        // Page name is the package name, a dot and the activity's local class name. A non-Activity
        // context gives an empty page name.
        String pageName = "";
        if(ctx instanceof Activity) {
            pageName = ctx.getApplicationInfo().packageName + "." + ((Activity)ctx).getLocalClassName();
        }
        trackPageBegin(ctx, pageName);
    }

    @Deprecated
    public static void endSession(Context ctx) {
        // Builds the page name the same way as startSession so that both calls pass the same name
        // to the page tracker.
        String pageName = "";
        if(ctx instanceof Activity) {
            pageName = ctx.getApplicationInfo().packageName + "." + ((Activity)ctx).getLocalClassName();
        }
        trackPageEnd(ctx, pageName);
    }

    /**
     * Call this function in onResume() of each activity for manually page tracking
     * session timeout is determined by setSessionTimeout()
     * 
     * @param ctx
     * @param pageName
     */
    public static void trackPageBegin(final Context ctx, String pageName) {
        try {
            // Session bookkeeping runs on its own thread, so this call returns before the session
            // is set up. The timeout is copied into the thread at this moment.
            new Thread(new SessionInitThread(ctx, AeAgent.mutex, AeAgent.sessionTimeoutSeconds)).start();
            
            // 计算一次location
            Sharedlib.getInstance().getRealLocation(new LocationWatcher() {
                /**
                 * 记录收到的定位精度和经纬度
                 */
                @Override
                public void onLocationReceived(Location location) {
                    // 只记录精度大于0且经度不为0的定位
                    if(location.getAccuracy() > 0 &&
                            location.getLongitude() != 0) {
                        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(ctx);
                        sp.putFloat("location_accuracy", location.getAccuracy());
                        sp.putFloat("lat", (float)location.getLatitude());
                        sp.putFloat("lng", (float)location.getLongitude());
                    }
                }
            });

            // 开启自动异常捕捉
            if(AeAgent.isAutoCatchException) {
                // The handler is installed on the thread that calls this method, and it is
                // installed again on every page start. enableAutoCatchException must be called
                // before this point for it to happen.
                AeExceptionHandler aeExceptionHandler = AeExceptionHandler.getInstance(ctx, pageName)
                                                        .init();
                Thread.currentThread().setUncaughtExceptionHandler(aeExceptionHandler);
            }
        } catch(Exception e) {
            // Any exception from thread start, the location request or handler setup is only
            // logged, so page tracking never throws to the caller.
            Logger.w("error while init for start session.", e);
        }
    }

    /**
     * Call this function in onPause() of each activity for manually page tracking
     * 
     * @param ctx
     * @param pageName
     */
    public static void trackPageEnd(final Context ctx, String pageName) {
        try {
            // Ending the page is handed to a SessionEndThread that shares the same mutex as the
            // init thread. The end work is therefore asynchronous like the start.
            new Thread(new SessionEndThread(ctx, AeAgent.mutex, pageName)).start();
        } catch(Exception e) {
            Logger.e("error while end session", e);
        }
    }

    /**
     * set user id for log
     * 
     * @param ctx app context can not be null
     * @param userId the id of the user
     */
    public static void setUserId(Context ctx, String userId) {
        try {
            // An empty or null id is ignored, so an earlier stored "user_id" stays in place.
            if(!StringUtil.isEmpty(userId)) {
                SharedPreferencesUtil manager = SharedPreferencesUtil.getInstance(ctx);
                manager.putString("user_id", userId);
            }
        } catch(Exception e) {
            Logger.w("error while set user id.", e);
        }
    }

    /**
     * set the session timeout, the interval is 30 seconds by default
     * 
     * @param interval in seconds
     */
    public static void setSessionTimeout(int interval) {
        // Zero and negative values are rejected with a log message and the previous timeout is
        // kept. For example, setSessionTimeout(0) leaves the 30-second default.
        if(interval > 0) {
            AeAgent.sessionTimeoutSeconds = (long)interval;
        } else {
            Logger.e("illeage interval: " + interval);
        }
    }

    /**
     * call this function when app is killed manually
     * 
     * @param ctx
     */
    public static void onKillProcess(Context ctx) {
        // Goes through endSession, so an Activity context ends the page named from its class and
        // any other context ends the page named "".
        AeAgent.endSession(ctx);
    }

    /**
     * track event with category and action
     * 
     * @param ctx
     * @param category event category
     * @param action event action
     */
    public static void onEvent(Context ctx, String category, String action) {
        // Passes null label and value, so no "kv" object is attached. onEventDuration still logs
        // its empty-label warning for this call.
        onEvent(ctx, category, action, null, null);
    }

    /**
     * track event with category, action, label and value
     * 
     * @param ctx
     * @param category event category
     * @param action event action
     * @param label event label
     * @param value event value
     */
    public static void onEvent(Context ctx, String category, String action, String label,
            String value) {
        // Duration 0 means no "duration" field, because onKVEventDuration adds it only when it is
        // positive.
        onEventDuration(ctx, category, action, label, value, 0L);
    }

    public static void onKVEvent(Context ctx, String category, String action, Map<String, Object> kv) {
        // A zero duration here also leaves out the "duration" field.
        onKVEventDuration(ctx, category, action, kv, 0);
    }

    public static void onEventDuration(Context ctx, String category, String action, long durationSeconds) {
        // No label or value, so only category, action and the positive duration end up in the
        // record.
        onEventDuration(ctx, category, action, null, null, durationSeconds);
    }

    /**
     * log event with category, action, label, value and duration
     * 
     * @param ctx
     * @param category event category
     * @param action event action
     * @param label event label
     * @param value event value
     * @param durationSeconds time duration in seconds
     */
    public static void onEventDuration(Context ctx, String category, String action,
            String label, String value, long durationSeconds) {
        Map<String, Object> kv = null;
        // A key-value pair is attached only when both label and value are non-empty. If either is
        // missing, the event is still recorded, just without "kv".
        if(!StringUtil.isEmpty(label) && !StringUtil.isEmpty(value)) {
            kv = new HashMap<String, Object>();
            kv.put(label, value);
        } else {
            Logger.w("label or value is empty.");
        }
        onKVEventDuration(ctx, category, action, kv, durationSeconds);
    }

    /**
     * use this function to mark event start point to calculate duration
     * 
     * @param ctx
     * @param category event category
     * @param action event action
     */
    public static void onEventBegin(Context ctx, String category, String action) {
        onEventBegin(ctx, category, action, null, null);
    }

    /**
     * use this function to mark event start point to calculate duration
     * 
     * @param ctx
     * @param category event category
     * @param action event action
     * @param label event label
     * @param value event value
     */
    public static void onEventBegin(Context ctx, String category, String action, String label,
            String value) {
        // Without both category and action nothing is stored, and a later onEventEnd for the same
        // names will not find a start time.
        if (!StringUtil.isEmpty(category) && !StringUtil.isEmpty(action)) {
            String key = category + "_" + action;
            if (!StringUtil.isEmpty(label) && !StringUtil.isEmpty(value)) {
                // Label and value are appended with no separator after the action. For example,
                // "shop", "buy", "item", "sword" gives the key "shop_buyitem_sword", and
                // onEventEnd must rebuild exactly that key.
                key = key + label + "_" + value;
            }
            if (AeAgent.eventBeginTime == null) {
                AeAgent.eventBeginTime = new ConcurrentHashMap<String, Long>();
            }
            // At most 1000 pending starts are kept. Once the map holds 1000 entries, every further
            // begin is dropped, even one for a key already present.
            if (AeAgent.eventBeginTime.size() < 1000) {
                // Milliseconds divided by 1000 keeps whole seconds, and a repeated begin for the
                // same key overwrites the earlier start.
                AeAgent.eventBeginTime.put(key, new Date().getTime() / 1000);
            } else {
                Logger.w("too much event start without end.");
            }
        } else {
            Logger.e("category or action cannot be empty.");
        }
    }

    /**
     * use this function to mark event end point to calculate duration
     * 
     * @param ctx
     * @param category event category
     * @param action event action
     */
    public static void onEventEnd(Context ctx, String category, String action) {
        onEventEnd(ctx, category, action, null, null);
    }

    /**
     * use this function to mark event end point to calculate duration
     * 
     * @param ctx
     * @param category event category
     * @param action event action
     * @param label event label
     * @param value event value
     */
    public static void onEventEnd(Context ctx, String category, String action, String label,
            String value) {
        if (!StringUtil.isEmpty(category) && !StringUtil.isEmpty(action)) {
            String key = category + "_" + action;
            // The key is rebuilt exactly as in onEventBegin, so the label and value must match the
            // ones given at begin.
            if (!StringUtil.isEmpty(label) && !StringUtil.isEmpty(value)) {
                key = key + label + "_" + value;
            }
            Long beginTime = null;
            if (AeAgent.eventBeginTime != null) {
                beginTime = AeAgent.eventBeginTime.get(key);
            }
            if (beginTime != null) {
                // The start entry is removed before logging, so a second end for the same key
                // finds nothing and only logs an error.
                AeAgent.eventBeginTime.remove(key);
                // Both timestamps are truncated to seconds. For example, a start stored as 500 and
                // an end at 512.9 s gives 512 minus 500, a duration of 12. An end within the same
                // second gives 0, and that record carries no "duration".
                long duration = (new Date().getTime() / 1000) - beginTime;
                AeAgent.onEventDuration(ctx, category, action, label, value, duration);
            } else {
                Logger.e("cannot find event start time.");
            }
        } else {
            Logger.e("category or action cannot be empty.");
        }
    }

    /**
     * log key value event with category, action and duration
     * 
     * @param ctx
     * @param category event category
     * @param action event action
     * @param kv key value map
     * @param duration time duration in seconds
     */
    public static void onKVEventDuration(Context ctx, String category, String action,
            Map<String, Object> kv, long duration) {
        try {
            // Empty category or action drops the event with an error log, and the flush counter is
            // not touched.
            if (!StringUtil.isEmpty(category) && !StringUtil.isEmpty(action)) {
                String sessionId = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                JSONObject eventJson = new JSONObject();
                eventJson.put("sid", sessionId);
                eventJson.put("category", category);
                eventJson.put("action", action);
                // "time" is in milliseconds, unlike "duration", which is in seconds.
                eventJson.put("time", new Date().getTime());
                if (kv != null) {
                    // The map is converted to a nested JSON object. The catch below logs and drops
                    // the event if conversion or any put throws.
                    JSONObject kvJson = new JSONObject(kv);
                    eventJson.put("kv", kvJson);
                }
                if (duration > 0) {
                    eventJson.put("duration", duration);
                }

                JSONObject json = new JSONObject();
                json.put("event", eventJson);
                // The record is wrapped as {"event": {...}} and written on a new thread. Each call
                // gets its own thread, so the order in which records reach the writer depends on
                // thread scheduling and not on call order.
                new Thread(new LogWriterThread(ctx, AeAgent.mutex, json.toString())).start();

                // 每多少条logFlush一次
                synchronized(AeAgent.logCountMutex) {
                    AeAgent.logCount++;
                    // The flush starts when the counter passes 200. For example, with logCount at
                    // 200 the next record makes it 201, starts a LogFlushThread and resets the
                    // counter to 0.
                    if (AeAgent.logCount > 200) {
                        new Thread(new LogFlushThread(ctx, AeAgent.mutex)).start();
                        AeAgent.logCount = 0;
                    }
                }
            } else {
                Logger.e("category or action cannot be empty.");
            }
        } catch(Exception e) {
            Logger.w("error while log event", e);
        }
    }

    public static void onKVEventBegin(Context ctx, String category, String action, Map<String, Object> kv) {
        if (!StringUtil.isEmpty(category) && !StringUtil.isEmpty(action)) {
            // The key here never includes the kv contents, so only one key-value timed event per
            // category and action can be pending at a time.
            String key = category + "_" + action;
            if (AeAgent.eventBeginTime == null) {
                AeAgent.eventBeginTime = new ConcurrentHashMap<String, Long>();
            }
            // Shares the 1000-entry cap with onEventBegin because both use the same start-time
            // map.
            if (AeAgent.eventBeginTime.size() < 1000) {
                AeAgent.eventBeginTime.put(key, new Date().getTime() / 1000);
            } else {
                Logger.w("too much event start without end.");
            }

            if (AeAgent.eventBeginData == null) {
                AeAgent.eventBeginData = new ConcurrentHashMap<String, Map<String, Object>>();
            }
            // ConcurrentHashMap does not accept null values
            if (kv != null) {
                AeAgent.eventBeginData.put(key, kv);
            } else {
                // Removing a stale payload keeps an earlier begin's map from being attached to
                // this event when it ends.
                AeAgent.eventBeginData.remove(key);
            }
        } else {
            Logger.e("category or action cannot be empty.");
        }
    }

    public static void onKVEventEnd(Context ctx, String category, String action) {
        if (!StringUtil.isEmpty(category) && !StringUtil.isEmpty(action)) {
            // Must match the key built in onKVEventBegin. A start recorded by onEventBegin with
            // the same category and action, and no label, is also found here.
            String key = category + "_" + action;
            Long beginTime = null;
            if (AeAgent.eventBeginTime != null) {
                beginTime = AeAgent.eventBeginTime.get(key);
            }
            if (beginTime != null) {
                AeAgent.eventBeginTime.remove(key);
                long duration = (new Date().getTime() / 1000) - beginTime;
                Map<String, Object> kv = null;
                if (AeAgent.eventBeginData != null) {
                    // The payload is fetched and removed together with the start time. If none was
                    // saved, kv stays null and the event is logged without "kv".
                    kv = AeAgent.eventBeginData.get(key);
                    AeAgent.eventBeginData.remove(key);
                }
                AeAgent.onKVEventDuration(ctx, category, action, kv, duration);
            } else {
                Logger.e("cannot find event start time.");
            }
        } else {
            Logger.e("category or action cannot be empty.");
        }
    }

    /**
     * report customized error with detail information
     * 
     * @param ctx
     * @param error detail error message
     */
    public static void reportError(Context ctx, String error) {
        // An empty type is passed, and the two-string overload then leaves out the "type" field.
        reportError(ctx, error, "");
    }

    /**
     * report customized error with type and detail information
     * 
     * @param ctx
     * @param error detail error message
     * @param type error type
     */
    public static void reportError(Context ctx, String error, String type) {
        try {
            // A null or empty message writes nothing and does not advance the flush counter.
            if (!StringUtil.isEmpty(error)) {
                String sessionId = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                JSONObject json = new JSONObject();
                json.put("sid", sessionId);
                json.put("time", new Date().getTime());
                json.put("error", error);
                if (!StringUtil.isEmpty(type)) {
                    json.put("type", type);
                }

                JSONObject errorJson = new JSONObject();
                // Errors are wrapped as {"error": {...}}, so the key "error" is both the wrapper
                // and the message field inside it.
                errorJson.put("error", json);
                new Thread(new LogWriterThread(ctx, AeAgent.mutex, errorJson.toString())).start();

                // 每多少条logFlush一次
                synchronized(AeAgent.logCountMutex) {
                    AeAgent.logCount++;
                    if (AeAgent.logCount > 200) {
                        new Thread(new LogFlushThread(ctx, AeAgent.mutex)).start();
                        AeAgent.logCount = 0;
                    }
                }
            } else {
                Logger.e("error cannot be null.");
            }
        } catch(Exception e) {
            Logger.w("error while log error", e);
        }
    }

    /**
     * report customized error with type and detail information
     * 
     * @param ctx
     * @param type error type
     * @param throwable throwable error object
     */
    public static void reportError(Context ctx, String type, Throwable throwable) {
        // In this overload the type comes before the throwable, while the two-string overload
        // takes the message first and then the type. The stack trace text becomes the message.
        reportError(ctx, StringUtil.getStackTraceAsString(throwable), type);
    }

    /**
     * report customized error with throwable error object
     * 
     * @param ctx
     * @param throwable throwable error object
     */
    public static void reportError(Context ctx, Throwable throwable) {
        // The stack trace text becomes the message, and the two-string overload then omits the
        // type.
        reportError(ctx, StringUtil.getStackTraceAsString(throwable));
    }
    
    /**
     * 强制flush日志
     * 
     * @param ctx
     */
    public static void flush(Context ctx) {
        // The flush is started and the counter reset under the same lock as the automatic flush,
        // so counting toward the next 200 starts fresh.
        synchronized(AeAgent.logCountMutex) {
            new Thread(new LogFlushThread(ctx, AeAgent.mutex)).start();
            AeAgent.logCount = 0;
        }
    }

    /**
     * log user level is upgrade
     * 
     * @param ctx
     * @param level user level
     */
    public static void upgradeLevel(Context ctx, int level) {
        // Passing 0 as the old level keeps "old_level" out of the record.
        upgradeLevel(ctx, level, 0);
    }

    /**
     * log user level is upgrade
     * 
     * @param ctx
     * @param level user level
     * @param oldInvalidLevel old level, used only when >0
     */
    public static void upgradeLevel(Context ctx, int level, int oldInvalidLevel) {
        try {
            String sessionId = SharedPreferencesUtil.getInstance(ctx).getString("sid");
            String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
            // A missing user id is replaced by "0" with a warning, so level records always carry a
            // "user_id".
            if (StringUtil.isEmpty(userId)) {
                userId = "0";
                Logger.w("cannot get userId when call upgradeLevel, setUserId default 0");
            }
            JSONObject eventJson = new JSONObject();
            eventJson.put("sid", sessionId);
            eventJson.put("time", new Date().getTime());
            eventJson.put("user_id", userId);
            eventJson.put("level", level);
            // The old level goes under its own key, and only when it is positive.
            if (oldInvalidLevel > 0) {
                eventJson.put("old_level", oldInvalidLevel);
            }

            JSONObject json = new JSONObject();
            json.put("level_up", eventJson);
            // Level changes are wrapped as {"level_up": {...}} and go through the same writer and
            // flush counter as events.
            new Thread(new LogWriterThread(ctx, AeAgent.mutex, json.toString())).start();

            // 每多少条logFlush一次
            synchronized(AeAgent.logCountMutex) {
                AeAgent.logCount++;
                if (AeAgent.logCount > 200) {
                    new Thread(new LogFlushThread(ctx, AeAgent.mutex)).start();
                    AeAgent.logCount = 0;
                }
            }
        } catch(Exception e) {
            Logger.w("error while log upgradeLevel", e);
        }
    }

    /**
     * log a charge request
     * 
     * @param ctx
     * @param orderId order id
     * @param orderName order name
     * @param amountOfMoney amount of money
     * @param currencyType currency type
     * @param gameGold amount of game gold or other type of things
     * @param paymentType payment type
     */
    public static void onChargeRequest(Context ctx, String orderId, String orderName,
            int amountOfMoney, int currencyType, int gameGold, int paymentType) {
        CurrencyType ct = null;
        // Integer codes map 0 to CNY, 1 to USD and 2 to EUR. Any other code, for example 7, falls
        // back to CNY.
        switch (currencyType) {
            case 0:
                ct = CurrencyType.CNY;
                break;
            case 1:
                ct = CurrencyType.USD;
                break;
            case 2:
                ct = CurrencyType.EUR;
                break;
            default:
                ct = CurrencyType.CNY;
                break;
        }
        PaymentType pt = null;
        // Codes 0 to 4 pick a specific payment type. Any other value, including negatives, becomes
        // OTHER.
        switch (paymentType) {
            case 0:
                pt = PaymentType.TENPAY;
                break;
            case 1:
                pt = PaymentType.ALIPAY;
                break;
            case 2:
                pt = PaymentType.PAYPAL;
                break;
            case 3:
                pt = PaymentType.ONLINE_BANKING;
                break;
            case 4:
                pt = PaymentType.CREDIT;
                break;
            default:
                pt = PaymentType.OTHER;
                break;
        }
        onChargeRequest(ctx, orderId, orderName, amountOfMoney, ct, gameGold, pt);
    }

    public static void onChargeRequest(Context ctx, String orderId, String orderName,
            int amountOfMoney, CurrencyType currencyType, int gameGold, PaymentType paymentType) {
        try {
            // Only orderId is checked. A null or empty order id logs an error and writes nothing.
            if (checkNotNull(orderId)) {
                String sessionId = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
                if (StringUtil.isEmpty(userId)) {
                    userId = "0";
                    Logger.w("cannot get userId when call onChargeRequest, setUserId default 0");
                }
                JSONObject chargeRequest = new JSONObject();
                chargeRequest.put("sid", sessionId);
                chargeRequest.put("time", new Date().getTime());
                chargeRequest.put("user_id", userId);
                chargeRequest.put("order_id", orderId);
                // A null orderName is not rejected. With the JSON library in use, putting a null
                // value removes the key, so the record then has no "order_name".
                chargeRequest.put("order_name", orderName);
                chargeRequest.put("currency_amount", amountOfMoney);
                // A null currencyType or paymentType makes toString throw. The catch below turns
                // that into a warning, and no record is written.
                chargeRequest.put("currency_type", currencyType.toString());
                chargeRequest.put("vc_amount", gameGold);
                chargeRequest.put("payment_type", paymentType.toString());

                JSONObject json = new JSONObject();
                json.put("charge_request", chargeRequest);
                new Thread(new LogWriterThread(ctx, AeAgent.mutex, json.toString())).start();

                // 每多少条logFlush一次
                synchronized(AeAgent.logCountMutex) {
                    AeAgent.logCount++;
                    if (AeAgent.logCount > 200) {
                        new Thread(new LogFlushThread(ctx, AeAgent.mutex)).start();
                        AeAgent.logCount = 0;
                    }
                }
            } else {
                Logger.e("orderId cannot be null onChargeRequest.");
            }
        } catch(Exception e) {
            Logger.w("error while log onChargeRequest", e);
        }
    }

    /**
     * log a charge success
     * 
     * @param ctx
     * @param orderId order id
     */
    public static void onChargeSuccess(Context ctx, String orderId) {
        try {
            // Success records carry only the session, user, time and order id. Matching them to a
            // charge request relies on the same order id.
            if (checkNotNull(orderId)) {
                String sessionId = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
                if (StringUtil.isEmpty(userId)) {
                    userId = "0";
                    Logger.w("cannot get userId when call onChargeSuccess, setUserId default 0");
                }
                JSONObject chargeSuccess = new JSONObject();
                chargeSuccess.put("sid", sessionId);
                chargeSuccess.put("time", new Date().getTime());
                chargeSuccess.put("user_id", userId);
                chargeSuccess.put("order_id", orderId);

                JSONObject json = new JSONObject();
                json.put("charge_success", chargeSuccess);
                new Thread(new LogWriterThread(ctx, AeAgent.mutex, json.toString())).start();

                // 每多少条logFlush一次
                synchronized(AeAgent.logCountMutex) {
                    AeAgent.logCount++;
                    if (AeAgent.logCount > 200) {
                        new Thread(new LogFlushThread(ctx, AeAgent.mutex)).start();
                        AeAgent.logCount = 0;
                    }
                }
            } else {
                Logger.e("orderId cannot be null onChargeSuccess.");
            }
        } catch(Exception e) {
            Logger.w("error while log onChargeSuccess", e);
        }
    }

    /**
     * log virtual currency reward
     * 
     * @param ctx
     * @param gameGold amount of game gold or other type of things
     * @param reason reward reason
     */
    public static void onVCReward(Context ctx, int gameGold, String reason) {
        onVCReward(ctx, gameGold, reason, null);
    }

    /**
     * log virtual currency reward
     * 
     * @param ctx
     * @param gameGold amount of game gold or other type of things
     * @param reason reward reason
     * @param type reward type
     */
    public static void onVCReward(Context ctx, int gameGold, String reason, String type) {
        try {
            // reason must be non-empty. type is optional and is added only when non-empty.
            if (checkNotNull(reason)) {
                String sessionId = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
                if (StringUtil.isEmpty(userId)) {
                    userId = "0";
                    Logger.w("cannot get userId when call onVCReward, setUserId default 0");
                }
                JSONObject vcReward = new JSONObject();
                vcReward.put("sid", sessionId);
                vcReward.put("time", new Date().getTime());
                vcReward.put("user_id", userId);
                vcReward.put("reason", reason);
                // The amount is written as given, with no sign or range check, so zero and
                // negative values are recorded too.
                vcReward.put("vc_amount", gameGold);
                if (!StringUtil.isEmpty(type)) {
                    vcReward.put("type", type);
                }

                JSONObject json = new JSONObject();
                json.put("vc_reward", vcReward);
                new Thread(new LogWriterThread(ctx, AeAgent.mutex, json.toString())).start();

                // 每多少条logFlush一次
                synchronized(AeAgent.logCountMutex) {
                    AeAgent.logCount++;
                    if (AeAgent.logCount > 200) {
                        new Thread(new LogFlushThread(ctx, AeAgent.mutex)).start();
                        AeAgent.logCount = 0;
                    }
                }
            } else {
                Logger.e("reason cannot be null onVCReward.");
            }
        } catch(Exception e) {
            Logger.w("error while log onVCReward", e);
        }
    }

    /**
     * log item purchase logging
     * 
     * @param ctx
     * @param itemType purchased item type
     * @param itemCount purchased item count
     * @param totalVIC total VIC count
     * @param orderId buy order id
     */
    public static void onPurchase(Context ctx, String itemType, int itemCount, int totalVIC,
            String orderId) {
        try {
            // itemType is required. An empty orderId is allowed and simply leaves "order_id" out.
            if (checkNotNull(itemType)) {
                String sessionId = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
                if (StringUtil.isEmpty(userId)) {
                    userId = "0";
                    Logger.w("cannot get userId when call onPurchase, setUserId default 0");
                }
                JSONObject purchase = new JSONObject();
                purchase.put("sid", sessionId);
                purchase.put("time", new Date().getTime());
                purchase.put("user_id", userId);
                purchase.put("item", itemType);
                purchase.put("number", itemCount);
                purchase.put("total_vc_amount", totalVIC);
                if (!StringUtil.isEmpty(orderId)) {
                    purchase.put("order_id", orderId);
                }

                JSONObject json = new JSONObject();
                json.put("purchase", purchase);
                new Thread(new LogWriterThread(ctx, AeAgent.mutex, json.toString())).start();

                // 每多少条logFlush一次
                synchronized(AeAgent.logCountMutex) {
                    AeAgent.logCount++;
                    if (AeAgent.logCount > 200) {
                        new Thread(new LogFlushThread(ctx, AeAgent.mutex)).start();
                        AeAgent.logCount = 0;
                    }
                }
            } else {
                Logger.e("item cannot be null onPurchase.");
            }
        } catch(Exception e) {
            Logger.w("error while log onPurchase", e);
        }
    }

    /**
     * log item purchase logging
     * 
     * @param ctx
     * @param itemType purchased item type
     * @param itemCount purchased item count
     * @param totalVIC total VIC count
     */
    public static void onPurchase(Context ctx, String itemType, int itemCount, int totalVIC) {
        // Delegates with a null order id, so the purchase record has no "order_id".
        onPurchase(ctx, itemType, itemCount, totalVIC, null);
    }

    /**
     * log simple item use logging with 1 item use
     * 
     * @param ctx
     * @param itemType used item type
     */
    public static void onItemUse(Context ctx, String itemType) {
        // Records a use count of 1.
        onItemUse(ctx, itemType, 1);
    }

    /**
     * log item use logging
     * 
     * @param ctx
     * @param itemType used item type
     * @param itemCount used item count
     */
    public static void onItemUse(Context ctx, String itemType, int itemCount) {
        try {
            // itemCount is not checked, so zero or negative counts are written as given.
            if (checkNotNull(itemType)) {
                String sessionId = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
                if (StringUtil.isEmpty(userId)) {
                    userId = "0";
                    Logger.w("cannot get userId when call onItemUse, setUserId default 0");
                }
                JSONObject itemUse = new JSONObject();
                itemUse.put("sid", sessionId);
                itemUse.put("time", new Date().getTime());
                itemUse.put("user_id", userId);
                itemUse.put("item", itemType);
                itemUse.put("number", itemCount);

                JSONObject json = new JSONObject();
                json.put("item_use", itemUse);
                new Thread(new LogWriterThread(ctx, AeAgent.mutex, json.toString())).start();

                // 每多少条logFlush一次
                synchronized(AeAgent.logCountMutex) {
                    AeAgent.logCount++;
                    if (AeAgent.logCount > 200) {
                        new Thread(new LogFlushThread(ctx, AeAgent.mutex)).start();
                        AeAgent.logCount = 0;
                    }
                }
            } else {
                Logger.e("item cannot be null onItemUse.");
            }
        } catch(Exception e) {
            Logger.w("error while log onItemUse", e);
        }
    }

    /**
     * log mission beginning
     * 
     * @param ctx
     * @param mission mission entity
     */
    public static void onMissionBegin(Context ctx, String mission) {
        try {
            // Only a non-empty mission name is required. The start record is wrapped under
            // "mission_start".
            if (checkNotNull(mission)) {
                String sessionId = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
                if (StringUtil.isEmpty(userId)) {
                    userId = "0";
                    Logger.w("cannot get userId when call onMissionBegin, setUserId default 0");
                }
                JSONObject missionBegin = new JSONObject();
                missionBegin.put("sid", sessionId);
                missionBegin.put("time", new Date().getTime());
                missionBegin.put("user_id", userId);
                missionBegin.put("mission", mission);

                JSONObject json = new JSONObject();
                json.put("mission_start", missionBegin);
                new Thread(new LogWriterThread(ctx, AeAgent.mutex, json.toString())).start();

                // 每多少条logFlush一次
                synchronized(AeAgent.logCountMutex) {
                    AeAgent.logCount++;
                    if (AeAgent.logCount > 200) {
                        new Thread(new LogFlushThread(ctx, AeAgent.mutex)).start();
                        AeAgent.logCount = 0;
                    }
                }
            } else {
                Logger.e("mission cannot be null onMissionBegin.");
            }
        } catch(Exception e) {
            Logger.w("error while log onMissionBegin", e);
        }
    }

    /**
     * log mission complete successfully
     * 
     * @param ctx
     * @param mission mission entity
     */
    public static void onMissionSuccess(Context ctx, String mission) {
        try {
            // Same checks as onMissionBegin. The record is wrapped under "mission_success".
            if (checkNotNull(mission)) {
                String sessionId = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
                if (StringUtil.isEmpty(userId)) {
                    userId = "0";
                    Logger.w("cannot get userId when call onMissionSuccess, setUserId default 0");
                }
                JSONObject missionSuccess = new JSONObject();
                missionSuccess.put("sid", sessionId);
                missionSuccess.put("time", new Date().getTime());
                missionSuccess.put("user_id", userId);
                missionSuccess.put("mission", mission);

                JSONObject json = new JSONObject();
                json.put("mission_success", missionSuccess);
                new Thread(new LogWriterThread(ctx, AeAgent.mutex, json.toString())).start();

                // 每多少条logFlush一次
                synchronized(AeAgent.logCountMutex) {
                    AeAgent.logCount++;
                    if (AeAgent.logCount > 200) {
                        new Thread(new LogFlushThread(ctx, AeAgent.mutex)).start();
                        AeAgent.logCount = 0;
                    }
                }
            } else {
                Logger.e("mission cannot be null onMissionSuccess.");
            }
        } catch(Exception e) {
            Logger.w("error while log onMissionSuccess", e);
        }
    }

    /**
     * log mission complete failed
     * 
     * @param ctx
     * @param mission mission entity
     * @param reason failed reason
     */
    public static void onMissionFailed(Context ctx, String mission, String reason) {
        try {
            // Only mission is checked. A null reason is accepted, and because putting null removes
            // the key, that record has no "reason".
            if (checkNotNull(mission)) {
                String sessionId = SharedPreferencesUtil.getInstance(ctx).getString("sid");
                String userId = SharedPreferencesUtil.getInstance(ctx).getString("user_id");
                if (StringUtil.isEmpty(userId)) {
                    userId = "0";
                    Logger.w("cannot get userId when call onMissionFailed, setUserId default 0");
                }
                JSONObject missionFailed = new JSONObject();
                missionFailed.put("sid", sessionId);
                missionFailed.put("time", new Date().getTime());
                missionFailed.put("user_id", userId);
                missionFailed.put("mission", mission);
                missionFailed.put("reason", reason);

                JSONObject json = new JSONObject();
                json.put("mission_failed", missionFailed);
                new Thread(new LogWriterThread(ctx, AeAgent.mutex, json.toString())).start();

                // 每多少条logFlush一次
                synchronized(AeAgent.logCountMutex) {
                    AeAgent.logCount++;
                    if (AeAgent.logCount > 200) {
                        new Thread(new LogFlushThread(ctx, AeAgent.mutex)).start();
                        AeAgent.logCount = 0;
                    }
                }
            } else {
                Logger.e("mission cannot be null onMissionFailed.");
            }
        } catch(Exception e) {
            Logger.w("error while log onMissionFailed", e);
        }
    }

    /**
     * Returns false at the first null or empty string and true otherwise. A call with no arguments
     * also returns true.
     */
    private static boolean checkNotNull(String... strArray) {
        boolean result = true;
        for (String str : strArray) {
            if (StringUtil.isEmpty(str)) {
                result = false;
                break;
            }
        }
        return result;
    }
    
    /**
     * Takes effect only for trackPageBegin calls made after it, since the handler is installed
     * there.
     */
    public static void enableAutoCatchException() {
        AeAgent.isAutoCatchException = true;
    }

}
