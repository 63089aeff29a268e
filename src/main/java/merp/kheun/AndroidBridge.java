/*
 * Lets page script in a WebView ask for the device position. getLocation may first show a long
 * warning toast when cmsutil.getPkgname returns true for "GPS". It then posts a task to the
 * bridge's handler, which reads coordinates from GpsInfo and calls the page's own getLocation
 * function with them.
 */
package merp.kheun;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

public class AndroidBridge {
     private String TAG= "AndroidBridge";
	private WebView mAppView;
	private visitwork_view mContext;
	public final Handler handler = new Handler();
	util cmsutil = new util();

	public AndroidBridge(WebView _mAppView, visitwork_view _mContext) {
		this.mAppView = _mAppView;
		this.mContext = _mContext;
		
	}
	
	@JavascriptInterface
	public void getLocation(String _message) {
		if(cmsutil.getPkgname(mContext,"GPS")) {
             Toast.makeText(mContext,  "[위치조작]앱이 설치되어있습니다.\n[위치수집]은 GPS만 수집하는게 아닙니다.\n성실한 직장동료에게 피해없도록 정직하게 일합시다. ", Toast.LENGTH_LONG).show();
		}
		// The handler is created on the thread that builds the bridge, so the GpsInfo lookup and
		// loadUrl run there instead of on the thread JavaScript calls in on.
		handler.post(new Runnable() {
			@Override
			public void run() {

				GpsInfo gpsinfo = new GpsInfo(mContext);
				double latitude=gpsinfo.getLatitude();
				double longitude=gpsinfo.getLongitude();
				// Both numbers reach the page as quoted strings.
				mAppView.loadUrl("javascript:getLocation('" + latitude + "','"+longitude+"')");
			}
		});
	}
	

	
}
