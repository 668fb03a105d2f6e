/*
 * Shows centred toasts whose view is a TextView inflated from layout_toast_textview, all through
 * one lazily created Toast that each call reconfigures. Public methods resolve their text, build
 * the view through getToast(text), which also fetches the shared Toast from getToast(), then set a
 * duration and call show.
 */
package com.briralix.op.hiker.util;

import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;

import org.holoeverywhere.widget.Toast;

public class ToastUtil {

	/**
	 * Passed straight to Toast.setDuration, as is DURING_SHORT's 80.
	 */
	private static final int DURING_LONG = 200;
	private static final int DURING_SHORT = 80;
	/**
	 * Created on first use from the application context and reused afterwards, so setView and
	 * setDuration change the same object on every call.
	 */
	private static Toast mToast;
	
	public static void showLongToast(String text) {
		Toast toast = getToast(text);
		toast.setDuration(DURING_LONG);
		toast.show();
	}
	
	public static void showShortToast(String text) {
		Toast toast = getToast(text);
		toast.setDuration(DURING_SHORT);
		toast.show();
	}
	
	public static void showShortToast(SpannableString text) {
		Toast toast = getToast(text);
		toast.setDuration(DURING_SHORT);
		toast.show();
	}
	
	public static void showLongToast(int textId) {
		Toast toast = getToast(HiKingApp.getContext().getResources().getString(textId));
		toast.setDuration(DURING_LONG);
		toast.show();
	}
	
	public static void showShortToast(int textId) {
		Toast toast = getToast(HiKingApp.getContext().getResources().getString(textId));
		toast.setDuration(DURING_SHORT);
		toast.show();
	}
	
	private static Toast getToast(String text) {
		TextView view = (TextView) LayoutInflater.from(HiKingApp.getContext()).inflate(R.layout.layout_toast_textview, null);
		view.setText(text);
		Toast toast = getToast();
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(view);
		return toast;
	}
	
	private static Toast getToast(SpannableString text) {
	    TextView view = (TextView) LayoutInflater.from(HiKingApp.getContext()).inflate(R.layout.layout_toast_textview, null);
	    view.setText(text);
	    // Unlike the String variant, spaces lines at 1.1 times and centres text inside the view.
	    view.setLineSpacing(0, 1.1f);
	    view.setGravity(Gravity.CENTER);
	    Toast toast = getToast();
	    toast.setGravity(Gravity.CENTER, 0, 0);
	    toast.setView(view);
	    return toast;
	}
	
	private static Toast getToast() {
		if (mToast == null) {
			mToast = new Toast(HiKingApp.getContext());
		}

		return mToast;
	}

}
