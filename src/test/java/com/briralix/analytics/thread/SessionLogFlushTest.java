/*
 * Tests how the analytics threads cache records and send them to a collector, using a local HTTP
 * server in place of the real one. Each test runs the threads' run methods on the test thread, so
 * every write, session change and flush finishes before the next line; only the upgrade record is
 * written on a thread of its own. setUp clears the preferences singleton and points
 * Constants.SERVER_URL at the server, and tearDown restores the URL. The server records each
 * request body as JSON and answers with the status in mStatus, so a test can make sends fail.
 */
package com.briralix.analytics.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.briralix.analytics.AeAgent;
import com.briralix.analytics.util.Constants;
import com.briralix.analytics.util.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A session that times out is closed with a terminate record, and the cached records reach the
 * collector in one request, after which the cache is empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SessionLogFlushTest {

    private HttpServer mServer;

    /**
     * Each request body the server received, in order of arrival; the server's handler threads add
     * to it.
     */
    private final List<JSONObject> mRequests = new ArrayList<JSONObject>();

    /**
     * The status the server answers with; 500 makes a send fail, so the records should stay
     * cached.
     */
    private int mStatus = 200;

    /**
     * The URL from before setUp, put back by tearDown so later tests see the usual value.
     */
    private String mServerUrl;

    @Before
    public void setUp() throws Exception {
        // The app keeps one preferences holder per process; each test has a new application.
        Field instance = SharedPreferencesUtil.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {

            @Override
            public void handle(HttpExchange exchange) {
                try {
                    InputStream in = exchange.getRequestBody();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // read returns -1 at the end of the body, which ends the loop.
                    for (int n; (n = in.read(buf)) > 0;) {
                        out.write(buf, 0, n);
                    }
                    synchronized (mRequests) {
                        mRequests.add(new JSONObject(out.toString("UTF-8")));
                    }
                    // A length of -1 sends the status with no response body.
                    exchange.sendResponseHeaders(mStatus, -1);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                } finally {
                    exchange.close();
                }
            }
        });
        mServer.start();
        mServerUrl = Constants.SERVER_URL;
        Constants.SERVER_URL = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/__ae.gif";
    }

    @After
    public void tearDown() {
        Constants.SERVER_URL = mServerUrl;
        mServer.stop(0);
    }

    @Test
    public void timedOutSessionIsTerminatedAndFlushed() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Object mutex = new Object();

        // run rather than start, so the session exists before its id is read on the next line.
        new SessionInitThread(ctx, mutex, 30).run();
        String firstSid = SharedPreferencesUtil.getInstance(ctx).getString(Constants.SESSION_ID);
        new LogWriterThread(ctx, mutex, "{\"event\":{\"category\":\"c\",\"action\":\"a\"}}").run();
        new SessionEndThread(ctx, mutex, "com.example.Page").run();
        // Ending a page only caches; nothing is sent while the session lasts.
        assertTrue(mRequests.isEmpty());

        // The last page ended long ago: the next page starts a new session.
        SharedPreferencesUtil.getInstance(ctx).putLong(Constants.LAST_SESSION, System.currentTimeMillis() - 60000);
        // Both times are set a minute back, so the init below finds the first session timed out,
        // closes it and sends the cache.
        SharedPreferencesUtil.getInstance(ctx).putLong(SessionInitThread.PAGE_START_TIME, System.currentTimeMillis() - 61000);
        mStatus = 200;
        new SessionInitThread(ctx, mutex, 30).run();

        assertEquals(1, mRequests.size());
        JSONObject request = mRequests.get(0);
        assertTrue(request.has(Constants.CLIENT_INFO));
        JSONArray body = request.getJSONArray(Constants.BODY);
        // The first session's launch, the event and the terminate record, in the order they were
        // written.
        assertEquals(3, body.length());
        assertEquals(firstSid, body.getJSONObject(0).getJSONObject(Constants.LAUNCH).getString(Constants.SESSION_ID));
        assertTrue(body.getJSONObject(1).has(Constants.EVENT));
        JSONObject terminate = body.getJSONObject(2).getJSONObject(Constants.TERMINATE);
        assertEquals(firstSid, terminate.getString(Constants.SESSION_ID));
        assertEquals("com.example.Page",
                terminate.getJSONArray(Constants.PAGES).getJSONObject(0).getString(Constants.ACTION));

        String newSid = SharedPreferencesUtil.getInstance(ctx).getString(Constants.SESSION_ID);
        // After the flush the init has begun a second session with its own id.
        assertFalse(firstSid.equals(newSid));
    }

    @Test
    public void anUpgradeRecordsTheNewAndTheOldLevel() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The loop waits up to 50 rounds of 100 ms, flushing each round, and stops at the first
        // request.
        AeAgent.upgradeLevel(ctx, 5, 3);
        // The record is written on a thread of its own: flush until it has arrived.
        for (int i = 0; i < 50 && mRequests.isEmpty(); i++) {
            Thread.sleep(100);
            new LogFlushThread(ctx, new Object()).run();
        }
        JSONObject levelUp = mRequests.get(0).getJSONArray(Constants.BODY).getJSONObject(0)
                .getJSONObject(Constants.LEVEL_UP);
        assertEquals(5, levelUp.getInt(Constants.LEVEL));
        assertEquals(3, levelUp.getInt(Constants.OLD_LEVEL));
    }

    @Test
    public void recordsStayWhenTheCollectorFails() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Object mutex = new Object();
        new LogWriterThread(ctx, mutex, "{\"error\":{\"error\":\"boom\"}}").run();

        // The failed send still reaches the server and counts as the first request.
        mStatus = 500;
        new LogFlushThread(ctx, mutex).run();
        mStatus = 200;
        new LogFlushThread(ctx, mutex).run();

        assertEquals(2, mRequests.size());
        assertEquals("boom", mRequests.get(1).getJSONArray(Constants.BODY).getJSONObject(0)
                .getJSONObject(Constants.ERROR).getString(Constants.ERROR));
        // A third flush sends nothing, so the cache was emptied only after the successful send.
        new LogFlushThread(ctx, mutex).run();
        assertEquals(2, mRequests.size());
    }
}
