package com.pelnelio.wogx;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;

/**
 * The host's own TabActivity shadow hands out a new TabHost that was never set up, where a device returns the one
 * that the activity's layout holds and that TabActivity.onContentChanged set up; this one returns the layout's.
 */
@Implements(TabActivity.class)
public class ShadowLayoutTabActivity extends ShadowTabActivity {
	@RealObject
	private TabActivity realTabActivity;

	@Implementation
	@Override
	protected TabHost getTabHost() {
		return (TabHost) realTabActivity.findViewById(android.R.id.tabhost);
	}
}
