// Stand-in for HoloEverywhere's Application (org.holoeverywhere.app.Application): Android's
// Application that remembers the last instance created, for static access to the app context.
package org.holoeverywhere.app;

public class Application extends android.app.Application {

    private static Application sLastInstance;

    public Application() {
        sLastInstance = this;
    }

    public static Application getLastInstance() {
        return sLastInstance;
    }
}
