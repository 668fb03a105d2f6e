// Stand-in for HoloEverywhere's Toast (org.holoeverywhere.widget.Toast): Android's Toast.
package org.holoeverywhere.widget;

import android.content.Context;

public class Toast extends android.widget.Toast {

    public Toast(Context context) {
        super(context);
    }
}
