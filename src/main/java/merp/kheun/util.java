/*
 * Each helper stands on its own and keeps no state between calls, so any util instance serves and
 * the instance methods act like static ones. Most helpers turn missing values into "" or a default
 * instead of throwing, while Encrypt passes its failures on to the caller.
 */
package merp.kheun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers shared by the screens: network state, phone values, dates, the server's XML answers.
 */
public class util {

	// AES-128 key and IV shared with the company's server, which decrypts knumber
	static final String CRYPT_KEY = "kheunMerpKey2017";
	/**
	 * Both strings must encode to exactly 16 UTF-8 bytes, the AES-128 key size and the CBC block
	 * size, or Encrypt's init throws.
	 */
	static final String CRYPT_IV = "kheunMerpIv20170";

	/**
	 * 0 when there is no connection, 1 on Wi-Fi, 2 on a mobile or other network.
	 */
	public static int Get_Internet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) return 0;
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static boolean networkCheck(Context context) {
		return Get_Internet(context) != 0;
	}

	public String getCellNum(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A number the SIM does not report comes back as "", never as null.
		return null2empty(tm.getLine1Number());
	}

	public String GetMac(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return null2empty(wm.getConnectionInfo().getMacAddress());
	}

	/**
	 * The first IPv4 address of this device that is not a loopback one, "" when it has none.
	 */
	public String currentIp() {
		try {
			// Interfaces and addresses are checked in the order the system lists them, so with
			// several networks the first IPv4 address found wins, which is not always the Wi-Fi
			// one.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) return addr.getHostAddress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String null2empty(String str) {
		return str == null ? "" : str;
	}

	public static String nvl(String str, String def) {
		return str == null ? def : str;
	}

	public int str2int(String str) {
		return str2int(str, 0);
	}

	public int str2int(String str, int def) {
		try {
			// Trims first, so " 42 " gives 42, while null, "4.2" or a value beyond int range falls
			// back to def.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public String currentDate() {
		// A new formatter is made on each call, in the default locale and time zone, so no
		// SimpleDateFormat, which is not thread-safe, is shared.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public String parseDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public String OsBuildName(int sdk) {
		String[] names = {"Cupcake", "Donut", "Eclair", "Eclair", "Eclair", "Froyo", "Gingerbread", "Gingerbread",
				"Honeycomb", "Honeycomb", "Honeycomb", "Ice Cream Sandwich", "Ice Cream Sandwich", "Jelly Bean",
				"Jelly Bean", "Jelly Bean", "KitKat", "KitKat", "Lollipop", "Lollipop", "Marshmallow", "Nougat",
				"Nougat", "Oreo", "Oreo", "Pie", "Android 10", "Android 11", "Android 12", "Android 12L",
				"Android 13", "Android 14", "Android 15"};
		// Names are indexed from API 3 (CUPCAKE), so sdk 35 gives index 32, "Android 15". An sdk
		// of 36 or of 2 falls outside the table and gives "API 36" or "API 2".
		if (sdk >= Build.VERSION_CODES.CUPCAKE && sdk - Build.VERSION_CODES.CUPCAKE < names.length)
			return names[sdk - Build.VERSION_CODES.CUPCAKE];
		return "API " + sdk;
	}

	/**
	 * AES/CBC of the UTF-8 text, in Base64 without line breaks.
	 */
	public String Encrypt(String str) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CRYPT_KEY.getBytes("utf-8"), "AES"),
				new IvParameterSpec(CRYPT_IV.getBytes("utf-8")));
		return Base64.encodeToString(cipher.doFinal(str.getBytes("utf-8")), Base64.NO_WRAP);
	}

	/**
	 * Whether the name of an installed package holds the word, in any letter case.
	 */
	public boolean getPkgname(Context context, String word) {
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			// An empty word matches every package, so the result is true whenever any package is
			// installed.
			if (info.packageName.toUpperCase().contains(word.toUpperCase())) return true;
		}
		return false;
	}

	/**
	 * An instance of the named activity class, only to take its class; null when there is none.
	 */
	public Activity findAct(Context context, String className) {
		try {
			// The class needs a public no-argument constructor. A class that is not an Activity
			// fails the cast and also gives null.
			return (Activity) Class.forName(className).newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	public static void startCall(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		// This flag is required when context is not an Activity. ACTION_CALL dials at once and
		// needs the CALL_PHONE permission.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startSmsM(Activity act, String[] numbers) {
		// The numbers are joined with ';', so {"a", "b"} becomes "smsto:a;b" and opens one message
		// to all of them.
		act.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + String.join(";", numbers))));
	}

	/**
	 * Each record under the root becomes "field[i]" for its i-th place; "count" holds the number
	 * of records.
	 */
	public HashMap<String, String> xml2HashMap(String xml, String encoding) {
		HashMap<String, String> hm = new HashMap<String, String>();
		int count = 0;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(encoding))).getDocumentElement();
			for (Node row = root.getFirstChild(); row != null; row = row.getNextSibling()) {
				// Whitespace text between records is skipped without using up an index.
				if (row.getNodeType() != Node.ELEMENT_NODE) continue;
				NodeList fields = row.getChildNodes();
				for (int i = 0; i < fields.getLength(); i++) {
					if (fields.item(i).getNodeType() == Node.ELEMENT_NODE)
						hm.put(fields.item(i).getNodeName() + "[" + count + "]", fields.item(i).getTextContent());
				}
				count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set even after a failure, holding the number of records read before it, so callers can
		// always loop up to count.
		hm.put("count", String.valueOf(count));
		return hm;
	}
}
