/*
 * A Dialog whose content is the webviewlayout resource; the constructor looks up wView, so it is
 * ready as soon as the window exists.
 */
package org.quarolix;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

/** The popup in which poem shows a web page: a dialog holding one WebView. */
public class WebViewPopWindow extends Dialog {

	public WebView wView;

	public WebViewPopWindow(Context context) {
		super(context);
		setContentView(R.layout.webviewlayout);
		wView = findViewById(R.id.webView1);
	}
}
