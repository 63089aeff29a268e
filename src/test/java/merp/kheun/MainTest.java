/*
 * Robolectric tests of start-up: Main signing the phone in against a local MerpServer and building
 * its badged tabs, push intents, the update, registration and rooting refusals, and BackService's
 * reports. Each test builds the server with Phone.server, then calls Phone.setUp, and only then
 * builds Main. Results are read from the merp_2 getters, the toasts, and the server's token and
 * report lists.
 */
package merp.kheun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import merp.server.MerpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * RealTabs lets the tab classes run their own code, so tabs get real indicators and activities;
 * PostedWebView records what the pages post.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PostedWebView.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Group.class, RealTabs.NoSdkSandbox.class})
public class MainTest {
	// Every test must assign this, since stopServer dereferences it after each test.
	MerpServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	// Finds the badge by BadgeTabWidget.BADGE_TAG in that tab's indicator; no badge and a badge
	// that is not VISIBLE both give null, otherwise its text.
	static String badge(Main main, int tab) {
		TabWidget tabs = main.getTabHost().getTabWidget();
		TextView badge = (TextView) tabs.getChildTabViewAt(tab).findViewWithTag(BadgeTabWidget.BADGE_TAG);
		return badge == null || badge.getVisibility() != View.VISIBLE ? null : badge.getText().toString();
	}

	@Test
	public void signInStoresProfileRegistersTokenAndShowsBadgedTabs() throws Exception {
		server = Phone.server();
		Phone.setUp();
		// The check-in is posted before Main exists, so the server already holds it when Main
		// signs in, and the greeting toast below is expected.
		Phone.checkIn("K1001", "127.0.0.1");

		// setup() runs create, start and resume, so sign-in and the tab build happen here.
		Main main = Robolectric.buildActivity(Main.class).setup().get();

		merp_2 app = (merp_2) main.getApplication();
		assertEquals("K1001", app.getkheunID());
		assertEquals("김한별", app.getkheunName());
		assertEquals("서울", app.getkheunJisa());
		assertEquals("영업1팀", app.getkheunBuseo());
		assertEquals("과장", app.getkheunJikwi());
		assertEquals("박팀장", app.getkheunTeamtop());
		assertTrue(ShadowToast.showedToast("출근하셨습니다. 오늘도 즐거운 하루되세요!"));
		assertEquals(1, server.tokens.size());
		// FirebaseInstanceId.getInstance().getToken() gives the same token on each call, so this
		// is the value Main sent; knumber must be the number Phone.setUp gave the phone.
		assertEquals(FirebaseInstanceId.getInstance().getToken(), server.tokens.get(0).get("kdeviceid"));
		assertEquals(Phone.NUMBER, server.tokens.get(0).get("knumber"));
		assertEquals(BackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
		assertNull(badge(main, 0));
		assertEquals("1", badge(main, 1));
		assertEquals("2", badge(main, 2));
		assertEquals("3", badge(main, 3));

		BadgeTabManager.getInstance().setBadgeAtIndex(0, 3);
		main.getTabHost().getTabWidget().getChildTabViewAt(3).performClick();
		assertEquals("3", badge(main, 3));
		assertTrue(main.getCurrentActivity() instanceof siteview2);
		main.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
		// Tab 1 holds a siteview3 whose WebView shadow is a PostedWebView, so the URL and body it
		// posted on opening can be read.
		PostedWebView notices = Shadow.extract(((siteview3) main.getCurrentActivity()).mainWebView);
		assertEquals("https://portal.example/ky/ky01_list.asp", notices.getLastLoadedUrl());
		assertEquals(WebPagesTest.USER, notices.postData);
	}

	@Test
	public void pushWithKeyOpensItsPage() throws Exception {
		server = Phone.server();
		Phone.setUp();
		Intent push = new Intent(RuntimeEnvironment.getApplication(), Main.class)
				.putExtra("fcm_title", "공지").putExtra("fcm_key", "12").putExtra("fcm_mode", "gongji");
		// Only create() runs; the siteviewContent page is then built from the very intent Main
		// started, so the fcm extras reach it.
		Main main = Robolectric.buildActivity(Main.class, push).create().get();
		Intent content = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(siteviewContent.class.getName(), content.getComponent().getClassName());
		siteviewContent page = Robolectric.buildActivity(siteviewContent.class, content).create().get();
		assertEquals("https://portal.example/ky/ky01_list.asp", page.mainWebView.getUrl());
	}

	@Test
	public void updateCheckWithNoAnswerStillSignsIn() throws Exception {
		// Removing the version entry leaves the server no version answer, yet sign-in and all four
		// tabs are still expected.
		server = Phone.server("version|3.20", "");
		Phone.setUp();
		Main main = Robolectric.buildActivity(Main.class).create().get();
		assertEquals("김한별", ((merp_2) main.getApplication()).getkheunName());
		assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
	}

	@Test
	public void signInWithNoAnswerIsNotTakenFromTheUpdateAnswer() throws Exception {
		// K1001's row cut short: the stand-in answers no sign-in
		server = Phone.server("|김한별|서울|영업1팀|과장|박팀장|01012345678|1234", "");
		Phone.setUp();
		Main main = Robolectric.buildActivity(Main.class).create().get();
		assertTrue(ShadowToast.showedToast("한결직원을 확인할수 있는 사내사이트에서 인증등록을 하셔야 합니다."));
		assertNull(((merp_2) main.getApplication()).getkheunName());
		assertEquals(0, server.tokens.size());
	}

	@Test
	public void unknownNumberGetsRegistrationNotice() throws Exception {
		// The phone's number is swapped for another in the data, so Phone.NUMBER matches no row.
		server = Phone.server("|01012345678|", "|01099999999|");
		Phone.setUp();
		Main main = Robolectric.buildActivity(Main.class).create().get();
		assertTrue(ShadowToast.showedToast("한결직원을 확인할수 있는 사내사이트에서 인증등록을 하셔야 합니다."));
		assertNull(((merp_2) main.getApplication()).getkheunName());
		assertEquals(0, server.tokens.size());
	}

	@Test
	public void otherServerVersionGetsUpdateNotice() throws Exception {
		server = Phone.server("version|3.20", "version|3.21");
		Phone.setUp();
		Main main = Robolectric.buildActivity(Main.class).create().get();
		assertTrue(ShadowToast.showedToast("최신버젼이 아닙니다.\n[구글스토어]에서 업데이트를 하세요!"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void rootedPhoneIsRefused() throws Exception {
		server = Phone.server();
		Phone.setUp();
		// The file is made on the disk of the machine running the tests; the finally deletes it so
		// later tests do not see a rooted phone.
		File su = new File(Main.ROOT_PATH + Main.ROOTING_PATH_2);
		su.getParentFile().mkdirs();
		su.createNewFile();
		try {
			Main main = Robolectric.buildActivity(Main.class).create().get();
			assertEquals("루팅된 기기입니다. 정상적인 기기를 이용하세요!", ShadowToast.getTextOfLatestToast());
			assertTrue(main.isFinishing());
			assertEquals(0, server.tokens.size());
		} finally {
			su.delete();
		}
	}

	@Test
	public void backgroundReportPostsKidAndCountWhileConnected() throws Exception {
		server = Phone.server();
		Phone.setUp();
		Phone.signIn();
		// Flags 0 and start id 1; idling then runs what the service has due now, giving one report
		// with count 1.
		Robolectric.buildService(BackService.class).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		assertEquals(1, server.reports.size());
		assertEquals("K1001", server.reports.get(0).get("kid"));
		assertEquals("1", server.reports.get(0).get("ki"));

		// Moving the looper's clock on by an hour runs the next timed report, whose ki count has
		// risen by one.
		ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
		assertEquals("2", server.reports.get(1).get("ki"));
	}
}
