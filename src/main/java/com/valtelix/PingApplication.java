/*
 * Keeps the application context and a main-thread Handler in static fields, set once in onCreate.
 */
package com.valtelix;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

public class PingApplication extends Application {

	public static Context appContext;
	public static Handler appHdlr;
	
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		appHdlr = new Handler();
	}
}
