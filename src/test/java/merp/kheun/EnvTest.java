/*
 * Runs the Env settings screen under Robolectric against a local MerpServer, after Phone has
 * prepared the phone and signed in. The tests check how the start check box, the two password
 * fields and the save button behave. Each test builds a fresh activity. Saved values are read back
 * from the MERP shared preferences after a pause and stop, so they are checked as they stand once
 * the screen is left.
 */
package merp.kheun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import merp.server.MerpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnvTest {
	MerpServer server;
	ActivityController<Env> controller;
	Env env;

	@Before
	public void open() throws Exception {
		server = Phone.server();
		Phone.setUp();
		Phone.signIn();
		// setup runs create, start and resume, so the screen is fully shown before each test
		// begins.
		controller = Robolectric.buildActivity(Env.class).setup();
		env = controller.get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	void save(String passwd, String mobile) {
		((EditText) env.findViewById(R.id.spasswd1)).setText(passwd);
		((EditText) env.findViewById(R.id.spasswd2)).setText(mobile);
		env.findViewById(R.id.btnSave).performClick();
	}

	SharedPreferences prefs() {
		return env.getSharedPreferences("MERP", Context.MODE_PRIVATE);
	}

	@Test
	public void confirmedPasswordIsKeptOnStop() {
		assertFalse(env.findViewById(R.id.spasswd1).isEnabled());
		env.findViewById(R.id.chkBegin).performClick();
		assertTrue(env.findViewById(R.id.spasswd1).isEnabled());
		assertTrue(env.findViewById(R.id.spasswd2).isEnabled());

		save("1234", "0415");
		assertEquals("확인되었습니다.", ShadowToast.getTextOfLatestToast());
		controller.pause().stop();
		assertTrue(prefs().getBoolean("chkBegin", false));
		assertEquals("1234", prefs().getString("spasswd1", ""));
		assertEquals("0415", prefs().getString("spasswd2", ""));
	}

	@Test
	public void anotherPasswordDoesNotMatchAndIsNotKept() {
		env.findViewById(R.id.chkBegin).performClick();
		save("1234", "0415");
		save("9999", "0415");
		assertEquals("일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
		controller.pause().stop();
		// With a default of true, this assert passes only when false was actually stored.
		assertFalse(prefs().getBoolean("chkBegin", true));
		// A null default shows that the password key is absent, not just empty.
		assertNull(prefs().getString("spasswd1", null));
	}

	@Test
	public void mobilePasswordOfOtherLengthIsRefused() {
		env.findViewById(R.id.chkBegin).performClick();
		save("1234", "041");
		assertEquals("모바일비번은  4자리입니다.", ShadowToast.getTextOfLatestToast());
		// Exactly one toast is shown, because the length check stops the save before any other
		// message.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void uncheckingClearsAndDisablesTheFields() {
		env.findViewById(R.id.chkBegin).performClick();
		((EditText) env.findViewById(R.id.spasswd1)).setText("1234");
		env.findViewById(R.id.chkBegin).performClick();
		// Unticking the box empties text typed earlier, not only disables the fields.
		assertEquals("", ((EditText) env.findViewById(R.id.spasswd1)).getText().toString());
		assertFalse(env.findViewById(R.id.spasswd2).isEnabled());
	}
}
