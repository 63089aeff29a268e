/*
 * Shows one portal list page in a WebView, chosen by the "mode" extra of the starting intent.
 * onCreate maps that mode to suburl, and Browerit sets up the view and POSTs the application's
 * post data to that page. Upload requests from the page are held in one of two callback fields and
 * answered in onActivityResult by request code. The back key steps through WebView history; on the
 * page named by suburl it offers to quit, clearing history, cache and session cookies before
 * finishing.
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

public class siteview3 extends Activity {
	/**
	 * Request code for the image picker from onShowFileChooser. It must differ from
	 * FILECHOOSER_RESULTCODE (1) so onActivityResult can route each result.
	 */
	private static final int FILECHOOSER_LOLLIPOP_REQ_CODE = 2; // 롤리팝 이후..
	WebView mainWebView;
	merp_2 cValue;
	Activity act = this;
	Uri result;
	util cmsutil = new util();
	String kid = "";
	/**
	 * Path under the portal root of the page this screen shows. onCreate sets it, Browerit posts
	 * to it, and the back-key check compares against it.
	 */
	String suburl = "";
	/**
	 * Pending callback from onShowFileChooser. It is non-null only while its picker is open.
	 */
	private ValueCallback<Uri[]> filePathCallbackLolipop; // 롤리팝 이후..
	private static int FILECHOOSER_RESULTCODE = 1; // 롤리팝 이전..
	/**
	 * Pending callback from the openFileChooser overloads. It is cleared once answered.
	 */
	private ValueCallback<Uri> mUploadMessage = null;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		setContentView(R.layout.siteview);

		// A missing extra becomes an empty string, and surrounding spaces are trimmed before the
		// mode is matched.
		String mode = cmsutil.null2empty(getIntent().getStringExtra("mode")).trim();
		// The cast throws ClassCastException unless the application class is merp_2, which
		// supplies the POST body.
		cValue = ((merp_2) getApplication());

		// Each known mode maps to a 16-character path. An unknown or missing mode leaves suburl
		// empty, so the portal root itself is posted to.
		if (mode.equals("commonView"))
			suburl = "ka/ka02_list.asp";
		else if (mode.equals("night"))
			suburl = "ka/ka03_list.asp";
		else if (mode.equals("etcwork"))
			suburl = "ka/ka04_list.asp";
		else if (mode.equals("message"))
			suburl = "kg/kg01_list.asp";
		else if (mode.equals("fax"))
			suburl = "kg/kg02_list.asp";
		else if (mode.equals("photo"))
			suburl = "kb/kb06_list.asp";
		else if (mode.equals("gongji"))
			suburl = "ky/ky01_list.asp";

		Browerit();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns txt with every "+" replaced by "-". txt must not be null.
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
		// Every load goes to the network rather than the cache.
		mainWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Pages with no declared charset are read as EUC-KR, while the POST body is sent as UTF-8.
		mainWebView.getSettings().setDefaultTextEncodingName("euc-kr");
		mainWebView.getSettings().setDomStorageEnabled(true);

		
		mainWebView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links open through a VIEW intent, and any failure to start it is ignored.
				if (url.startsWith("tel:")) { // 전화 하기
					Intent tel = new Intent("android.intent.action.VIEW", Uri.parse(url));
					try {
						startActivity(tel);
					} catch (Exception e) {
					}
				}

				// http and https links stay in this view. Returning true for all other schemes,
				// tel: included, stops the view from loading them.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);

					return true;
				} else {
					return true;
				}
			}
		});

		mainWebView.setWebChromeClient(new WebChromeClient());

		// POSTs the chosen page with the application's data encoded as UTF-8.
		mainWebView.postUrl("https://portal.example/" + suburl,
				EncodingUtils.getBytes(data, "utf-8"));

		final Context myApp = this;
		mainWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) { // 자바스크립트 alert() 처리
				// The alert can only be closed with OK, and the page's script waits until
				// result.confirm() runs.
				new AlertDialog.Builder(myApp).setTitle("SAMPLECORP").setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm(); // 확인보타눌렀을 때 처리
							}
						}).setCancelable(false).create().show();

				return true; // 확인된것을 웹뷰에 알려줌
			}

			// Older WebView versions call these overloads instead of onShowFileChooser. All of
			// them reach the two-argument form, which allows any file type.
			public void openFileChooser(ValueCallback uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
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
				// An earlier pending picker is answered with null before the new callback replaces
				// it.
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
				return true;
			}		
			
			
			public void onProgressChanged(WebView view, int progress) {
				act.setTitle("데이터를 불러오는 중입니다....");
				// The factor scales the WebView's 0 to 100 range to the Activity's 0 to 10000
				// range. For example, 50 becomes 5000.
				act.setProgress(progress * 100);
				if (progress == 100) {
					act.setTitle("샘플사내관리");
				}
			}

			// webpage안에서 Geolocation API를 사용하기 위해서..
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Only https pages on portal.example get location access. The answer is not
				// retained, so the page is asked again next time.
				Uri originUri = Uri.parse(origin);
				boolean allow = "https".equalsIgnoreCase(originUri.getScheme())
						&& "portal.example".equalsIgnoreCase(originUri.getHost());
				callback.invoke(origin, allow, false);
			}
		});

	}

	// 강제적으로 WebView쪽으로 돌리기 위한 부분(upload)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Passes the chosen URI, or null on cancel or missing data, then clears the callback so it
		// is used only once.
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
			// parseResult turns the picker result into the Uri array the page expects. It returns
			// null when the pick was not completed.
			filePathCallbackLolipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
			filePathCallbackLolipop = null;
		}
		return;
	}

	/**
	 * Copies is to os byte by byte until read returns -1, then flushes. The caller must close both
	 * streams.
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
			pageUrl = pageUrl.replace("https://", "");
			pageUrl = pageUrl.substring(0, Math.min(31, pageUrl.length()));
			if (pageUrl.equalsIgnoreCase("portal.example/" + suburl)) {
				// On this screen's own page, back asks whether to quit the app rather than leaving
				// the WebView.
				new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("종료")
						.setMessage("샘플사내관리를 종료하시겠습니까")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// History and cache are cleared and session cookies are removed
								// and synced before finish.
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
				// On other pages, back walks WebView history. Otherwise the default handling
				// closes the activity.
				if (mainWebView.canGoBack() == true) {
					mainWebView.goBack();
					return true;
				}
			}

		}

		return super.onKeyDown(keyCode, event);
	}
}
