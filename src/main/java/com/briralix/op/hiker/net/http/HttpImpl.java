/*
 * Sends the legacy API's requests through one lazily built HttpClient and turns each reply into a
 * NetResultVo. Each public call first rewrites its URL through serverUrl and builds a body where
 * one is needed. It then hands the request to execute, which checks the network, runs the request
 * and fills in the result. Network faults, exceptions while sending and file read errors come back
 * as a NetResultVo with NETWORK_UNREACHABLE and a message, not as exceptions. getInstance and
 * getClient are synchronized, so the shared instance and its client are each built once across
 * threads.
 */
package com.briralix.op.hiker.net.http;

import android.util.Log;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.http.HttpUtils;
import com.briralix.op.hiker.util.BuildConfig;
import com.briralix.op.hiker.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The legacy API's HTTP calls. One client serves every call, so a session cookie set by the
 * server is kept. The reply's HTTP status is turned into the NetResult codes: 200 gives
 * NetResult.SUCCESS_CODE, 401 UNAUTH_CODE, 404 NOTFOUND_CODE, no network or an I/O failure
 * NETWORK_UNREACHABLE, and any other status SERVE_INTERNAL_ERROR_CODE. When the hiker.server
 * setting is present (see BuildConfig), each call goes to that server with the same path. A
 * signed-in user's access token goes along as the access_token query parameter, as on the REST API.
 */
public class HttpImpl implements Http {

    private static final String TAG = "HttpImpl";

    /**
     * Written before each part and, with a trailing --, after the last one; the Content-Type
     * header names it so the server can split the body.
     */
    private static final String BOUNDARY = "----HikerLegacyUpload";

    /**
     * Built on the first getInstance call and kept for the life of the process.
     */
    private static HttpImpl instance;

    /**
     * Null until getClient first runs; after that, every request goes through this one client.
     */
    private HttpClient mClient;

    /**
     * Synchronized so two threads calling at once cannot each build an instance.
     */
    public static synchronized HttpImpl getInstance() {
        if (instance == null) {
            instance = new HttpImpl();
        }
        return instance;
    }

    @Override
    public NetResultVo postRequest(String url, JSONObject param) {
        HttpPost post = new HttpPost(serverUrl(url));
        // A null param sends a POST with no body; otherwise the JSON text goes out as UTF-8 with a
        // JSON content type.
        if (param != null) {
            StringEntity entity = new StringEntity(param.toString(), "UTF-8");
            entity.setContentType("application/json; charset=UTF-8");
            post.setEntity(entity);
        }
        return execute(post);
    }

    @Override
    public NetResultVo postRequestWithString(String url, String param) {
        HttpPost post = new HttpPost(serverUrl(url));
        // Same as postRequest, but the body is already text and is sent as it is under the JSON
        // content type, whether or not it holds valid JSON.
        if (param != null) {
            StringEntity entity = new StringEntity(param, "UTF-8");
            entity.setContentType("application/json; charset=UTF-8");
            post.setEntity(entity);
        }
        return execute(post);
    }

    @Override
    public NetResultVo getRequest(String url) {
        return execute(new HttpGet(serverUrl(url)));
    }

    @Override
    public NetResultVo deleteRequest(String url) {
        return execute(new HttpDelete(serverUrl(url)));
    }

    /**
     * Sends each file as a multipart part named by its key.
     */
    @Override
    public NetResultVo postFileRequest(String url, Map<String, File> files) {
        // The whole body is built in memory before sending, so memory use grows with the total
        // size of all files.
        HttpPost post = new HttpPost(serverUrl(url));
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Parts follow the map's iteration order; each is the boundary line, the part headers,
            // a blank line, the raw file bytes and a closing CRLF.
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes("UTF-8"));
                // Opened per file and closed in finally, so a read error still releases the file
                // before the IOException ends the whole upload.
                InputStream in = new FileInputStream(file);
                try {
                    // Copies in 8 KB chunks, writing only the bytes each read filled: a
                    // 10,000-byte file goes in as 8,192 and then 1,808.
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        body.write(buffer, 0, count);
                    }
                } finally {
                    in.close();
                }
                body.write("\r\n".getBytes("UTF-8"));
            }
            // The closing boundary tells the server that no parts follow; an empty map gives a
            // body of only this line.
            body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
            entity.setContentType("multipart/form-data; boundary=" + BOUNDARY);
            post.setEntity(entity);
        } catch (IOException e) {
            // A missing or unreadable file is reported with the same code as a lost network, and
            // no request is sent.
            return failure(NetResult.NETWORK_UNREACHABLE, e);
        }
        return execute(post);
    }

    /**
     * The URL on the server that the hiker.server setting names. The signed-in user's access
     * token goes with it, as the server knows the user by it.
     */
    private static String serverUrl(String url) {
        String server = BuildConfig.toServerUrl(url);
        String token = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        // A null or empty token leaves the URL unchanged, so calls made while signed out carry no
        // access_token.
        if (token == null || token.isEmpty()) {
            return server;
        }
        // Joins with & when the URL already has a query and with ? otherwise: /a?x=1 becomes
        // /a?x=1&access_token=T, and /a becomes /a?access_token=T.
        return server + (server.contains("?") ? "&" : "?") + "access_token=" + token;
    }

    private NetResultVo execute(HttpUriRequest request) {
        // Checked before any I/O, so with no network the call returns at once without building or
        // using the client.
        if (!NetworkUtils.isNetWorkAvailable(HiKingApp.getContext())) {
            NetResultVo vo = new NetResultVo();
            vo.setStatusCode(NetResult.NETWORK_UNREACHABLE);
            vo.setErrorMessage("Network is unavailable.");
            return vo;
        }
        try {
            HttpResponse response = getClient().execute(request);
            int status = response.getStatusLine().getStatusCode();
            // A reply with no entity gives an empty body; the body is read fully as UTF-8 before
            // the status is looked at.
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            NetResultVo vo = new NetResultVo();
            // The body is kept on every reply, and on any non-200 status it is also copied to the
            // error message, so callers can read the server's error text either way.
            vo.setResponseMessage(body);
            // Only exactly 200 counts as success; any other status, 201 and 204 included, falls to
            // the else branch.
            if (status == 200) {
                vo.setStatusCode(NetResult.SUCCESS_CODE);
            } else {
                vo.setErrorMessage(body);
                if (status == 401) {
                    vo.setStatusCode(NetResult.UNAUTH_CODE);
                } else if (status == 404) {
                    vo.setStatusCode(NetResult.NOTFOUND_CODE);
                } else {
                    vo.setStatusCode(NetResult.SERVE_INTERNAL_ERROR_CODE);
                }
            }
            return vo;
        } catch (Exception e) {
            return failure(NetResult.NETWORK_UNREACHABLE, e);
        }
    }

    /**
     * Logs the exception and builds a failed result; String.valueOf turns a null message into the
     * text "null", so the error message is never null.
     */
    private NetResultVo failure(int code, Exception e) {
        Log.w(TAG, "request failed: " + e);
        NetResultVo vo = new NetResultVo();
        vo.setStatusCode(code);
        vo.setErrorMessage(String.valueOf(e.getMessage()));
        return vo;
    }

    /**
     * Built lazily under the instance lock; if HttpUtils.getHttpClient throws, mClient stays null
     * and the next call tries again.
     */
    private synchronized HttpClient getClient() throws Exception {
        if (mClient == null) {
            mClient = HttpUtils.getHttpClient();
        }
        return mClient;
    }
}
