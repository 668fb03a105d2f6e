// Stand-in for the Tuisongbao push SDK (com.tuisongbao.android.service.NotificationIntentService):
// the service that hears the push service. An intent with the action ACTION_MESSAGE carries a
// message (its string extras become the data map), ACTION_REGISTERED a registration (extras
// "registrationId" and "service"), ACTION_ERROR an error (extra "errorCode"). No push service runs
// here, so only such intents sent to the app's subclass reach it.
package com.tuisongbao.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

public abstract class NotificationIntentService extends IntentService {

    public static final String ACTION_MESSAGE = "com.tuisongbao.android.intent.MESSAGE";
    public static final String ACTION_REGISTERED = "com.tuisongbao.android.intent.REGISTERED";
    public static final String ACTION_ERROR = "com.tuisongbao.android.intent.ERROR";

    public NotificationIntentService() {
        super("NotificationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            HashMap<String, String> data = new HashMap<String, String>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value != null) {
                        data.put(key, String.valueOf(value));
                    }
                }
            }
            onMessageDelivered(context, data);
        } else if (ACTION_REGISTERED.equals(intent.getAction())) {
            onRegistered(context, intent.getStringExtra("registrationId"), intent.getStringExtra("service"));
        } else if (ACTION_ERROR.equals(intent.getAction())) {
            onError(context, intent.getStringExtra("errorCode"));
        }
    }

    protected void onMessageDelivered(Context context, HashMap<String, String> data) {
    }

    protected void onRegistered(Context context, String registrationId, String service) {
    }

    protected void onError(Context context, String errorCode) {
    }

    /** True when the app shows its own notifications. */
    protected boolean silentNotification() {
        return false;
    }
}
