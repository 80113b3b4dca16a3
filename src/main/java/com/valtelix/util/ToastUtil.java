/*
 * Shows short toasts by posting work to the application's handler, reusing one shared Toast whose
 * text is replaced on later calls.
 */
package com.valtelix.util;

import android.widget.Toast;

import com.valtelix.PingApplication;

public class ToastUtil {

	private static Toast mToast;

	public static void toast(final String msg) {
		// A null message is ignored and nothing is posted.
		if (msg != null) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					if (mToast == null) {
						mToast = Toast.makeText(PingApplication.appContext, msg, Toast.LENGTH_SHORT);
					} else {
						mToast.setText(msg);
					}
					mToast.show();
				}
			};
			PingApplication.appHdlr.post(r);
		}
	}

	public static void toast(int resId) {
		toast(PingApplication.appContext.getString(resId));
	}

}
