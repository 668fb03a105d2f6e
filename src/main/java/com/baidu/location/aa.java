/*
 * Runs a form-encoded HTTP POST with retries on its own thread and reports the outcome to the Y
 * object it was built with. run reads the URL (cR), form pairs (cT) and attempt count (c0) from
 * that object and stops at the first 200 reply. On success it stores the entity in cS, calls
 * do_(true) and resets the static counter W_2. If every attempt fails it clears cS, calls
 * do_(false) and adds one to W_2.
 */
package com.baidu.location;

import android.util.Log;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

class aa extends Thread
{
    final Y a;

    aa(Y y)
    {
        super();
        a = y;
    }

    @Override
    public void run()
    {
        a.cR = G.for_();
        a.T();
        // The attempt count is read before Y.h(a) runs, so the loop uses c0 as it stood at that
        // point; a count of zero or less skips straight to the failure path.
        int i = a.c0;
        Y.h(a);
        HttpPost httppost = null;
        for (; i > 0; i--)
        {
            try
            {
                httppost = new HttpPost(a.cR);
                UrlEncodedFormEntity urlencodedformentity = new UrlEncodedFormEntity(a.cT, "utf-8");
                httppost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                httppost.setHeader("Accept-Charset", "UTF-8;");
                httppost.setEntity(urlencodedformentity);
                HttpClient defaulthttpclient = new DefaultHttpClient();
                // Both the connect and the read timeouts are 12000 ms, so each attempt waits at
                // most that long per phase.
                defaulthttpclient.getParams().setParameter("http.connection.timeout", Integer.valueOf(12000));
                defaulthttpclient.getParams().setParameter("http.socket.timeout", Integer.valueOf(12000));
                HttpProtocolParams.setUseExpectContinue(defaulthttpclient.getParams(), false);
                // on proxied connection types, every other attempt goes through the proxy
                if ((Y.R_2 == 1 || Y.R_2 == 4) && (a.c0 - i) % 2 == 0)
                {
                    // For example, if c0 is 3 the attempts run with i = 3, 2, 1, giving c0 - i =
                    // 0, 1, 2, so the first and third go through host Y.S on port Y.T.
                    HttpHost httphost = new HttpHost(Y.S, Y.T, "http");
                    defaulthttpclient.getParams().setParameter("http.route.default-proxy", httphost);
                }
                HttpResponse httpresponse = defaulthttpclient.execute(httppost);
                if (httpresponse.getStatusLine().getStatusCode() == 200)
                {
                    a.cS = httpresponse.getEntity();
                    a.do_(true);
                    break;
                }
                // Any non-200 status aborts the request and lets the loop try again.
                httppost.abort();
            }
            catch (Exception e)
            {
                httppost.abort();
                Log.d("baidu_location_service", "NetworkCommunicationException!");
            }
        }
        // i only reaches zero when no attempt broke out with a 200, since the break skips the
        // decrement.
        if (i <= 0)
        {
            Y.W_2 = 1 + Y.W_2;
            a.cS = null;
            a.do_(false);
        } else
        {
            Y.W_2 = 0;
        }
        a.a_3 = false;
    }
}
