/*
 * Copies fcm_mode into mode before super.onCreate runs, so the parent's setup already sees the
 * mode.
 */
package merp.kheun;

import android.os.Bundle;

/**
 * The page of a push message: siteview3's page for its fcm_mode.
 */
public class siteviewContent extends siteview3 {
	@Override
	public void onCreate(Bundle saveInstance) {
		getIntent().putExtra("mode", getIntent().getStringExtra("fcm_mode"));
		super.onCreate(saveInstance);
	}
}
