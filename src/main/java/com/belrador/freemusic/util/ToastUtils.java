/*
 * Shows toasts through the application context. It keeps the last toast in a static field and
 * cancels that toast before showing a new one, so messages replace each other instead of queueing.
 */
package com.belrador.freemusic.util;

import android.view.Gravity;
import android.widget.Toast;

import com.belrador.freemusic.base.BaseApplication;

public class ToastUtils {

	private static Toast toast;

	/**
	 * 长时间显示Toast
	 */
	public static void showLongToast(CharSequence message) {
		// Cancelling first stops a still-visible earlier toast from delaying this one.
		cancelToast();
		toast = Toast.makeText(BaseApplication.getInstance(), message,
				Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * 全局居中toast
	 */
	public static void showCenteredToast(CharSequence message) {
		cancelToast();
		toast = Toast.makeText(BaseApplication.getInstance(), message,
				Toast.LENGTH_SHORT);
		// Centers the toast on screen with no x or y offset.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 ** 取消吐司显示
	 **/
	private static void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}
}
