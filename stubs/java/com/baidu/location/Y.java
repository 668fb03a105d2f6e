// Stand-in for a part of the Baidu location SDK (com.baidu.location.Y) that aa.java uses: one
// network request of the location service and its state. aa runs it: it takes the server address,
// lets T() fill the form, posts the form up to c0 times and hands the outcome to do_(). A subclass
// fills the form and reads the reply; this base sends an empty form and keeps the reply in cS.
package com.baidu.location;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

class Y {

    /** The connection type; 1 and 4 are connections through a proxy. */
    static int R_2;
    /** The proxy's host and port. */
    static String S;
    static int T;
    /** How many runs in a row have failed. */
    static int W_2;

    /** The server address of this request. */
    String cR;
    /** How many times a run tries to post. */
    int c0 = 1;
    /** The form that is posted. */
    List<NameValuePair> cT = new ArrayList<NameValuePair>();
    /** The reply of the last successful post, or null. */
    HttpEntity cS;
    /** True while a run is under way. */
    boolean a_3;

    /** Fills the form before a run. */
    void T() {
    }

    /** Hears the outcome of a run. */
    void do_(boolean success) {
    }

    /** Marks the request as running. */
    static void h(Y request) {
        request.a_3 = true;
    }
}
