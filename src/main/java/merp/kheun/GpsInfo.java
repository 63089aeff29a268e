/*
 * Runs startit on construction and reads the position from the inherited result array, with index
 * 0 as latitude and 1 as longitude.
 */
package merp.kheun;

import android.content.Context;

/**
 * The phone's position, found by LocationActivity.startit when it is made.
 */
public class GpsInfo extends LocationActivity {

	public GpsInfo(Context context) {
		startit(context);
	}

	public double getLatitude() {
		return result[0];
	}

	public double getLongitude() {
		return result[1];
	}
}
