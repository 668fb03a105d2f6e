// Stand-in for HoloEverywhere's Dialog (org.holoeverywhere.app.Dialog): Android's Dialog.
package org.holoeverywhere.app;

import android.content.Context;

public class Dialog extends android.app.Dialog {

    public Dialog(Context context) {
        super(context);
    }

    public Dialog(Context context, int theme) {
        super(context, theme);
    }
}
