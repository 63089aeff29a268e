/*
 * Opens a WebView that posts the application's stored form data plus the chosen member's sid, and
 * takes the page title from the sname extra.
 */
package merp.kheun;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.http.util.EncodingUtils;

/**
 * A member's page: posts the signed-in user's fields and the member's sid.
 */
public class member_view extends Activity {
	util cmsutil = new util();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custview);

		// A missing extra becomes an empty string, so a missing sid still posts an empty sid
		// field.
		String sid = cmsutil.null2empty(getIntent().getStringExtra("sid")).trim();
		setTitle(cmsutil.null2empty(getIntent().getStringExtra("sname")).trim());

		merp_2 cValue = ((merp_2) getApplication());
		String postData = cValue.getkheunPostData();
		postData += "&sid=" + sid;

		WebView mainWebView = (WebView) findViewById(R.id.webView1);
		// A plain WebViewClient keeps followed links inside this WebView.
		mainWebView.setWebViewClient(new WebViewClient());
		mainWebView.getSettings().setJavaScriptEnabled(true);
		mainWebView.postUrl("https://app.example/common/member_view.asp", EncodingUtils.getBytes(postData, "utf-8"));
	}
}
