/*
 * Opens the ErpActivity menu under Robolectric with a currentVer extra. The tests check where its
 * buttons lead, that nothing starts without sign-in, the confirm dialog on back, and the four
 * options entries. Started intents are read from the activity's shadow queue, one per click, so
 * each assertion sees only the intent of the click just made.
 */
package merp.kheun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import merp.server.MerpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErpActivityTest {

	ErpActivity open() {
		// The currentVer value reappears in the version toast that
		// optionsShowSettingsVersionPhoneAndServerTime checks.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErpActivity.class).putExtra("currentVer", "3.20");
		return Robolectric.buildActivity(ErpActivity.class, intent).setup().get();
	}

	@Test
	public void eachButtonOpensItsScreenWithItsMode() {
		Phone.signIn();
		ErpActivity menu = open();
		// Each row holds a button id, the expected activity class and the expected mode extra.
		// gotowork expects no mode, so null is compared for it.
		Object[][] buttons = {
				{R.id.dayworkBtn, siteview3.class, "commonView"}, {R.id.nightBtn, siteview3.class, "night"},
				{R.id.etcworkBtn, siteview3.class, "etcwork"}, {R.id.requestBtn, siteview3.class, "request"},
				{R.id.expenseBtn, siteview3.class, "expense"}, {R.id.memberBtn, member.class, "member"},
				{R.id.custsearchBtn, siteview3.class, "cust"}, {R.id.jisiBtn, siteview3.class, "jisi"},
				{R.id.progerrorBtn, siteview3.class, "progerror"}, {R.id.faxBtn, siteview3.class, "fax"},
				{R.id.salestatusBtn, siteview3.class, "salestatus"}, {R.id.gotoworkBtn, gotowork.class, null},
				{R.id.photoBtn, siteview3.class, "photo"}, {R.id.diaryBtn, siteview3.class, "diary"},
				{R.id.visitworkBtn, visitwork_view.class, "visitwork"}, {R.id.saleplanBtn, saleplan.class, "saleplan"}};
		for (Object[] b : buttons) {
			menu.findViewById((Integer) b[0]).performClick();
			// getNextStartedActivity removes the intent it returns, so the next pass of the loop
			// reads the intent of the next click.
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(((Class<?>) b[1]).getName(), started.getComponent().getClassName());
			assertEquals(b[2], started.getStringExtra("mode"));
		}
	}

	@Test
	public void backOnPortalPageBeforeItHasLoadedGoesOn() {
		Phone.signIn();
		ErpActivity menu = open();
		menu.findViewById(R.id.faxBtn).performClick();
		// The fax intent from the menu is replayed to build the real siteview3, whose WebView has
		// not loaded anything yet.
		siteview3 fax = Robolectric.buildActivity(siteview3.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		assertNull(fax.mainWebView.getUrl());
		assertTrue(WebPagesTest.back(fax));
		// No dialog is shown, so back on a page that has not loaded goes back without asking.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void buttonsStayInertWithoutSignIn() {
		ErpActivity menu = open();
		menu.findViewById(R.id.gotoworkBtn).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void backAsksBeforeLeaving() {
		Phone.signIn();
		ErpActivity menu = open();
		// True means the key was consumed and a dialog was shown instead of the screen finishing.
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("한별ERP를 종료하시겠습니까?", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void optionsShowSettingsVersionPhoneAndServerTime() throws Exception {
		MerpServer server = Phone.server();
		Phone.signIn();
		ErpActivity menu = open();
		shadowOf(menu).clickMenuItem(1);
		assertEquals(Env.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.onOptionsItemSelected(new RoboMenuItem(2));
		assertEquals("한별모바일사내관리 - V.3.20", ShadowToast.getTextOfLatestToast());
		menu.onOptionsItemSelected(new RoboMenuItem(3));
		// OsBuildName maps only API 35 to "Android 15", so this assertion expects Robolectric to
		// run at SDK 35.
		assertEquals("Android 15 " + android.os.Build.VERSION.RELEASE, ShadowToast.getTextOfLatestToast());
		menu.onOptionsItemSelected(new RoboMenuItem(4));
		// This is the same shape util.parseDate produces; the exact time is not checked.
		assertTrue(ShadowToast.getTextOfLatestToast().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		server.stop();
	}
}
