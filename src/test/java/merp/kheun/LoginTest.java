/*
 * Checks the Login screen under Robolectric in three cases. A first launch's save stores successYN
 * and shows a dialog. A later launch forwards the push extras to Main and finishes. A launch with
 * no network shows a toast and closes.
 */
package merp.kheun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void firstLaunchStoresFlagThenLaunchesGoToMainWithPushExtras() {
		Phone.setUp();
		Login first = Robolectric.setupActivity(Login.class);
		first.findViewById(R.id.btnSave).performClick();
		assertEquals("Y", RuntimeEnvironment.getApplication().getSharedPreferences("MERP", Context.MODE_PRIVATE)
				.getString("successYN", ""));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("전송완료", shadowOf(dialog).getTitle().toString());

		Intent push = new Intent(RuntimeEnvironment.getApplication(), Login.class)
				.putExtra("fcm_title", " 공지 ").putExtra("fcm_key", "7").putExtra("fcm_mode", "gongji");
		// Only create runs, and Main has already been started during onCreate.
		Login next = Robolectric.buildActivity(Login.class, push).create().get();
		Intent main = shadowOf(next).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		// The title arrives trimmed, and the absent fcm_message is passed on as "" rather than
		// null.
		assertEquals("공지", main.getStringExtra("fcm_title"));
		assertEquals("7", main.getStringExtra("fcm_key"));
		assertEquals("", main.getStringExtra("fcm_message"));
		// Login finishes itself after handing off to Main.
		assertTrue(next.isFinishing());
	}

	@Test
	public void noConnectionShowsToastAndCloses() {
		// With no active network reported, create alone already shows the toast and finishes the
		// activity.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		ActivityController<Login> c = Robolectric.buildActivity(Login.class).create();
		assertEquals("인터넷연결을 확인하세요!", ShadowToast.getTextOfLatestToast());
		assertTrue(c.get().isFinishing());
	}
}
