/*
 * Starts a JDK HttpServer on the port of BuildConfig.getServer() before each test and stops it
 * after, so the request's real connection reaches it. Each test installs one handler through
 * answer and sends the activity request through send. As soon as doRequest returns, the test reads
 * the status and fields that HttpResponse wrote into the ActivityCollectorInfo. It also reads the
 * query string the handler recorded, or the broadcasts Robolectric captured on the application.
 */
package com.briralix.op.hiker.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.briralix.op.hiker.http.collector.model.ActivityCollectorInfo;
import com.briralix.op.hiker.http.request.ActivityRequest;
import com.briralix.op.hiker.util.BuildConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * HttpRequest.doRequest against a local server at the "hiker.server" setting, with the activity
 * detail request as the detail screen sends it. Only the request's own path gets the reply under
 * test; any other path is answered 404.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /**
     * The path for activity id 42. It must match the id passed in send(), or every test would see
     * the 404 branch.
     */
    private static final String PATH = "/rest/v3/activity/42";

    private HttpServer server;
    private String query;

    @Before
    public void startServer() throws Exception {
        int port = new URL(BuildConfig.getServer()).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.start();
    }

    @After
    public void stopServer() {
        // server stays null if create threw, and this check keeps the teardown from failing on
        // that.
        if (server != null) {
            server.stop(0);
        }
    }

    private void answer(final int code, final String body, final String errorMessage) {
        // A context at "/" catches every path, so stray requests are answered 404 instead of going
        // unanswered.
        server.createContext("/", exchange -> {
            boolean mine = PATH.equals(exchange.getRequestURI().getPath());
            // Records the raw query of the most recent request, for the assertions on the
            // parameters.
            query = exchange.getRequestURI().getRawQuery();
            if (mine && errorMessage != null) {
                // The error header goes only on replies for the tested path.
                exchange.getResponseHeaders().add("X-Error-Message", errorMessage);
            }
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // -1 tells HttpExchange there is no body, while 0 would mean chunked. For example, the
            // 401 case with a null body sends -1.
            exchange.sendResponseHeaders(mine ? code : 404, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private ActivityCollectorInfo send() {
        ActivityCollectorInfo collector = new ActivityCollectorInfo();
        // The request is built with id 42 and token "tok", which the assertions below look for in
        // the path and the query.
        new ActivityRequest(42, "tok").doRequest(new HttpResponse(collector), false);
        return collector;
    }

    private List<String> broadcastActions() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> actions = new ArrayList<String>();
        // Lists every broadcast the application sent during this test, in order.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void okReplyFillsCollectorFromFilledPath() {
        answer(200, "{\"id\":42,\"title\":\"Huangshan\",\"comment_count\":3}", null);

        ActivityCollectorInfo collector = send();

        assertEquals(HttpResponse.STATUS_SUCCESS, collector.getStatus());
        assertEquals(42, collector.getId());
        assertEquals("Huangshan", collector.getTitle());
        assertEquals(3, collector.getComment_count());
        // The leading "&" shows that access_token is appended after other parameters, not first.
        assertTrue(query, query.contains("&access_token=tok"));
        assertTrue(query, query.contains("&device_type=2"));
    }

    @Test
    public void notFoundGivesNotFoundStatus() {
        answer(404, "{}", null);

        // A 404 on the tested path maps to the not-found status.
        assertEquals(HttpResponse.STATUS_REQUEST_DATA_NOT_FOUND, send().getStatus());
    }

    @Test
    public void unauthorizedGivesAuthFailedAndBroadcasts401() {
        answer(401, null, null);

        assertEquals(HttpResponse.STATUS_USRE_AUTH_FAILED, send().getStatus());
        // A 401 gives the auth-failed status and exactly one broadcast, with action "401_action".
        assertEquals(List.of("401_action"), broadcastActions());
    }

    @Test
    public void forbiddenWithUpdateAckAsksHomeToUpdate() {
        // The update details travel as JSON in the X-Error-Message header of a 403 with no body.
        answer(403, null,
                "{\"ack\":990001,\"reason\":\"too old\",\"app_url\":\"http://127.0.0.1/hiker.apk\"}");

        assertEquals(HttpResponse.STATUS_APP_NEED_UPDATE, send().getStatus());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent home = sent.get(0);
        assertEquals("com.briralix.op.hiker.broadcaster.home.action", home.getAction());
        // The reason and the download URL from the header are copied into the home broadcast's
        // extras.
        assertEquals(2, home.getIntExtra("com.briralix.op.hiker.broadcaster.home.action.key", 0));
        assertEquals("too old", home.getStringExtra("com.briralix.op.hiker.home.update.reason"));
        assertEquals("http://127.0.0.1/hiker.apk",
                home.getStringExtra("com.briralix.op.hiker.home.update.url"));
    }
}
