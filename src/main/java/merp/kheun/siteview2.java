/*
 * Shows the portal inside a WebView. onCreate points suburl at the approval list, and Browerit
 * sets up the view and POSTs the application's post data there. The options menu POSTs the same
 * data to other list pages through locationit, which also updates suburl, so suburl names the page
 * last requested by the app. Upload requests from the page are held in one of two callback fields
 * and answered in onActivityResult by request code. The back key walks WebView history; on the
 * page named by suburl it offers to quit, clearing history, cache and session cookies.
 */
package merp.kheun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.util.EncodingUtils;

public class siteview2 extends Activity {
	/**
	 * Request code for the image picker started from onShowFileChooser. It must differ from
	 * FILECHOOSER_RESULTCODE (1) so that onActivityResult can tell the two upload flows apart.
	 */
	private static final int FILECHOOSER_LOLLIPOP_REQ_CODE = 2; // 롤리팝 이후..
	WebView mainWebView;
	merp_2 cValue;
	Activity act = this;
	/**
	 * Last URI picked through the older chooser flow, or null when the pick was cancelled. It is
	 * set and handed on in onActivityResult.
	 */
	Uri result;
	util cmsutil = new util();
	/**
	 * Path under the portal root of the page the app last POSTed to. The back-key check compares
	 * the current address against it.
	 */
	String suburl = "";
	/**
	 * Pending callback from onShowFileChooser. It is non-null only while a picker started with
	 * FILECHOOSER_LOLLIPOP_REQ_CODE is open.
	 */
	private ValueCallback<Uri[]> filePathCallbackLolipop; // 롤리팝 이후..
	private static int FILECHOOSER_RESULTCODE = 1; // 롤리팝 이전..
	/**
	 * Pending callback from the openFileChooser overloads. onActivityResult answers it and then
	 * resets it to null.
	 */
	private ValueCallback<Uri> mUploadMessage = null;
	String kid = "";

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		setContentView(R.layout.siteview);

		// The cast throws ClassCastException unless the application class is merp_2. This object
		// supplies the POST body for every page the app loads.
		cValue = ((merp_2) getApplication());
		// Start page. It must be set before Browerit, which posts to this path.
		suburl = "common/approval_list.asp";

		Browerit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The item ids run from Menu.FIRST to Menu.FIRST + 3 and are matched in
		// onOptionsItemSelected.
		menu.add(0, Menu.FIRST, 0, "주간근무");
		menu.add(0, Menu.FIRST + 1, 0, "야간근무");
		menu.add(0, Menu.FIRST + 2, 0, "기타근무");
		menu.add(0, Menu.FIRST + 3, 0, "결재목록");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// getUrl can return null before any page has loaded, so the address is normalised before
		// it is cut.
		String pageUrl = cmsutil.null2empty(mainWebView.getUrl());
		pageUrl = pageUrl.substring(0, Math.min(39, pageUrl.length()));
		// Stays empty when none of the three work lists is showing, so the approval item then
		// posts "mode=" with no value.
		String gubun = "";
		if (pageUrl.equalsIgnoreCase("https://portal.example/ka/ka02_list.asp"))
			gubun = "1";
		else if (pageUrl.equalsIgnoreCase("https://portal.example/ka/ka03_list.asp"))
			gubun = "2";
		else if (pageUrl.equalsIgnoreCase("https://portal.example/ka/ka04_list.asp"))
			gubun = "3";

		switch (item.getItemId()) {
		case Menu.FIRST:
			locationit("ka/ka02_list.asp");
			break;
		case Menu.FIRST + 1:
			locationit("ka/ka03_list.asp");
			break;
		case Menu.FIRST + 2:
			locationit("ka/ka04_list.asp");
			break;
		case Menu.FIRST + 3:
			// The approval list is opened with the mode of the work list the user was just
			// viewing.
			locationit("common/approval_list.asp?mode=" + gubun);
			break;
		}

		return true;
	}

	/**
	 * Records str as the current page and POSTs the shared post data to it, so each menu page gets
	 * the same form body as the start page.
	 */
	private void locationit(String str) {
		// 메뉴선택시..
		suburl = str;
		String data = cValue.getkheunPostData();

		mainWebView.postUrl("https://portal.example/" + suburl, EncodingUtils.getBytes(data, "utf-8"));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns txt with every "+" turned into "-". txt must not be null.
	 */
	public String Replaceit(String txt) {
		return txt.replace("+", "-");
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void Browerit() {
		setTitle("SAMPLECORP");

		String data = cValue.getkheunPostData();

		mainWebView = (WebView) findViewById(R.id.webView1);
		mainWebView.setWebViewClient(new WebViewClient());
		mainWebView.setInitialScale(1);
		mainWebView.getSettings().setJavaScriptEnabled(true);
		mainWebView.getSettings().setGeolocationEnabled(true);
		mainWebView.getSettings().setSupportMultipleWindows(false);
		mainWebView.getSettings().setSupportZoom(false);
		mainWebView.getSettings().setBuiltInZoomControls(false);
		mainWebView.getSettings().setLoadsImagesAutomatically(true);
		mainWebView.getSettings().setLoadWithOverviewMode(true);
		mainWebView.getSettings().setUseWideViewPort(true);
		// Every load goes to the network, so the list pages show current data.
		mainWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Pages that declare no charset are decoded as EUC-KR, while the POST bodies below are
		// sent as UTF-8 bytes.
		mainWebView.getSettings().setDefaultTextEncodingName("euc-kr");
		mainWebView.getSettings().setDomStorageEnabled(true);
		mainWebView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links open through a VIEW intent. A failure such as having no handler is
				// ignored.
				if (url.startsWith("tel:")) { // 전화 하기
					Intent tel = new Intent("android.intent.action.VIEW", Uri.parse(url));
					try {
						startActivity(tel);
					} catch (Exception e) {
					}
				}

				// http and https links load in this same view instead of an outside browser.
				// Returning true for every other scheme, tel: included, keeps the view from
				// loading them itself.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
					return true;
				} else {
					return true;
				}
			}
		});

		mainWebView.setWebChromeClient(new WebChromeClient());

		// POSTs the start page with the application's data encoded as UTF-8.
		mainWebView.postUrl("https://portal.example/" + suburl,
				EncodingUtils.getBytes(data, "utf-8"));

		final Context myApp = this;
		mainWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) { // 자바스크립트 alert() 처리
				// The dialog cannot be dismissed without pressing OK, and the page's script stays
				// blocked until result.confirm() runs.
				new AlertDialog.Builder(myApp).setTitle("SAMPLECORP").setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm(); // 확인보타눌렀을 때 처리
							}
						}).setCancelable(false).create().show();

				return true; // 확인된것을 웹뷰에 알려줌
			}

			// Older WebView versions call these overloads instead of onShowFileChooser. All of
			// them funnel into the two-argument form, which ignores the accept type and allows any
			// file.
			public void openFileChooser(ValueCallback uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				// Kept so onActivityResult can hand the pick back. Only one such request is held
				// at a time.
				mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");				
				act.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, "");
			}

			public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {
				Log.v("MainActivity", "5.0+");
				// A picker still pending is answered with null first, so the page is not left
				// waiting on a callback that is about to be overwritten.
				if (filePathCallbackLolipop != null) {
					filePathCallbackLolipop.onReceiveValue(null);
					filePathCallbackLolipop = null;
				}
				filePathCallbackLolipop = filePath;
				
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				// mime-type이 image/* 인 확장자로 필터링을 걸게되면 이미지 타입만 선택 가능
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "파일선택"), FILECHOOSER_LOLLIPOP_REQ_CODE);
				// Returning true tells the WebView that the app will answer filePath itself.
				return true;
			}		
			
			
			public void onProgressChanged(WebView view, int progress) {
				act.setTitle("데이터를 불러오는 중입니다....");
				// Activity progress runs from 0 to 10000 while the WebView reports 0 to 100, hence
				// the factor. For example, 100 becomes 10000, the end value.
				act.setProgress(progress * 100);
				if (progress == 100) {
					act.setTitle("샘플사내관리");
				}
			}

			// webpage안에서 Geolocation API를 사용하기 위해서..
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Location is granted only to https pages on portal.example. Passing false for
				// retain means the answer is not remembered, so the page is asked again next time.
				Uri originUri = Uri.parse(origin);
				boolean allow = "https".equalsIgnoreCase(originUri.getScheme())
						&& "portal.example".equalsIgnoreCase(originUri.getHost());
				callback.invoke(origin, allow, false);
			}
		});
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Older flow: passes on the chosen URI, or null when the pick was cancelled or returned no
		// data, then clears the callback so it is answered only once.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == this.mUploadMessage) {
				return;
			} else {
				if (intent != null && resultCode == RESULT_OK) { result = intent.getData();
				} else { result = null; }
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		} else if (requestCode == FILECHOOSER_LOLLIPOP_REQ_CODE) { // 롤리팝 이후..
			if (filePathCallbackLolipop == null)
				return;
			// parseResult turns the picker result into the Uri array the page expects. The field
			// is then cleared so that a later onShowFileChooser finds nothing pending.
			filePathCallbackLolipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
			filePathCallbackLolipop = null;
		}
		return;
	}

	/**
	 * Copies is to os one byte at a time until read returns -1, then flushes. Neither stream is
	 * closed, so the caller keeps ownership of both.
	 */
	public void writeFile(InputStream is, OutputStream os) throws IOException {
		int nByte;

		while ((nByte = is.read()) != -1) {
			os.write(nByte);
		}
		os.flush();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String pageUrl = cmsutil.null2empty(mainWebView.getUrl());
			pageUrl = pageUrl.substring(0, Math.min(47, pageUrl.length()));
			if (pageUrl.equalsIgnoreCase("https://portal.example/" + suburl)) {
				// On the page the app last posted to, back asks whether to quit instead of leaving
				// the WebView.
				new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("종료")
						.setMessage("샘플사내관리를 종료하시겠습니까")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Before finishing, the view's history and cache are dropped and
								// session cookies are removed and synced.
								mainWebView.clearHistory();
								mainWebView.clearCache(true);
								mainWebView.loadUrl("about:blank");
								
								CookieSyncManager cookieSyncMngr = CookieSyncManager
									.createInstance(getApplicationContext());
								CookieManager cookieManager = CookieManager.getInstance();
								cookieManager.setAcceptCookie(true);
								cookieManager.removeSessionCookie();
								cookieSyncMngr.sync();
								finish();
							}
						}).setNegativeButton("No", null).show();
				return true;
			} else {
				// On other pages, back steps through WebView history. With no history left, it
				// falls through to the default handling, which closes the activity.
				if (mainWebView.canGoBack() == true) {
					mainWebView.goBack();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
