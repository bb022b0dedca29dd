package cn.evledex.android.library.app;

import android.app.Application;
import android.content.Context;

/**
 * 
 * The base application class,you can add some global code here.
 *
 */
public class BaseApplication extends Application {
	/**
	 * Static, so it stays null until something assigns it.
	 */
	public static Context appContext;
}
