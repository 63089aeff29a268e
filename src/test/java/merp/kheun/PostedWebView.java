/*
 * Robolectric WebView shadow that keeps the last postUrl body as UTF-8 text in postData and
 * records the URL as loaded and in history.
 */
package merp.kheun;

import android.webkit.WebView;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Records what WebView.postUrl is given, and loads its URL as a page that loads, into the history.
 */
@Implements(WebView.class)
public class PostedWebView extends ShadowWebView {
	/**
	 * Null until postUrl is first called.
	 */
	String postData;

	@Implementation
	protected void postUrl(String url, byte[] data) {
		postData = new String(data, StandardCharsets.UTF_8);
		pushEntryToHistory(url);
		loadUrl(url);
	}
}
