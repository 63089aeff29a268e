/*
 * Gets a one-shot device position and turns coordinates into an address line. startit registers
 * listeners on the enabled GPS and network providers and schedules a 3-second TimerTask fallback
 * that reads last known locations. It then blocks the caller for 4 seconds and returns the shared
 * result array. Whichever path runs cancels the timer and unregisters both listeners. getAddress
 * uses the mContext that startit sets, so startit must run first.
 */
package merp.kheun;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationActivity {
	public Context mContext;
	LocationManager lm;
	Timer timer;
	/**
	 * Kept between calls, so when the fallback finds no last-known fix, result receives the
	 * previous values (0.0 on first use).
	 */
	public double x, y;
	/**
	 * Set by startit and read by GetLastLocation to decide which providers to query.
	 */
	boolean gps_enabled = false, network_enabled = false;
	/**
	 * Result array: [0] latitude, [1] longitude. startit sets [0] to -1 when no provider is
	 * enabled or the request fails.
	 */
	double[] result=new double[2];	
		
	/**
	 * Blocks the calling thread for about 4 seconds. A live fix or the 3-second fallback fills
	 * result. Any exception sets result[0] to -1, as no provider does. The same array is returned
	 * on every call and may still be written afterwards.
	 */
	public double []  startit(Context context){		
		// getAddress also builds its Geocoder from this context.
		mContext = context;		
		try {
			lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);			
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);			
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);			
			if (gps_enabled)
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
			if (network_enabled)
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
			if (gps_enabled || network_enabled) {
				timer = new Timer();
				// The fallback is scheduled to run 1 second before the sleep below ends.
				timer.schedule(new GetLastLocation(), 3000);    
				Thread.sleep(4000);		
			}else{
				result[0]=-1;
			}			
		} catch (Exception e){	
			result[0]=-1;
		} 
		return result;		
	}
	

	LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Cancelling the timer keeps the fallback from overwriting this live fix; removing
			// both listeners stops further updates.
			timer.cancel();
			x = location.getLatitude();
			y = location.getLongitude();
			lm.removeUpdates(this);
			lm.removeUpdates(locationListenerNetwork);
			result[0]=x;
			result[1]=y;
		}
		public void onProviderDisabled(String provider) {}
		public void onProviderEnabled(String provider) {}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};

	LocationListener locationListenerNetwork = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Mirrors the GPS listener: the first live fix from either provider ends the wait for
			// the other.
			timer.cancel();
			x = location.getLatitude(); 
			y = location.getLongitude();
			lm.removeUpdates(this);
			lm.removeUpdates(locationListenerGps);
			result[0]=x;
			result[1]=y;
		}
		public void onProviderDisabled(String provider) {}
		public void onProviderEnabled(String provider) {}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};

	class GetLastLocation extends TimerTask {
		@Override
		public void run() {
			// Listeners are removed first so a late live fix cannot replace the value written
			// here.
			lm.removeUpdates(locationListenerGps);
			lm.removeUpdates(locationListenerNetwork);
			Location net_loc = null, gps_loc = null;
			if (gps_enabled)
				gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (network_enabled)
				net_loc=lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// With both fixes available, the newer one is used
			if (gps_loc != null && net_loc != null) {
				if (gps_loc.getTime() > net_loc.getTime()) {
					x = gps_loc.getLatitude();
					y = gps_loc.getLongitude();
				}else{
					x = net_loc.getLatitude();
					y = net_loc.getLongitude();
				}
			}
			else if (gps_loc != null) {
				x = gps_loc.getLatitude();
				y = gps_loc.getLongitude();
			}
			else if (net_loc != null) {
				x = net_loc.getLatitude();
				y = net_loc.getLongitude();
			}
			// If neither provider has a last-known fix, result takes the carried-over x and y.
			result[0]=x;
			result[1]=y;
			timer.cancel();
		}
	}
	
	/**
	 * Asks Geocoder for up to 5 matches and uses only the first, joining country, postal code,
	 * locality, thoroughfare and feature name with spaces; nvl turns a missing part into "". With
	 * no match or an IOException, the default text set on the next lines is returned.
	 */
	public String getAddress(double lat, double lng){		
		Geocoder geoCoder= new Geocoder(mContext);
		String mAddressStr="찾을수 없음";
		try {
			List<Address> addr = geoCoder.getFromLocation(lat, lng, 5);
			if (addr!=null && addr.size()>0){				
				Address mAddress = addr.get(0);
				mAddressStr = "현재주소 - ";
				mAddressStr += util.nvl(mAddress.getCountryName(),"")+" ";
				mAddressStr += util.nvl(mAddress.getPostalCode(), "")+" ";
				mAddressStr += util.nvl(mAddress.getLocality(),"")+" ";
				mAddressStr += util.nvl(mAddress.getThoroughfare(),"")+" ";
				mAddressStr += util.nvl(mAddress.getFeatureName(),"");				
			}					
		} catch (IOException e) {			
			e.printStackTrace();
		}
		return mAddressStr;
	}
		
}
