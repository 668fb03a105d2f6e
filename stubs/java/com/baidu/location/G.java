// Stand-in for a part of the Baidu location SDK (com.baidu.location.G) that aa.java uses: the
// address of the location server. A setting points it at this machine: the system property
// hiker.location.server, read at each call (http://localhost/ when unset).
package com.baidu.location;

class G {

    static String for_() {
        return System.getProperty("hiker.location.server", "http://localhost/");
    }
}
