package com.pelnelio.service;

import android.app.Activity;

import com.pelnelio.wogx.AllSessionActivity;

/**
 * Lazy singleton. The check is not synchronized, and the public constructor still lets other
 * instances be created.
 */
public class DataUpdate {
	
	private static DataUpdate instance_ = null;
	

	public DataUpdate() {	}
	
	public static DataUpdate getInsance() {
		if(instance_ == null)
			instance_ = new DataUpdate();
		return instance_;
	}
	
	/**
	 * 若AllSessionActivity已经建立， 则更新AllSessionActivity的ListView
	 * 
	 * @param context
	 */
	public void updateAllSession(Activity context) {
		// Refreshes the list only when the session screen is registered with the application.
		MyApplication myApp = (MyApplication) context.getApplication();
        AllSessionActivity session = myApp.getAllSessionAcitvity();
        if(session != null)
        	session.updataListView();
	}

}
