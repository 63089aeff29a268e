/*
 * Robolectric tests of the web-page activities, which need no server. Each page posts the
 * signed-in profile as a form, and Back either goes back in the WebView or asks whether to quit.
 * @Before sets up the phone and K1001's profile. page() opens a siteview3 kind with a mode extra,
 * back() sends the key, and askedMessage() reads the latest dialog.
 */
package merp.kheun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostedWebView.class)
public class WebPagesTest {
	/**
	 * The form every page is expected to post: the fields Phone.signIn stores, in this order, each
	 * value URL-encoded.
	 */
	static final String USER = form("kid", "K1001", "kname", "김한별", "kjisa", "서울", "kbuseo", "영업1팀", "kjikwi", "과장",
			"kteamtop", "박팀장");

	/** The fields as a form body, each value URL-encoded. */
	static String form(String... kv) {
		// Pairs of name and value; for example ("kbuseo", "R&D") gives kbuseo=R%26D. URLEncoder
		// also turns spaces into '+', and an odd count throws at kv[i + 1].
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
		return body.toString();
	}

	@Before
	public void signIn() {
		Phone.setUp();
		Phone.signIn();
	}

	static <T extends siteview3> T page(Class<T> cls, String mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("mode", mode);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static boolean back(android.app.Activity a) {
		// Idling before and after lets pending page loads and any dialog the key raises run, so
		// the asserts see their outcome.
		ShadowLooper.idleMainLooper();
		boolean handled = a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		return handled;
	}

	static String askedMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void portalPageGetsUserFieldsAndBackAsksOnlyOnIt() {
		siteview3 fax = page(siteview3.class, "fax");
		PostedWebView web = Shadow.extract(fax.mainWebView);
		assertEquals("https://portal.example/kg/kg02_list.asp", web.getLastLoadedUrl());
		assertEquals(USER, web.postData);
		assertTrue(back(fax));
		assertEquals("샘플사내관리를 종료하시겠습니까", askedMessage());

		// With a second entry in history the page can go back, so Back calls goBack once and
		// raises no new dialog, leaving the earlier one the latest.
		web.pushEntryToHistory("https://portal.example/kg/kg02_view.asp?idx=3");
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(back(fax));
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, web.getGoBackInvocations());

		// Browerit reads the profile again when it posts, so the changed kbuseo is sent with its
		// '&' encoded.
		Phone.signIn().setkheunBuseo("R&D");
		fax.Browerit();
		assertTrue(web.postData.contains("&kbuseo=R%26D&kjikwi="));
	}

	@Test
	public void modeWithoutPageOpensPortalRootAndBackAsks() {
		siteview3 request = page(siteview3.class, "request");
		// A mode with no page of its own loads the portal's root.
		assertEquals("https://portal.example/", request.mainWebView.getUrl());
		assertTrue(back(request));
		assertEquals("샘플사내관리를 종료하시겠습니까", askedMessage());
	}

	@Test
	public void approvalMenuOpensFourPagesLastInModeOfPageShown() {
		siteview2 approval = Robolectric.buildActivity(siteview2.class).setup().get();
		PostedWebView web = Shadow.extract(approval.mainWebView);
		assertEquals("https://portal.example/common/approval_list.asp", web.getLastLoadedUrl());
		assertEquals(USER, web.postData);

		assertTrue(shadowOf(approval).clickMenuItem(Menu.FIRST + 1));
		assertEquals("https://portal.example/ka/ka03_list.asp", web.getLastLoadedUrl());
		// On the page of menu item FIRST + 1, Back asks to quit although earlier pages are in
		// history; on the page of FIRST + 3 it goes back once instead.
		assertTrue(back(approval));
		assertEquals("샘플사내관리를 종료하시겠습니까", askedMessage());
		shadowOf(approval).clickMenuItem(Menu.FIRST + 2);
		assertEquals("https://portal.example/ka/ka04_list.asp", web.getLastLoadedUrl());
		shadowOf(approval).clickMenuItem(Menu.FIRST);
		assertEquals("https://portal.example/ka/ka02_list.asp", web.getLastLoadedUrl());
		shadowOf(approval).clickMenuItem(Menu.FIRST + 3);
		assertEquals("https://portal.example/common/approval_list.asp?mode=1", web.getLastLoadedUrl());
		assertEquals(USER, web.postData);

		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(back(approval));
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, web.getGoBackInvocations());
	}

	@Test
	public void visitWorkAnswersLocationAndWarnsOfGpsApps() {
		visitwork_view visit = page(visitwork_view.class, "visitwork");
		PostedWebView web = Shadow.extract(visit.mainWebView);
		AndroidBridge bridge = (AndroidBridge) web.getJavascriptInterface("android");
		// The page's getLocation bridge answers by loading a javascript: call that gives the page
		// the simulated latitude and longitude as strings.
		bridge.getLocation("");
		ShadowLooper.idleMainLooper();
		assertEquals("javascript:getLocation('37.5665','126.978')", web.getLastLoadedUrl());
		assertEquals(0, ShadowToast.shownToastCount());

		PackageInfo fake = new PackageInfo();
		fake.packageName = "com.lexa.fakegps";
		// Once this package is installed, the next getLocation also shows a location-faking
		// warning toast.
		shadowOf(visit.getPackageManager()).installPackage(fake);
		bridge.getLocation("");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("[위치조작]앱이 설치되어있습니다."));
	}

	@Test
	public void messagePopupShowsItsMessage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), msgPopup.class).putExtra("gcm_msg", " 회의실 변경 ");
		msgPopup popup = Robolectric.buildActivity(msgPopup.class, intent).setup().get();
		// The gcm_msg extra is shown trimmed, and an intent with no extra shows empty text.
		assertEquals("회의실 변경", ((TextView) popup.findViewById(R.id.tmessage)).getText().toString());
		popup = Robolectric.buildActivity(msgPopup.class).setup().get();
		assertEquals("", ((TextView) popup.findViewById(R.id.tmessage)).getText().toString());
	}
}
