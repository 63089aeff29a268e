/*
 * Robolectric tests of the member screen: the listing of a branch's employees, calls, SMS to
 * checked rows, and opening a member's page. @Before starts a server and signs K1001 in through
 * Phone.signIn without Main. It then opens the screen, waits for the list to load, and has the
 * ListView make its rows, which Robolectric does not lay out by itself. count() and row() read
 * that state.
 */
package merp.kheun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import merp.server.MerpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostedWebView.class)
public class MemberTest {
	MerpServer server;
	member screen;
	ListView list;

	@Before
	public void open() throws Exception {
		server = Phone.server();
		Phone.setUp();
		Phone.signIn();
		screen = Robolectric.buildActivity(member.class).setup().get();
		// settle pumps the main looper for a second, so a list fetched off the main thread is
		// posted into the adapter before populateItems.
		Phone.settle(1000);
		list = (ListView) screen.findViewById(R.id.listView1);
		shadowOf(list).populateItems();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	String count() {
		return ((TextView) screen.findViewById(R.id.countTv)).getText().toString();
	}

	View row(int i) {
		return list.getChildAt(i);
	}

	@Test
	public void branchListCallsChecksAndTexts() {
		// The count line shows the listed total until a row is checked, then the checked total.
		assertEquals("조회: 2 건", count());
		assertEquals("김한별", ((TextView) row(0).findViewById(R.id.name)).getText().toString());
		assertEquals("영업1팀 대리", ((TextView) row(1).findViewById(R.id.info)).getText().toString());

		row(1).findViewById(R.id.telBtn).performClick();
		Intent call = shadowOf(screen.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01023456789", call.getDataString());

		row(1).findViewById(R.id.chk).performClick();
		assertEquals("선택: 1 건", count());
		screen.findViewById(R.id.smsBtn).performClick();
		// The SMS intent addresses only checked rows; checking all joins every number with ';' in
		// row order.
		assertEquals("smsto:01023456789", shadowOf(screen).getNextStartedActivity().getDataString());

		screen.findViewById(R.id.allchk).performClick();
		assertEquals("선택: 2 건", count());
		screen.findViewById(R.id.smsBtn).performClick();
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:01012345678;01023456789", sms.getDataString());
	}

	@Test
	public void smsWithNoneCheckedIsRefused() {
		screen.findViewById(R.id.smsBtn).performClick();
		assertEquals("선택된 번호가 없습니다.", ShadowToast.getTextOfLatestToast());
		// A second click unticks the box, taking the checked total back to zero.
		row(0).findViewById(R.id.chk).performClick();
		row(0).findViewById(R.id.chk).performClick();
		assertEquals("선택: 0 건", count());
	}

	@Test
	public void withNoListLoadingClosesAndNoneIsChecked() throws Exception {
		// With the server stopped, a second member screen's load fails; the loading dialog held by
		// the shared merp_2 must still close, and select-all then has no rows to check.
		server.stop();
		member empty = Robolectric.buildActivity(member.class).setup().get();
		Phone.settle(1000);
		assertFalse(((merp_2) empty.getApplication()).loadingDialog.isShowing());
		empty.findViewById(R.id.allchk).performClick();
		empty.findViewById(R.id.smsBtn).performClick();
		assertEquals("선택된 번호가 없습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherBranchIsListedAndNameOpensMemberPage() throws Exception {
		// Choosing the third spinner entry reloads the list for that branch, so the wait and
		// populateItems are repeated; the member page then posts the profile with that member's
		// sid.
		screen.spin.setSelection(2);
		Phone.settle(1000);
		shadowOf(list).populateItems();
		assertEquals("조회: 1 건", count());
		row(0).findViewById(R.id.name).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(member_view.class.getName(), open.getComponent().getClassName());
		assertEquals("최지우", open.getStringExtra("sname"));

		member_view page = Robolectric.buildActivity(member_view.class, open).setup().get();
		assertEquals("최지우", page.getTitle().toString());
		PostedWebView web = Shadow.extract(page.findViewById(R.id.webView1));
		assertEquals("https://app.example/common/member_view.asp", web.getLastLoadedUrl());
		assertEquals(WebPagesTest.USER + "&sid=K1003", web.postData);
	}
}
