/*
 * A started service that reports to a server at once and then every hour. onCreate reads kid from
 * the application object, and onStartCommand sends message 0 to the handler. Each handled message
 * bumps a counter, posts kid and the counter when util.networkCheck passes, and schedules the next
 * message. onDestroy removes pending messages, which ends the loop.
 */
package merp.kheun;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BackService extends Service {
	
	/**
	 * Stays empty until onCreate copies it from merp_2.
	 */
	String kid="";
	util cmsutil = new util();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		merp_2 cValue = (merp_2)getApplicationContext();
		this.kid=cValue.getkheunID();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("slog", "onStart()");

		handler.sendEmptyMessage(0);

		// START_STICKY asks the system to recreate the service after killing it; a new instance
		// starts its counter again from 0.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d("slog", "onDestory()");
		handler.removeMessages(0);
		super.onDestroy();
	}

	/**
	 * Counts handled messages, so the first report sends ki=1, the next 2.
	 */
	public int value = 0;

	// Reports once now and then again every hour while the network is available
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			value++;
			Log.d(String.valueOf(value),"handler");
			if(util.networkCheck(getApplication())) DBInsert(value);
			// The next run is rescheduled even when the network check fails, so an offline hour
			// skips one report without stopping the loop; 3600000 ms is one hour.
			BackService.this.handler.sendEmptyMessageDelayed(0, 3600000);
		};
	};


	public void DBInsert (int i)
	{
		try{
			String postURL = "https://app.example/common/Back_Insert.asp";
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("kid", this.kid));
			params.add(new BasicNameValuePair("ki", String.valueOf(i)));

			cmsHTTP post =new cmsHTTP();
			post.encoding ="utf-8";
			post.sendPost(postURL, params);
			
		}
		catch (Exception e) {
        	e.printStackTrace();
        }
	}
}
