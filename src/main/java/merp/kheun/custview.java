/*
 * Shows one customer's page in a WebView. onCreate reads the customer codes and the target from
 * the launching intent, picks the page from suburl, and calls Browerit. Browerit configures the
 * WebView and posts the app-wide post data from merp_2, the customer codes and the current GPS
 * position to that page. The clients set there handle the page's links, tel: links, downloads,
 * JavaScript alerts, geolocation prompts and file inputs. File choosing spans two steps: the
 * chrome client stores the page's callback and starts a picker, and onActivityResult later hands
 * the picked file back and clears the stored callback.
 */
package merp.kheun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.DownloadListener;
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

public class custview extends Activity {

    WebView mainWebView;
    Activity act = custview.this;
    util cmsutil = new util();

    merp_2 cValue;

    String kcustcd = "";
    String kbubincd = "";
    String kcustnm = "";
    String suburl = "";
    String kurl = "";
    String idx = "";
    String kid = "";
    String kname = "";
    String kbuseo = "";
    String kjikwi = "";
    String kteamtop = "";
    String kjisa = "";

    /**
     * The activity itself, used as the context for the alert dialogs built in the chrome client.
     */
    final Context myApp = this;

    /**
     * Request codes tell onActivityResult which chooser path a result belongs to: 1 for the older
     * single-file callback, 2 for onShowFileChooser.
     */
    private static int FILECHOOSER_RESULTCODE = 1;
    private final static int FILECHOOSER_LOLLIPOP_REQ_CODE = 2;
    /**
     * Pending upload callbacks; each is set when a chooser starts and cleared after its result is
     * delivered, so every page request is answered once.
     */
    private ValueCallback<Uri> mUploadMessage = null;
    private ValueCallback<Uri[]> filePathCallbackLolipop;
    Uri result;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custview);

        // Each of the five extras goes through null2empty and trim, so a value with stray spaces
        // still matches the suburl names below.
        kcustcd = cmsutil.null2empty(getIntent().getStringExtra("kcustcd")).trim();
        kbubincd = cmsutil.null2empty(getIntent().getStringExtra("kbubincd")).trim();
        kcustnm = cmsutil.null2empty(getIntent().getStringExtra("kcustnm")).trim();
        suburl = cmsutil.null2empty(getIntent().getStringExtra("suburl")).trim();
        idx = cmsutil.null2empty(getIntent().getStringExtra("idx")).trim();

        cValue = ((merp_2) getApplication());
        // suburl selects the page: custview and saleplan map to fixed pages, and any other value,
        // including an empty one, is loaded as the URL itself.
        if (suburl.equals("custview")) {
            kurl = "https://app.example/common/cust_view1.asp";
        } else if (suburl.equals("saleplan")) {
            kurl = "https://app.example/common/sale_munja2.asp";
        } else {
            kurl = suburl;
        }
        Browerit();
    }

    /**
     * Replaces every plus sign with a minus sign, e.g. a+b+c becomes a-b-c.
     */
    public String Replaceit(String txt) {
        return txt.replace("+", "-");
    }


    private void Browerit() {
        setTitle(kcustnm + " (" + kcustcd + ")");
        // The position is read once, when the page is built, and sent with the form; it is not
        // updated while the page stays open.
        GpsInfo gpsinfo = new GpsInfo(act);
        double latitude = gpsinfo.getLatitude();
        double longitude = gpsinfo.getLongitude();
        // The form body starts from the app-wide post data in merp_2 and appends the customer
        // codes, idx and both coordinates, e.g. kcustcd A1 adds &kcustcd=A1.
        String postData = cValue.getkheunPostData();
        postData += "&kcustcd=" + kcustcd + "&kbubincd=" + kbubincd + "&idx=" + idx;
        postData += "&latitude=" + String.valueOf(latitude);
        postData += "&longitude=" + String.valueOf(longitude);
        mainWebView = (WebView) this.findViewById(R.id.webView1);
        mainWebView.setWebViewClient(new WebViewClient());
        // Initial scale 1, together with overview mode and the wide viewport below, opens the page
        // zoomed out to its full width.
        mainWebView.setInitialScale(1);
        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.getSettings().setGeolocationEnabled(true);
        mainWebView.getSettings().setSupportMultipleWindows(false);
        mainWebView.getSettings().setSupportZoom(true);  //확대 축소 가능하게 설정
        mainWebView.getSettings().setBuiltInZoomControls(true);
        mainWebView.setVerticalScrollBarEnabled(false);
        mainWebView.setHorizontalScrollBarEnabled(true);
        mainWebView.getSettings().setLoadsImagesAutomatically(true);
        mainWebView.getSettings().setLoadWithOverviewMode(true);
        mainWebView.getSettings().setUseWideViewPort(true);

        // Every load goes to the network instead of the cache, so the page shows current data.
        mainWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mainWebView.getSettings().setDomStorageEnabled(true);
        // This client replaces the plain WebViewClient set above.
        mainWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links are handed to an outside app; a failure to start one, such as no app
                // for the intent, is ignored.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }

                // http and https links load inside this WebView; because true is returned for
                // every URL, the WebView never loads a link on its own, so other schemes go
                // nowhere.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }

        });

        // Downloads are handed to an outside app through ACTION_VIEW instead of being saved by the
        // WebView.
        mainWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // The form body is sent as UTF-8 bytes in a POST to the page chosen in onCreate.
        mainWebView.postUrl(kurl, EncodingUtils.getBytes(postData, "utf-8"));

        mainWebView.setWebChromeClient(new WebChromeClient() {
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                // A native dialog stands in for the page's alert; it cannot be cancelled, so the
                // page's JavaScript waits until OK calls result.confirm().
                new AlertDialog.Builder(myApp)
                        .setTitle("SAMPLECO")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                // Returning true tells the WebView the alert is handled here.
                return true;
            }

            /* FILECHOOSER */
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // The older WebView file callbacks all end in the two-argument version; acceptType
                // and capture are not used.
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                // Any file type is offered, and the pick comes back to onActivityResult under
                // FILECHOOSER_RESULTCODE.
                act.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, "");
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.v("MainActivity", "5.0+");
                // A request still pending is answered with null first, so the page is not left
                // waiting when a new request replaces it.
                if (filePathCallbackLolipop != null) {
                    filePathCallbackLolipop.onReceiveValue(null);
                    filePathCallbackLolipop = null;
                }
                filePathCallbackLolipop = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Only images are offered on this path.
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "파일선택"), FILECHOOSER_LOLLIPOP_REQ_CODE);
                return true;
            }


            public void onProgressChanged(WebView view, int progress) {
                // Return the app name after finish loading
                act.setTitle("데이터를 불러오는 중입니다....");
                // WebView progress runs 0 to 100 while window progress runs 0 to 10000, so 50
                // becomes 5000.
                act.setProgress(progress * 100);
                if (progress == 100)
                    act.setTitle("샘플사내관리");
            }

            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location is allowed for https app.example pages only, and the answer is not retained.
                Uri originUri = Uri.parse(origin);
                boolean allow = "https".equalsIgnoreCase(originUri.getScheme())
                        && "app.example".equalsIgnoreCase(originUri.getHost());
                callback.invoke(origin, allow, false);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Results from the two chooser paths are told apart by request code; any other code is
        // ignored.
        if (requestCode == FILECHOOSER_RESULTCODE)

        {
            if (null == this.mUploadMessage)
                return;
            // A cancelled picker, or one that returns no intent, gives null, which tells the page
            // no file was chosen.
            result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_LOLLIPOP_REQ_CODE) {
            if (null == filePathCallbackLolipop)
                return;
            // parseResult turns the result code and intent into a Uri array, or null when the pick
            // was cancelled.
            filePathCallbackLolipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            filePathCallbackLolipop = null;
        }

    }

    /**
     * Copies one byte at a time until read returns -1 at end of stream, then flushes; neither
     * stream is closed, so the caller keeps ownership of both.
     */
    public void writeFile(InputStream is, OutputStream os) throws IOException {
        int c;
        while ((c = is.read()) != -1) {
            os.write(c);
        }
        os.flush();
    }


}
