/*
 * Sends HTTP requests for the app through a new Apache HttpClient built on every call, with fixed
 * connect and read timeouts, a TLS socket factory and a user agent made from the app version, the
 * device and the active network. There are two request families. The getHttp* methods return a
 * body string, a JSON value or null. doGet, doGetRequestPicture, doPost and doPostForm check
 * connectivity first and report the outcome, HTTP status, body and error text in an HttpResult.
 * Gzip-encoded 200 replies are inflated by hand, and the shared static state is a lazily loaded
 * status-to-message map and a multipart boundary fixed once at class load.
 */
package com.briralix.op.hiker.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.lib.log.SysLog;
import com.briralix.op.hiker.util.FileUtil;
import com.briralix.op.hiker.util.NetworkUtils;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; the one piece of mutable state is the lazily filled error map, and
 * the multipart constants are fixed once when the class initializes.
 */
public class HttpUtils {
    private static final String LOG_TAG = HttpUtils.class.getSimpleName();

    /**
     * Connect timeout of 8000 ms. It is used both in the HttpClient params and on the
     * HttpURLConnection in getHttpBitmap, and every request in the process shares the one static
     * value.
     */
    private static int CONNECTION_TIMEOUT = 1000 * 8;
    /**
     * Socket read timeout of 60000 ms. It applies to HttpClient requests only; getHttpBitmap and
     * getUrlImg never set a read timeout.
     */
    private static int READ_TIMEOUT = 1000 * 60;
    private static final String MULTIPART_FORM_DATA = "multipart/form-data";
    /**
     * Computed once during class initialization, so every multipart upload in the process uses the
     * same 11-character boundary. MP_BOUNDARY opens each part and END_MP_BOUNDARY closes the body.
     */
    private static final String BOUNDARY = HttpUtils.getBoundry();
    private static final String MP_BOUNDARY = "--" + BOUNDARY;
    private static final String END_MP_BOUNDARY = "--" + BOUNDARY + "--";
    
    /**
     * Maps a status code, as a decimal string, to a message read from the raw error_code resource;
     * it stays null until a load succeeds.
     */
    private static Map<String, String> mErrorCodeMap;
    
    /**
     * 根据返回的错误代码显示错误消息
     * @param status HTTP 状态
     * @return 错误信息
     */
    public static String getErrorMsg(int status) {
        // Starts as an empty string, so an unloadable map falls through to the localized
        // unknown-error text. The status is looked up by its decimal string, for example 404 as
        // the key "404".
        String errorMsg = "";
        
        Map<String, String> map = getErrorCodeMap();
        if (map != null) {
            String key = String.valueOf(status);
            errorMsg = map.get(key);
        }
        
        if (StrUtils.isEmpty(errorMsg)) {
            Context context = HiKingApp.getContext();
            errorMsg = context.getString(R.string.common_unknown_error);
        }
        
        return errorMsg;
    }
    
    private static Map<String, String> getErrorCodeMap() {
        // Loaded on first use and then kept for the life of the process. When parsing throws, the
        // field stays null and null is returned, so the next call reads the resource again.
        if (mErrorCodeMap == null) {
            Context context = HiKingApp.getContext();
            Resources res = context.getResources();
            InputStream in = res.openRawResource(R.raw.error_code);
            try {
                mErrorCodeMap = FileUtil.getMap(in);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        
        return mErrorCodeMap;
    }
    
    /**
     * 以POST方式连接
     * @param getUrl 连接路径
     * @param header HttpHeader参数
     * @param entity HttpEntity参数
     * @return JSONObject数据
     */
    public static JSONObject getHttpJSONObjectByPOSTMethod(String getUrl, Map<String, String> header, 
            Map<String, String> entity) {
        JSONObject jsonObj = null;
        
        // An empty URL skips the request and returns null. A non-200 status, a transport error or
        // a body that is not a JSON object also ends in null, and JSON parse errors are logged at
        // verbose level.
        if (!StrUtils.isEmpty(getUrl)) {
            try {
                // The entity map is sent as a URL-encoded form body by getHttpStringByPOSTMethod.
                String jsonStr = getHttpStringByPOSTMethod(getUrl, header, entity);
                if (!StrUtils.isEmpty(jsonStr)) {
					jsonObj = new JSONObject(jsonStr);
				}
            } catch (JSONException e) {
            	Log.v(LOG_TAG, "getHttpJSONObjectByPOSTMethod: " + e);
            }
        }
        
        return jsonObj;
    }
    
    /**
     * 以POST方式连接
     * @param getUrl 连接路径
     * @param header HttpHeader参数
     * @param entity HttpEntity参数
     * @return JSONArray数据
     */
    public static JSONArray getHttpJSONArrayByPOSTMethod(String getUrl, Map<String, String> header, 
            Map<String, String> entity) {
        JSONArray result = null;
        
        // Same null rules as the JSONObject variant, but the body must parse as a JSON array.
        if (!StrUtils.isEmpty(getUrl)) {
            try {
                String jsonStr = getHttpStringByPOSTMethod(getUrl, header, entity);
                if (!StrUtils.isEmpty(jsonStr)) {
					result = new JSONArray(jsonStr);
				}
            } catch (JSONException e) {
            	Log.v(LOG_TAG, "getHttpJSONArrayByPOSTMethod: " + e);
            }
        }
        
        return result;
    }
    
    /**
     * 以POST方式连接
     * @param getUrl 连接路径
     * @param header HttpHeader参数
     * @param entity HttpEntity参数
     * @return 返回的结果消息
     */
    public static String getHttpStringByPOSTMethod(String getUrl, Map<String, String> header, 
            Map<String, String> entity) {
        
        String result = null;
        
        // Returns the body only for status 200. Any other status leaves result null without
        // logging, and every exception is caught and logged, so null covers both a failed request
        // and a non-200 reply.
        if (!StrUtils.isEmpty(getUrl)) {
            try {
                HttpPost httpPost = new HttpPost(getUrl);
                // A new client and connection manager are built for this single request;
                // getHttpClient sets the timeouts, schemes and user agent.
                HttpClient httpclient = getHttpClient();
                
                // Headers go on first. A null or empty entity map leaves the POST without any
                // body.
                addHttpPostHeader(httpPost, header);
                setHttpPostEntityByFormData(httpPost, entity);
                
                HttpResponse httpResp = httpclient.execute(httpPost);
                if (httpResp.getStatusLine().getStatusCode() == 200) {
                    // EntityUtils decodes using the charset named in the response Content-Type,
                    // and uses ISO-8859-1 when none is named.
                    result = EntityUtils.toString(httpResp.getEntity());
                }
            } catch (UnsupportedEncodingException e) {
            	Log.v(LOG_TAG, "getHttpStringByPOSTMethod: " + e);
            } catch (ClientProtocolException e) {
            	Log.v(LOG_TAG, "getHttpStringByPOSTMethod: " + e);
            } catch (IOException e) {
            	Log.v(LOG_TAG, "getHttpStringByPOSTMethod: " + e);
            } catch (Exception e) {
				Log.v(LOG_TAG, "getHttpStringByPOSTMethod: " + e);
			}
        }
        
        return result;
    }
    
    /**
     * 以GET方式发送连接
     * @param getUrl 请求地址
     * @param header HttpHeader参数
     * @param entity HttpEntity参数
     * @return 返回JSONObject数据
     */
    public static JSONObject getHttpJSONObjectByGETMethod(String getUrl, Map<String, String> header, 
            Map<String, String> entity) {
        JSONObject jsonObj = null;
        
        // An empty URL returns null without sending anything; otherwise the null rules match the
        // POST variants.
        if (!StrUtils.isEmpty(getUrl)) {
            try {
                // The entity entries become query parameters inside getHttpStringByGETMethod
                // rather than a request body.
                String jsonStr = getHttpStringByGETMethod(getUrl, header, entity);
                if (!StrUtils.isEmpty(jsonStr)) {
					jsonObj = new JSONObject(jsonStr);
				}
            } catch (JSONException e) {
            	Log.v(LOG_TAG, "getHttpJSONObjectByGETMethod: " + e);
            }
        }
        
        return jsonObj;
    }
    
    /**
     * 以GET方式发送连接
     * @param getUrl 地址
     * @param header HttpHeader参数
     * @param entity HttpEntity参数
     * @return JSONArray数据
     */
    public static JSONArray getHttpJSONArrayByGETMethod(String getUrl, Map<String, String> header, 
            Map<String, String> entity) {
        JSONArray jsonObj = null;
        
        // Same flow as getHttpJSONObjectByGETMethod, but the body must parse as a JSON array.
        if (!StrUtils.isEmpty(getUrl)) {
            try {
                String jsonStr = getHttpStringByGETMethod(getUrl, header, entity);
                if (!StrUtils.isEmpty(jsonStr)) {
					jsonObj = new JSONArray(jsonStr);
				}
            } catch (JSONException e) {
            	Log.v(LOG_TAG, "getHttpJSONArrayByGETMethod: " + e);
            }
        }
        
        return jsonObj;
    }
    
    /**
     * 以GET方式发送连接
     * @param getUrl 地址
     * @param header HttpHeader参数
     * @param entity HttpEntity参数
     * @return 返回请求内容字符串
     */
    public static String getHttpStringByGETMethod(String getUrl, Map<String, String> header, 
            Map<String, String> entity) {
        String result = null;
        
        if (!StrUtils.isEmpty(getUrl)) {
            try {
                // The entity map is appended as a query string. For example, "/a" with {q=x y}
                // becomes "/a?&q=x%20y".
                HttpGet httpGet = new HttpGet(toHttpGetUrl(getUrl, entity));
                HttpClient httpclient = getHttpClient();
                
                addHttpGetHeader(httpGet, header);
                
                HttpResponse httpResp = httpclient.execute(httpGet);
                // Only status 200 yields a body; every other status returns null, and redirects
                // are left to the client's default handling.
                if (httpResp.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResp.getEntity());
                }
            } catch (UnsupportedEncodingException e) {
            	Log.v(LOG_TAG, "getHttpStringByGETMethod: " + e);
            } catch (ClientProtocolException e) {
            	Log.v(LOG_TAG, "getHttpStringByGETMethod: " + e);
            } catch (IOException e) {
            	Log.v(LOG_TAG, "getHttpStringByGETMethod: " + e);
            } catch (Exception e) {
				Log.v(LOG_TAG, "getHttpStringByPOSTMethod: " + e);
			}
        }
        
        return result;
    }
    
    /**
     * Fetches an image with HttpURLConnection instead of HttpClient and applies only the connect
     * timeout. Returns null on any exception, and also when BitmapFactory cannot decode the
     * stream.
     */
    public static Bitmap getHttpBitmap(String url) {
        URL    myFileURL;
        Bitmap bitmap = null;
        try {
        	myFileURL = new URL(url);
        	HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
        	conn.setConnectTimeout(CONNECTION_TIMEOUT);
        	conn.setDoInput(true);
        	conn.setUseCaches(false);
        	// HttpURLConnection throws from getInputStream for error statuses of 400 and above,
        	// which lands in the catch below and leaves the bitmap null.
        	InputStream is = conn.getInputStream();
        	try {
        		bitmap = BitmapFactory.decodeStream(is);
        	} finally {
        		// The nested finally makes sure disconnect runs even if closing the stream throws.
        		try {
        			is.close();
        		} finally {
        			conn.disconnect();
        		}
        	}
        } catch (Exception e) {
        	Log.v(LOG_TAG, "getHttpBitmap: " + e);
        }
        
        return bitmap;
    }

    /**
     * 自己准备的HttpClient，带有超时设置和User-Agent。
     */
    public static HttpClient getHttpClient() throws NoSuchAlgorithmException,
            CertificateException, IOException, KeyStoreException,
            KeyManagementException, UnrecoverableKeyException {

        // Stale-connection checking is turned off, the connect timeout bounds socket setup, the
        // so-timeout bounds each blocking read, and socket buffers are 8 KB.
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        // Only the http and https schemes are registered, with 80 and 443 as their default ports,
        // so a URL with any other scheme cannot be executed by this client.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        // load(null, null) initializes an empty key store. It goes to the SSLSocketFactory
        // superclass, while the sockets actually created come from the TLS context inside
        // CustomSSLSocketFactory.
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustStore.load(null, null);

        SSLSocketFactory sf = new CustomSSLSocketFactory(trustStore);

        schemeRegistry.register(new Scheme("https", sf, 443));

        // A new connection manager is created on every call, so connections are not pooled from
        // one call of this method to the next.
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
                schemeRegistry);

        String versionNumber = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;

        String versionName = "";
        
        // versionName stays empty if the package lookup fails, which only shortens the user agent.
        PackageManager manager = HiKingApp.getContext().getPackageManager();
        try {
        	PackageInfo info;
            info = manager.getPackageInfo(HiKingApp.getContext().getPackageName(), 0);
            versionName = info.versionName;
        } catch (NameNotFoundException e) {
        }
        
        // The network type name, such as WIFI or MOBILE, comes from the active network, so an
        // active network is expected here. The doX methods check connectivity before they reach
        // this point.
        ConnectivityManager manager2 = (ConnectivityManager) HiKingApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = manager2.getActiveNetworkInfo();
        String activeStr = activeInfo.getTypeName();
		// Fields are joined with " / " in this order: fixed prefix with app version, manufacturer
		// and model, OS release, network type. For example, version 2.1 on release 4.4 over Wi-Fi
		// gives "... 2.1 / <manufacturer> <model> / 4.4 / WIFI".
		String userAgent = "Tubuqu Android " + versionName + " / " + manufacturer + " " + model + " / " + versionNumber + " / " + activeStr;

		SysLog.debug(1, HttpUtils.class.getSimpleName(), userAgent);
		
        // The user agent is set on the shared params object, so it applies to every request this
        // client sends.
        params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);

        return new DefaultHttpClient(ccm, params);
    }

    /**
     * <pre>
     * return HttpResult object. check getHttpCode().
     * HTTP_SUCCESS = 0 : is success
     * 
     * HTTP_000_ERROR = 1 : url is empty
     * HTTP_001_ERROR = 2 : network is unavailable
     * 
     * HTTP_002_ERROR = 3 : exception occured
     * HTTP_003_ERROR = 4 : IO exception
     * 
     * HTTP_401_ERROR = 401 : not login
     * HTTP_403_ERROR = 403 : auth failed
     * HTTP_404_ERROR = 404 : page not found
     * HTTP_500_ERROR = 500 : server exception
     * HTTP_ERROR = 5 : unknown 
     * </pre>
     */
    public static HttpResult doGet(String url, Map<String, ?> header,
            Map<String, ?> entity) {

        showDebug("doGet START");
        showDebug("URL: " + url);

        HttpResult httpResult = new HttpResult();
        // FAILED is the default outcome, so an empty URL returns it without any request and with
        // no other field set.
        httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_FAILED);

        if (!StrUtils.isEmpty(url)) {
            // Connectivity is checked before anything is built, so an offline device gets NET_OFF
            // and a fixed English message, and no request is sent.
            if (!NetworkUtils.isNetWorkAvailable(HiKingApp.getContext())) {
                httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_NET_OFF);
                String errorMessage = "Network is unavailable.";
                httpResult.setErrorMessage(errorMessage);
                showDebug(errorMessage);
            } else {

                InputStream in = null;
                GZIPInputStream is = null;
                String result = null;

                try {
                    // The query string is appended here, so the second debug line shows the full
                    // request URL.
                    url = toHttpGetUrl(url, entity);
                    showDebug("URL: " + url);
                    HttpGet httpGet = new HttpGet(url);

                    addHttpGetHeader(httpGet, header);

                    HttpClient httpClient = getHttpClient();
                    HttpResponse httpResponse = httpClient.execute(httpGet);

                    showDebug("getting HTTP Status");
                    int status = httpResponse.getStatusLine().getStatusCode();

                    // Marks that the server replied, whatever the status; exceptions thrown before
                    // this point never set it.
                    httpResult.setIsConnected(true);
                    httpResult.setHttpStatus(status);
                    showDebug("HTTP Status: " + status);

                    if (status == 200) {
                        // 200 OK
                        httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_SUCCESS);

                        // Gzip bodies are inflated in 1024-byte chunks into memory and decoded
                        // with the platform default charset. Plain bodies go through EntityUtils,
                        // which uses the response charset or ISO-8859-1.
                        if (httpResponse.getEntity().getContentEncoding() != null && "gzip".
                                equalsIgnoreCase(httpResponse.getEntity().getContentEncoding().getValue())) {
                            in = httpResponse.getEntity().getContent();
                            is = new GZIPInputStream(in);
                            byte[] data = new byte[1024];
                            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                            int count = -1;
                            while ((count = is.read(data, 0, 1024)) != -1) {
                                outStream.write(data, 0, count);
                            }
                            data = null;
                            byte[] results = outStream.toByteArray();
                            outStream.close();
                            result = new String(results);
                        } else {
                            result = EntityUtils.toString(httpResponse.getEntity());
                        }
                        showDebug("Result: " + result);

                        showDebug("OK");
                        showDebug("HTTP success");

                        httpResult.setData(result);
                    } else {
                        // Any status other than 200 is turned into one of the HttpResult error
                        // codes, and no body is stored.
                        setHttpErrorCode(status, httpResult, httpResponse);
                    }

                } catch (IOException ex) {
                    // IOException is caught before the generic handler, so transport failures and
                    // timeouts are reported as IO_EXCEPTION, and anything else as EXCEPTION.
                    httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_IO_EXCEPTION);
                    String exMsg = StrUtils.notNullStr(ex.getMessage());
                    httpResult.setErrorMessage(exMsg);
                    showDebug("EXC " + exMsg);

                } catch (Exception ex) {
                    httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_EXCEPTION);

                    String exMsg = StrUtils.notNullStr(ex.getMessage());
                    httpResult.setErrorMessage(exMsg);

                    showDebug("EXC " + exMsg);
                } finally {
                    // The gzip wrapper is closed before the entity stream it wraps. Each close
                    // failure is only logged, so the result already filled in is still returned.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            showDebug("is exc " + StrUtils.notNullStr(e.getMessage()));
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            showDebug("is exc " + StrUtils.notNullStr(e.getMessage()));
                        }
                    }
                }

                showDebug("doGet END");
            }
        }

        return httpResult;
    }
    
    /**
     * Same flow and result codes as doGet, but a 200 body is stored as raw bytes through
     * setByteData instead of being decoded to text, which keeps binary payloads such as images
     * intact.
     */
    public static HttpResult doGetRequestPicture(String url, Map<String, ?> header,
        Map<String, ?> entity) {

        showDebug("doGetRequestPicture START");
        showDebug("URL: " + url);

        HttpResult httpResult = new HttpResult();
        httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_FAILED);

        if (!StrUtils.isEmpty(url)) {
            if (!NetworkUtils.isNetWorkAvailable(HiKingApp.getContext())) {
                httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_NET_OFF);
                String errorMessage = "Network is unavailable.";
                httpResult.setErrorMessage(errorMessage);
                showDebug(errorMessage);
            } else {

                InputStream in = null;
                GZIPInputStream gzin = null;
                byte[] result = null;

                try {
                    url = toHttpGetUrl(url, entity);  
                    showDebug("URL: " + url);
                    HttpGet httpGet = new HttpGet(url);

                    addHttpGetHeader(httpGet, header);

                    HttpClient httpClient = getHttpClient();
                    HttpResponse httpResponse = httpClient.execute(httpGet);

                    showDebug("getting HTTP Status");
                    int status = httpResponse.getStatusLine().getStatusCode();

                    httpResult.setIsConnected(true);
                    httpResult.setHttpStatus(status);
                    showDebug("HTTP Status: " + status);

                    if (status == 200) {
                        // 200 OK
                        httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_SUCCESS);
                        // Gzip bodies are inflated into a byte array and are not decoded to text.
                        if (httpResponse.getEntity().getContentEncoding() != null && "gzip".
                                equalsIgnoreCase(httpResponse.getEntity().getContentEncoding().getValue())) {
                            in = httpResponse.getEntity().getContent();
                            gzin = new GZIPInputStream(in);
                            byte[] data = new byte[1024];
                            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                            int count = -1;
                            while ((count = gzin.read(data, 0, 1024)) != -1) {
                                outStream.write(data, 0, count);
                            }
                            data = null;
                            result = outStream.toByteArray();
                            outStream.close();
                        } else {
                            in = httpResponse.getEntity().getContent();
                            byte[] buf = new byte[1024];
                            int count = 0;
                            int length = 0;
                            ByteArrayBuffer arrayBuff = new ByteArrayBuffer(40);
                            while ((count = in.read(buf, 0, 1024)) != -1) {
                                arrayBuff.append(buf, 0, count);
                                length += count;
                            }

                            result = arrayBuff.toByteArray();
                        }
                        showDebug("Result: " + result);

                        showDebug("OK");
                        showDebug("HTTP success");

                        httpResult.setByteData(result);
                    } else {
                        // Error statuses map exactly as in doGet, and byte data stays unset.
                        setHttpErrorCode(status, httpResult, httpResponse);
                    }
                } catch (IOException ex) {
                    httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_IO_EXCEPTION);
                    String exMsg = StrUtils.notNullStr(ex.getMessage());
                    httpResult.setErrorMessage(exMsg);
                    showDebug("EXC " + exMsg);

                } catch (Exception ex) {
                    httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_EXCEPTION);

                    String exMsg = StrUtils.notNullStr(ex.getMessage());
                    httpResult.setErrorMessage(exMsg);

                    showDebug("EXC " + exMsg);
                } finally {
                    // Closes the inflater first, then the raw stream; close failures are only
                    // logged.
                    if (gzin != null) {
                        try {
                            gzin.close();
                        } catch (Exception e) {
                            showDebug("is exc " + StrUtils.notNullStr(e.getMessage()));
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            showDebug("is exc " + StrUtils.notNullStr(e.getMessage()));
                        }
                    }
                }

                showDebug("doGetRequest END");
            }
        }

        return httpResult;
    }
    
    /**
     * Downloads a URL straight to the file at target, with no timeouts, and throws every failure
     * to the caller. A non-200 status writes nothing and returns normally after printing the
     * status to standard output.
     */
    public static void getUrlImg(String URLName, String target) throws Exception {
        URL url = new URL(URLName);
        URLConnection urlconn = url.openConnection();
        HttpURLConnection httpconn = (HttpURLConnection) urlconn;
        int HttpResult = httpconn.getResponseCode();

        System.out.println(HttpResult);
        if (HttpResult == HttpURLConnection.HTTP_OK) {
            int filesize = urlconn.getContentLength();
            BufferedInputStream bis = new BufferedInputStream(urlconn.getInputStream());
            try {
                // The target file is created only after a 200 reply. The nested finally blocks
                // close the input even if the output cannot be opened or closed.
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                        target));
                try {
                    byte[] buffer = new byte[1024];
                    // Copies in reads of up to 1024 bytes until read returns -1.
                    while (true) {
                        int num = bis.read(buffer);
                        int i = filesize > 0 ? num / filesize : 0;
                        if (num == -1)
                            break;
                        bos.flush();
                        bos.write(buffer, 0, num);
                    }
                    bos.flush();
                } finally {
                    bos.close();
                }
            } finally {
                bis.close();
            }
        }

    }

    /**
     * post by http method
     * 
     *
     * @param url
     *            The address need to post.
     * @param header
     *            Http header info
     * @param entity
     *            Http entity info
     * @param isJson
     *            The value need to post as json string.
     * @return Http result object
     */
    public static HttpResult doPost(String url, Map<String, String> header,
            Map<String, ?> entity, boolean isJson) {
        
        showDebug("post START");
        showDebug("URL: " + url);
        
        // No empty-URL check is made here. A null or malformed URL makes the HttpPost constructor
        // throw inside the try, and that is reported as EXCEPTION.
        HttpResult httpResult = new HttpResult();
        
        // The offline check comes first. FAILED becomes the default only once a request is
        // attempted.
        if (!NetworkUtils.isNetWorkAvailable(HiKingApp.getContext())) {
            
            httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_NET_OFF);
            
            String errorMessage = "Network is unavailable.";
            
            httpResult.setErrorMessage(errorMessage);
            
            showDebug(errorMessage);
            
        } else {
            
            httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_FAILED);
            
            InputStream in = null;
            GZIPInputStream gzin = null;
            String result = null;
            
            try {
                HttpPost httpPost = new HttpPost(url);
                
                addHttpPostHeader(httpPost, header);

                // isJson picks the body encoding: a UTF-8 JSON string built by getJSON, or a UTF-8
                // URL-encoded form. In both cases an empty or null map sends no body.
                if (isJson) {
                    setHttpPostEntityByJSON(httpPost, entity);
                } else {
                    setHttpPostEntityByFormData(httpPost, entity);
                }
                
                HttpClient httpClient = getHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpPost);

                showDebug("getting HTTP Status");
                int status = httpResponse.getStatusLine().getStatusCode();

                httpResult.setIsConnected(true);
                httpResult.setHttpStatus(status);
                showDebug("HTTP Status: " + status);
                
                if (status == 200) { // 200 OK
                
                    httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_SUCCESS);
                    
                    // Same gzip handling as doGet: inflated bytes are decoded with the platform
                    // default charset, and plain bodies go through EntityUtils.
                    if (httpResponse.getEntity().getContentEncoding() != null && "gzip".
                            equalsIgnoreCase(httpResponse.getEntity().getContentEncoding().getValue())) {
                        in = httpResponse.getEntity().getContent();
                        gzin = new GZIPInputStream(in);
                        byte[] data = new byte[1024];
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                        int count = -1;
                        while ((count = gzin.read(data, 0, 1024)) != -1) {
                            outStream.write(data, 0, count);
                        }
                        data = null;
                        byte[] results = outStream.toByteArray();
                        outStream.close();
                        result = new String(results);
                    } else {
                        result = EntityUtils.toString(httpResponse.getEntity());
                    }
                    showDebug("Result: " + result);

                    showDebug("OK, HTTP success");

                    httpResult.setData(result);
                    
                } else {
                    
                    setHttpErrorCode(status, httpResult,httpResponse);
                }
            } catch (IOException e) {
                
                // Transport and timeout failures land here; every other exception, including URL
                // and client setup errors, falls to the generic EXCEPTION code below.
                httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_IO_EXCEPTION);
                
                String exMsg = StrUtils.notNullStr(e.getMessage());
                
                httpResult.setErrorMessage(exMsg);
                
                showDebug("EXC " + exMsg);
                
            } catch (Exception e) {
                
                httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_EXCEPTION);
                
                String exMsg = StrUtils.notNullStr(e.getMessage());
                
                httpResult.setErrorMessage(exMsg);
                
                showDebug("EXC " + exMsg);
                
            } finally {
                
                if (gzin != null) {
                    
                    try {
                        gzin.close();
                    } catch (Exception e) {
                        showDebug("is exc " + StrUtils.notNullStr(e.getMessage()));
                    }
                    
                }
                
                if (in != null) {
                    
                    try {
                        in.close();
                    } catch (IOException e) {
                        showDebug("is exc " + StrUtils.notNullStr(e.getMessage()));
                    }
                    
                }
                
            }

            showDebug("post END");
        }

        return httpResult;
    }

    /**
     * post by http method and the entity using form data type
     *
     * @param url
     *            The address need to post.
     * @param header
     *            Http header info
     * @param entity
     *            Http entity info
     * @return Http result object
     */
    public static HttpResult doPostForm(String url, Map<String, String> header,
            Map<String, ?> entity) {
        
        showDebug("post START");
        showDebug("URL: " + url);
        
        HttpResult httpResult = new HttpResult();
        
        // Same connectivity gate as doPost, so an offline device returns NET_OFF without building
        // a request.
        if (!NetworkUtils.isNetWorkAvailable(HiKingApp.getContext())) {
            
            httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_NET_OFF);
            
            String emptyReason = "Network is unavailable.";
            
            httpResult.setErrorMessage(emptyReason);
            
            showDebug(emptyReason);
            
        } else {
            
            httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_FAILED);
            InputStream in = null;
            GZIPInputStream gzin = null;
            String result = null;
            
            try {
                HttpPost httpPost = new HttpPost(url);
                
                addHttpPostHeader(httpPost, header);
                
                // The body is always a URL-encoded form, which makes this method behave like
                // doPost with isJson false.
                setHttpPostEntityByFormData(httpPost, entity);
                
                HttpClient httpclient = getHttpClient();
                HttpResponse response = httpclient.execute(httpPost);
                showDebug("getting HTTP Status");
                int status = response.getStatusLine().getStatusCode();

                httpResult.setIsConnected(true);
                httpResult.setHttpStatus(status);

                showDebug("HTTP Status: " + status);
                
                if (status == 200) { // 200 OK
                    
                    httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_SUCCESS);
                    
                    // Gzip bodies are inflated and decoded with the platform default charset;
                    // plain bodies are decoded by EntityUtils.
                    if (response.getEntity().getContentEncoding() != null && "gzip".
                            equalsIgnoreCase(response.getEntity().getContentEncoding().getValue())) {
                        in = response.getEntity().getContent();
                        gzin = new GZIPInputStream(in);
                        byte[] data = new byte[1024];
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                        int count = -1;
                        while ((count = gzin.read(data, 0, 1024)) != -1) {
                            outStream.write(data, 0, count);
                        }
                        data = null;
                        byte[] results = outStream.toByteArray();
                        outStream.close();
                        result = new String(results);
                    } else {
                        result = EntityUtils.toString(response.getEntity());
                    }
                    showDebug("Result: " + result);
                    showDebug("OK, HTTP success");
                    httpResult.setData(result);
                    
                } else {
                    
                    setHttpErrorCode(status, httpResult, response);
                }
            } catch (IOException e) {
                
                httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_IO_EXCEPTION);
                
                String exMsg = StrUtils.notNullStr(e.getMessage());
                
                httpResult.setErrorMessage(exMsg);
                
                showDebug("EXC " + exMsg);
                
            } catch (Exception e) {
                
                httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_EXCEPTION);
                
                String exMsg = StrUtils.notNullStr(e.getMessage());
                
                httpResult.setErrorMessage(exMsg);
                
                showDebug("EXC " + exMsg);
                
            } finally {
                
                // Stream cleanup runs whether or not the request succeeded.
                if (gzin != null) {
                    
                    try {
                        gzin.close();
                    } catch (Exception e) {
                        showDebug("is exc " + StrUtils.notNullStr(e.getMessage()));
                    }
                    
                }
                
                if (in != null) {
                    
                    try {
                        in.close();
                    } catch (IOException e) {
                        showDebug("is exc " + StrUtils.notNullStr(e.getMessage()));
                    }
                    
                }
                
            }
            
            showDebug("post END");
            
        }

        return httpResult;
    }
    
    /**
* 设置错误码和错误信息
*
* @param httpResponseCode HttpResponse返回码
* @param httpResult HttpResult类
* @param httpResponse HttpResponse返回值
*/
    private static void setHttpErrorCode(int httpResponseCode, HttpResult httpResult, HttpResponse httpResponse) {
        {
            // Only 401, 403, 404 and 500 get their own codes. Every other non-200 status, such as
            // 204 or 502, maps to HTTP_RESULT_CODE_SERVER_ERROR, and the exact number stays
            // available through the status the caller already stored.
            if (httpResponseCode == 401) {

                httpResult.setHttpCode(HttpResult.HTTP_RESULT_UNAUTHORIZED);
                showDebug("not login, failed");

            } else if (httpResponseCode == 403) {

                httpResult.setHttpCode(HttpResult.HTTP_RESULT_FORBIDDEN);
                
                // Get X-Error-Message value if available
                Header msgHeader = httpResponse.getFirstHeader("X-Error-Message") ;
                // The 403 message is copied only when the server sends this header; otherwise the
                // error message is left unset.
                if (msgHeader != null ) {
                	String errorMsg = msgHeader.getValue();
                	httpResult.setErrorMessage(errorMsg);
                }

                showDebug("auth failed");

            } else if (httpResponseCode == 404) {

                httpResult.setHttpCode(HttpResult.HTTP_RESULT_NOT_FOUND);
                showDebug("page not found, failed");

            } else if (httpResponseCode == 500) {

                httpResult.setHttpCode(HttpResult.HTTP_RESULT_SERVER_ERROR);
                showDebug("server exception, failed");

            } else {

                httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_SERVER_ERROR);
                showDebug("unknown status, failed");

            }
        }
    }
    
    /**
     * 自定义的SSLSocketFactory，使用自己的TLS上下文创建套接字。
     */
    private static class CustomSSLSocketFactory extends SSLSocketFactory {
        
        /**
         * TLS context owned by this factory. Both createSocket overrides take their sockets from
         * it instead of from the superclass configuration.
         */
        SSLContext mSSLContext = SSLContext.getInstance("TLS");

        public CustomSSLSocketFactory(KeyStore keystore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(keystore);

            // default trust managers verify the server certificate chain
            mSSLContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                boolean autoClose) throws IOException, UnknownHostException {
            // Wraps an already connected socket in TLS for the given host and port. autoClose
            // decides whether closing the TLS socket also closes the socket underneath.
            return mSSLContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected TLS socket, which the connection manager connects afterwards.
            return mSSLContext.getSocketFactory().createSocket();
        }
        
    }
    
    
    private static void showDebug(String log) {
        // Every debug line from this class goes through SysLog with the class's simple name as its
        // tag.
        SysLog.debug(1, HttpUtils.class.getSimpleName(), log);
    }

    /**
     * Uses addHeader, so a name added twice is sent twice rather than replaced. A null request or
     * a null or empty map adds nothing.
     */
    private static void addHttpPostHeader(HttpPost httpPost,
            Map<String, String> header) {
        if (httpPost != null) {

            if (header != null && !header.isEmpty()) {
                for (Entry<String, String> entry : header.entrySet()) {
                    httpPost.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Accepts any value type and sends its toString(). A null value is sent as an empty header
     * value.
     */
    private static void addHttpGetHeader(HttpGet httpGet, Map<String, ?> header) {
        if (httpGet != null) {

            if (header != null && !header.isEmpty()) {
                for (Entry<String, ?> entry : header.entrySet()) {
                    httpGet.addHeader(entry.getKey(),
                            entry.getValue() != null ? entry.getValue().toString()
                                    : "");
                }
            }
        }
    }

    /**
     * Null values become empty strings. For example, {name=a b, age=3} is sent as name=a+b&age=3,
     * encoded in UTF-8, in the map's iteration order.
     */
    private static void setHttpPostEntityByFormData(HttpPost httpPost,
            Map<String, ?> entity) throws UnsupportedEncodingException {
        if (httpPost != null) {

            if (entity != null && !entity.isEmpty()) {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                for (Entry<String, ?> entry: entity.entrySet()) {
                    params.add(new BasicNameValuePair(entry.getKey(),
                            entry.getValue() != null ? entry.getValue().toString()
                                    : ""));
                }
                // UrlEncodedFormEntity supplies the form Content-Type for this body.
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            }
        }
    }

    /**
     * Sends the JSON text as a UTF-8 string entity. This method adds no JSON Content-Type header,
     * so one has to come from the header map if the server needs it.
     */
    private static void setHttpPostEntityByJSON(HttpPost httpPost,
            Map<String, ?> entity) throws UnsupportedEncodingException {
        if (httpPost != null) {
            if (entity != null && !entity.isEmpty()) {

                JSONObject json = getJSON(entity);

                httpPost.setEntity(new StringEntity(json.toString(), "UTF-8"));
            }

        }
    }

    /**
     * Converts a map into a JSONObject recursively: nested maps become objects, object arrays and
     * lists become JSON arrays, other values are put as they are, and null values are left out.
     * Keys must be Strings because each one is cast.
     */
    public static JSONObject getJSON(Map<?, ?> data) {
        JSONObject json = new JSONObject();
        try {
            // Keys are copied to an array first and each value is then fetched with get, so the
            // output follows the key set's iteration order.
            Set<?> set = data.keySet();
            Object[] key = set.toArray();
            for (Object objKey : key) {

                Object value = data.get(objKey);

                if (value != null) {
                    if (value instanceof Map) {
                        Map<?, ?> objValue = (Map<?, ?>) value;

                        json.put((String) objKey, getJSON(objValue));
                    } else if (value.getClass().isArray()) {
                        // The cast needs an array of objects. A primitive array such as int[]
                        // throws ClassCastException here, and the JSONException handler does not
                        // catch it.
                        Object[] objValue = (Object[]) value;

                        JSONArray jsonArray = getJSONArray(objValue);
                        // An empty array or list comes back as null, and then its key is left out
                        // entirely rather than written as [].
                        if (jsonArray != null) {
                            json.put((String) objKey, jsonArray);
                        }

                    } else if (List.class.isAssignableFrom(value.getClass())) {
                        List<?> objValue = (List<?>) value;

                        JSONArray jsonArray = getJSONArray(objValue);
                        if (jsonArray != null) {
                            json.put((String) objKey, jsonArray);
                        }

                    } else {
                        json.put((String) objKey, value);
                    }
                }

                // Every key is printed to standard output together with its value, including keys
                // whose value is null.
                System.out.println((String) objKey + ":"
                        + data.get(objKey));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Builds a JSONArray with the same recursive rules as getJSON. Returns null for a null or
     * empty array and also when any put fails, and getJSON then leaves the key out.
     */
    public static JSONArray getJSONArray(Object[] data) {
        JSONArray jsonArray = null;

        try {

            if (data != null && data.length > 0) {

                jsonArray = new JSONArray();

                // Entries are put at their own index, so the output keeps the input order and
                // length.
                for (int i = 0; i < data.length; i++) {

                    // Each element must be non-null, because getClass() is called on every element
                    // that is not a Map.
                    Object obj = data[i];

                    if (obj instanceof Map) {

                        jsonArray.put(i, getJSON((Map<?, ?>) obj));

                    } else if (obj.getClass().isArray()) {

                        // A nested empty array becomes a null entry at index i rather than an
                        // empty array.
                        jsonArray.put(i,
                                getJSONArray((Object[]) obj));

                    } else if (List.class.isAssignableFrom(obj.getClass())) {

                        jsonArray.put(i, getJSONArray((List<?>) obj));

                    } else {

                        jsonArray.put(i, obj);

                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonArray;
    }

    /**
     * List counterpart of the array overload, with the same recursion and null-for-empty rules.
     * Elements are read with get(i), one index at a time.
     */
    public static JSONArray getJSONArray(List<?> data) {
        JSONArray jsonArray = null;

        try {

            if (data != null && !data.isEmpty()) {

                jsonArray = new JSONArray();

                for (int i = 0; i < data.size(); i++) {

                    Object obj = data.get(i);

                    // Nested maps, arrays and lists recurse exactly as in the array overload, and
                    // elements must likewise be non-null.
                    if (obj instanceof Map) {

                        jsonArray.put(i, getJSON((Map<?, ?>) obj));

                    } else if (obj.getClass().isArray()) {

                        jsonArray.put(i,
                                getJSONArray((Object[]) obj));

                    } else if (List.class.isAssignableFrom(obj.getClass())) {

                        jsonArray.put(i, getJSONArray((List<?>) obj));

                    } else {

                        jsonArray.put(i, obj);

                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonArray;
    }

    private static String toHttpGetUrl(String url, Map<String, ?> entity) {

        StringBuilder urlSB = new StringBuilder();

        if (entity != null && !entity.isEmpty()) {

            // The '?' is always added when there are entries, so the URL passed in should not
            // already carry a query; a null or empty map returns the URL unchanged.
            urlSB.append("?");

            for (Entry<String, ?> entry: entity.entrySet()) {
                urlSB.append("&");
                urlSB.append(entry.getKey());
                urlSB.append("=");
                urlSB.append(Uri.encode(entry.getValue() != null ? entry.getValue()
                        .toString() : ""));
            }

        }

        return url + urlSB.toString();
    }
    
    /**
     * Uploads an image as multipart/form-data, with the other entity entries sent as text fields.
     * The entity must hold "new_name", the file name sent to the server, and "path", the local
     * file path; these two are used here and never sent as fields. This overload is chosen over
     * the four-argument doPost by the missing isJson flag.
     */
    public static HttpResult doPost(String url, Map<String, String> header,
            Map<String, Object> entity){
        
        showDebug("post START");
        showDebug("URL: " + url);
        
        HttpResult httpResult = new HttpResult();
        
        if (!NetworkUtils.isNetWorkAvailable(HiKingApp.getContext())) {
            
            httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_NET_OFF);
            
            String emptyReason = "Network is unavailable.";
            
            httpResult.setErrorMessage(emptyReason);
            
            showDebug(emptyReason);
            
        } else {
            
            httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_FAILED);
            
            InputStream in = null;
            GZIPInputStream gzin = null;
            String result = null;
            
            String fileNewName;
            String path;

            // The entity must be non-null at this point. A missing name or path returns
            // IMAGE_FILE_LOAD_FAILED without sending any request.
            if (entity.get("new_name") == null || entity.get("path") == null) {
                
                httpResult.setHttpCode(HttpResult.HTTP_RESULT_IMAGE_FILE_LOAD_FAILED);
                
                String emptyReason = "File is not found.";
                
                httpResult.setErrorMessage(emptyReason);
                
            } else {
                
                fileNewName = entity.get("new_name").toString();
                
                path = entity.get("path").toString();
                
                try {
                    HttpPost httpPost = new HttpPost(url);
                    
                    addHttpPostHeader(httpPost, header);
                    
                    // The whole body is built in memory before it is sent: text parts first, then
                    // the file part and the closing delimiter.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    
                    paramToUpload(bos, entity);
                    
                    // With an empty path, only the text parts are written and no multipart
                    // Content-Type header is set.
                    if (!TextUtils.isEmpty(path)) {
                        
                        // setHeader replaces any Content-Type the header map added. This boundary
                        // has to match the one the helpers write into the body, which holds
                        // because both read the same static constant.
                        httpPost.setHeader("Content-Type", MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY);
                        
                        // Must run before imageContentToUpload, which reads the file at path
                        // afterwards.
                        Utility.revitionPostImageSize(HiKingApp.getContext(), path);
                        
                        imageContentToUpload(bos, path, fileNewName);
                    }
                    
                    byte[] data = bos.toByteArray();
                    
                    bos.close();
                    
                    ByteArrayEntity byteArrayEntity = new ByteArrayEntity(data);
                    
                    // The byte array entity carries no Content-Type of its own, so the header set
                    // above is the only one describing the body.
                    httpPost.setEntity(byteArrayEntity);
                    
                    HttpClient httpClient = getHttpClient();
                    
                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    showDebug("getting HTTP Status");
                    int status = httpResponse.getStatusLine().getStatusCode();

                    httpResult.setIsConnected(true);
                    httpResult.setHttpStatus(status);
                    showDebug("HTTP Status: " + status);
                    
                    if (status == 200) { // 200 OK
                    
                        httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_SUCCESS);
                        
                        if (httpResponse.getEntity().getContentEncoding() != null && "gzip".
                                equalsIgnoreCase(httpResponse.getEntity().getContentEncoding().getValue())) {
                            in = httpResponse.getEntity().getContent();
                            gzin = new GZIPInputStream(in);
                            byte[] response = new byte[1024];
                            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                            int count = -1;
                            while ((count = gzin.read(response, 0, 1024)) != -1) {
                                outStream.write(response, 0, count);
                            }
                            response = null;
                            byte[] results = outStream.toByteArray();
                            outStream.close();
                            // Unlike the other request methods, both response branches here decode
                            // explicitly as UTF-8.
                            result = new String(results, "utf-8");
                        } else {
                            result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        }
                        showDebug("Result: " + result);

                        showDebug("OK");
                        showDebug("HTTP success");

                        httpResult.setData(result);
                        
                    } else {
                        
                        setHttpErrorCode(status, httpResult, httpResponse);
                    }
                } catch (IOException e) {
                    
                    httpResult.setHttpCode(HttpResult.HTTP_RESULT_CODE_IO_EXCEPTION);
                    
                    String exMsg = StrUtils.notNullStr(e.getMessage());
                    
                    httpResult.setErrorMessage(exMsg);
                    
                    showDebug("EXC " + exMsg);
                    
                } catch (Exception e) {
                    
                    // Non-IO failures are reported as IMAGE_FILE_LOAD_FAILED rather than
                    // EXCEPTION. A missing image file also ends up here, because
                    // imageContentToUpload wraps its IOException in a plain Exception.
                    httpResult.setHttpCode(HttpResult.HTTP_RESULT_IMAGE_FILE_LOAD_FAILED);
                    
                    String exMsg = StrUtils.notNullStr(e.getMessage());
                    
                    httpResult.setErrorMessage(exMsg);
                    
                    showDebug("EXC " + exMsg);
                    
                } finally {
                    
                    if (gzin != null) {
                        
                        try {
                            gzin.close();
                        } catch (Exception e) {
                            showDebug("is exc " + StrUtils.notNullStr(e.getMessage()));
                        }
                        
                    }
                    
                    if (in != null) {
                        
                        try {
                            in.close();
                        } catch (IOException e) {
                            showDebug("is exc " + StrUtils.notNullStr(e.getMessage()));
                        }
                        
                    }
                    
                }

                showDebug("post END");
            }
        }

        return httpResult;
        
    }
    
    /**
     * Writes every entry except new_name and path as a text part. For example, {uid=7} produces
     * "--" + BOUNDARY and CRLF, then content-disposition: form-data; name="uid", a blank line, and
     * 7 followed by CRLF. Values must be non-null because toString() is called on each, and the
     * text is encoded with the platform default charset.
     */
    private static void paramToUpload(OutputStream baos, Map<String, Object> params) throws Exception {

        if (params != null && !params.isEmpty()) {

            for (Map.Entry<String, ?> entry : params.entrySet()) {

                String key = entry.getKey();

                if ("new_name".equals(key) || "path".equals(key)) {
                    continue;
                }

                StringBuilder temp = new StringBuilder(10);
                temp.setLength(0);
                temp.append(MP_BOUNDARY).append("\r\n");
                temp.append("content-disposition: form-data; name=\"").append(key).append("\"\r\n\r\n");
                temp.append(entry.getValue().toString()).append("\r\n");
                byte[] res = temp.toString().getBytes();
                try {
                    baos.write(res);
                } catch (IOException e) {
                    // The IOException is wrapped so that it reaches the caller's generic handler
                    // instead of the IO_EXCEPTION branch.
                    throw new Exception(e);
                }
            }
        }
    }

    /**
     * Writes the file part under the form field "avatar", with nick as the file name and a fixed
     * image/png content type whatever the file holds. It then copies the file in 50 KB chunks and
     * writes the closing delimiter, so it must be the last part written.
     */
    private static void imageContentToUpload(OutputStream out, String imgpath, String nick) throws Exception {
        
        if (imgpath != null) {
            
            StringBuilder temp = new StringBuilder();
            
            temp.append(MP_BOUNDARY).append("\r\n");
            
            temp.append("Content-Disposition: form-data; name=\"avatar\"; filename=\"").append(nick).append("\"\r\n");
            
            String filetype = "image/png";
            
            temp.append("Content-Type: ").append(filetype).append("\r\n\r\n");
            
            byte[] res = temp.toString().getBytes();
            
            FileInputStream imageIn = null;
            
            try {
                
                out.write(res);
                
                imageIn = new FileInputStream(imgpath);
                
                byte[] buffer = new byte[1024 * 50];
                
                int len = -1;
                
                while ((len = imageIn.read(buffer)) != -1) {
                   
                    out.write(buffer, 0, len);
                    
                }
                
                // The body ends with CRLF, then CRLF followed by --BOUNDARY--, with no line break
                // after the closing delimiter.
                out.write("\r\n".getBytes());
                
                out.write(("\r\n" + END_MP_BOUNDARY).getBytes());
                
            } catch (IOException e) {
                
                throw new Exception(e);
                
            } finally {
                
                // The file stream is closed whether or not the copy succeeded, and a failure to
                // close is wrapped and rethrown as well.
                if (imageIn != null) {
                    
                    try {
                        
                        imageIn.close();
                        
                    } catch (IOException e) {
                        
                        throw new Exception(e);
                        
                    }
                    
                }
                
            }
        }
    }

    /**
     * Builds 11 characters from the clock, one for each t from 1 to 11, choosing by (time + t) mod
     * 3: remainder 1 gives an uppercase letter, 2 a lowercase letter, 0 a digit. For time 1000,
     * t=1 gives 1001, remainder 2, so 97 + 13 = 'n'; t=2 gives 1002, remainder 0, so digit 3; t=3
     * gives 1003, remainder 1, so 65 + 15 = 'P', and the boundary starts "n3P".
     */
    static String getBoundry() {
        StringBuffer _sb = new StringBuffer();
        for (int t = 1; t < 12; t++) {
            // The clock is read again on each pass, so it may tick between characters; adding t
            // keeps neighbouring positions distinct within one millisecond.
            long time = System.currentTimeMillis() + t;
            if(time % 3 == 0){
                // The cast binds to time before %, so this appends an int, the 16-bit char value
                // of time mod 9, written as a single decimal digit from 0 to 8.
                _sb.append((char) time % 9);
            } else if (time % 3 == 1) {
                _sb.append((char)(65 + time % 26));
            } else {
                _sb.append((char)(97 + time % 26));
            }
        }
        return _sb.toString();
    }

}
