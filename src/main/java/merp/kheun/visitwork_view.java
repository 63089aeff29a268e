/*
 * Adds an AndroidBridge under the name android to the page's WebView, then lets siteview3 load the
 * page.
 */
package merp.kheun;

import android.webkit.WebView;

/**
 * siteview3's page for its mode, whose script asks AndroidBridge for the phone's position.
 */
public class visitwork_view extends siteview3 {
	@Override
	public void Browerit() {
		mainWebView = (WebView) findViewById(R.id.webView1);
		// Added before the page is posted, so its script finds the bridge
		mainWebView.addJavascriptInterface(new AndroidBridge(mainWebView, this), "android");
		super.Browerit();
	}
}
