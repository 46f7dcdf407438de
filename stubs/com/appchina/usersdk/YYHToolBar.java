// Stand-in for the AppChina sign-in SDK (not served): its floating toolbar, a small button over the
// game that opens the account centre.
package com.appchina.usersdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YYHToolBar {

	private final TextView view;

	public YYHToolBar(final Activity activity, int position, int offset, final int orientation,
			final boolean fullscreen, final AccountCenterListener listener) {
		view = new TextView(activity);
		view.setText("应用汇");
		view.setTag(YYHToolBar.class.getSimpleName());
		view.setVisibility(View.GONE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountManager.openYYHAccountCenter(activity, orientation, fullscreen, listener);
			}
		});
		activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void show() {
		view.setVisibility(View.VISIBLE);
	}

	public void hide() {
		view.setVisibility(View.GONE);
	}
}
