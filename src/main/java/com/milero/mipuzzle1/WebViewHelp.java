package com.milero.mipuzzle1;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The About page: how to play, from the help page in the assets.
 */
public class WebViewHelp extends Activity {

	private static final String HELP_PAGE = "file:///android_asset/help.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		WebView help = findViewById(R.id.webviewhelp);
		help.loadUrl(HELP_PAGE);
	}
}
