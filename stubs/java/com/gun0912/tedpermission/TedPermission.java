// Stand-in for TedPermission 2.x's builder, which no registry serves: it checks each permission
// and reports them granted, or asks the Activity for the missing ones and reports those denied.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class TedPermission {
	private final Context context;
	private PermissionListener listener;
	private String[] permissions = new String[0];

	private TedPermission(Context context) {
		this.context = context;
	}

	public static TedPermission with(Context context) {
		return new TedPermission(context);
	}

	public TedPermission setPermissionListener(PermissionListener listener) {
		this.listener = listener;
		return this;
	}

	public TedPermission setRationaleMessage(String message) {
		return this;
	}

	public TedPermission setDeniedMessage(String message) {
		return this;
	}

	public TedPermission setPermissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public void check() {
		ArrayList<String> missing = new ArrayList<String>();
		for (String p : permissions) {
			if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
		}
		if (missing.isEmpty()) {
			listener.onPermissionGranted();
			return;
		}
		if (context instanceof Activity) ((Activity) context).requestPermissions(missing.toArray(new String[0]), 0);
		// Unlike TedPermission, denial is reported at once without waiting for the user's answer,
		// and no rationale or denied message is shown.
		listener.onPermissionDenied(missing);
	}
}
