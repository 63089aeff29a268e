/*
 * Host-side helpers the tests share. server() starts a MerpServer on an edited copy of the shipped
 * data and points the app at it, and setUp() gives the simulated phone a network, a number,
 * permissions and a position. signIn() stores K1001 as Main would, and settle() waits for
 * background work. Tests call server() before setUp().
 */
package merp.kheun;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import merp.server.MerpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part: what a phone has, and the server stand-in the app is pointed at.
 */
class Phone {
	/**
	 * The same string appears in the data file, which is how tests swap the phone's number out.
	 */
	static final String NUMBER = "01012345678";

	/** The stand-in on a free loopback port, with the shipped data changed by replace pairs. */
	static MerpServer server(String... replace) throws Exception {
		// Read relative to the working directory, so tests must run from the project root.
		String text = new String(Files.readAllBytes(Paths.get("stubs/merp-data.txt")), StandardCharsets.UTF_8);
		// Pairs are literal search and replacement texts applied to every occurrence, in order; an
		// odd count makes the last replace[i + 1] throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < replace.length; i += 2) text = text.replace(replace[i], replace[i + 1]);
		Path file = Files.createTempFile("merp-data", ".txt");
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
		MerpServer server = new MerpServer(file);
		// start(0) gives back the port it bound, which becomes the base URL under
		// cmsHTTP.SERVER_PROPERTY.
		System.setProperty(cmsHTTP.SERVER_PROPERTY, "http://127.0.0.1:" + server.start(0));
		return server;
	}

	/** A connected network, this phone's number, the six permissions and a position. */
	static void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connectivity checks then see a Wi-Fi network that is connected and available.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(NUMBER);
		// Granted up front, so TedPermission's check reports them all granted.
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_NUMBERS);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		// These coordinates come back in the pages' posts and JavaScript answers that SaleplanTest
		// and WebPagesTest check.
		here.setLatitude(37.5665);
		here.setLongitude(126.978);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	/** A check-in of the employee today at that AP, sent to the server as gotowork sends it. */
	static void checkIn(String kid, String ip) {
		ArrayList<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("nowtime", new util().parseDate()));
		p.add(new BasicNameValuePair("kid", kid));
		p.add(new BasicNameValuePair("ip", ip));
		p.add(new BasicNameValuePair("mode", "1"));
		new cmsHTTP().sendPost("https://service.example/common/new_gotowork1.asp", p);
	}

	/** The signed-in employee K1001 as Main stores it. */
	static merp_2 signIn() {
		merp_2 app = (merp_2) RuntimeEnvironment.getApplication();
		app.setkheunID("K1001");
		app.setkheunName("김한별");
		app.setkheunJisa("서울");
		app.setkheunBuseo("영업1팀");
		app.setkheunJikwi("과장");
		app.setkheunTeamtop("박팀장");
		return app;
	}

	/** Runs what is due on the main looper, then goes on for a while to take what background threads post. */
	static void settle(long millis) throws InterruptedException {
		// idleMainLooper runs only tasks already due, not delayed ones; settle(1000), for example,
		// makes about twenty 50 ms rounds and lasts at least millis even when nothing comes.
		ShadowLooper.idleMainLooper();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}
}
