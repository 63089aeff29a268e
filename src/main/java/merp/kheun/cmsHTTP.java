/*
 * Builds a URL-encoded form from name-value pairs, POSTs it over HttpURLConnection and reads the
 * whole answer into a string. target rewrites every URL when the server property is set. Any
 * failure or a status other than 200 gives null instead of an exception, so callers must test for
 * null.
 */
package merp.kheun;

import android.app.Activity;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Posts a form to the company's server and returns the answer's body.
 */
public class cmsHTTP {
	/**
	 * When set (e.g. http://127.0.0.1:8080), every request goes to this base in place of the
	 * URL's scheme and host.
	 */
	public static final String SERVER_PROPERTY = "merp.server";

	/**
	 * Used both to encode the form and to decode the answer. It must be a charset name Java knows,
	 * or every send fails and returns null.
	 */
	public String encoding = "utf-8";
	public Activity act;

	public static String target(String url) {
		String base = System.getProperty(SERVER_PROPERTY);
		if (base == null || base.isEmpty()) return url;
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return base + (path < 0 ? "" : url.substring(path));
	}

	/**
	 * The body in this encoding, or null when the request fails.
	 */
	public String sendPost(String url, ArrayList<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair p : params) {
				if (form.length() > 0) form.append('&');
				// For the pairs (a, "x y") and (b, null), the form is "a=x+y&b=".
				form.append(URLEncoder.encode(p.getName(), encoding)).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), encoding));
			}
			conn = (HttpURLConnection) new URL(target(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes(encoding));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
			in.close();
			return body.toString(encoding);
		} catch (Exception e) {
			Log.v("cmsHTTP", url + " " + e);
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
