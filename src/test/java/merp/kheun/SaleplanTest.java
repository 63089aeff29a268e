/*
 * Robolectric tests of the saleplan screen: plans listed for a typed date, the row texts and
 * colours, and what tapping a row's name, address, phone and message button starts. They also
 * cover the not-visited query behind a confirm dialog, a failed load, and the date picker. @Before
 * starts a server, signs K1001 in and opens the screen. list() types a date, presses a query
 * button, waits and makes the rows.
 */
package merp.kheun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import merp.server.MerpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostedWebView.class)
public class SaleplanTest {
	MerpServer server;
	saleplan screen;

	@Before
	public void open() throws Exception {
		server = Phone.server();
		Phone.setUp();
		Phone.signIn();
		screen = Robolectric.buildActivity(saleplan.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	ListView list(String date, int button) throws Exception {
		((EditText) screen.findViewById(R.id.dateText)).setText(date);
		screen.findViewById(button).performClick();
		Phone.settle(1000);
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		shadowOf(list).populateItems();
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void plansOfTheDateAndTheirRows() throws Exception {
		ListView list = list("2026-12-01", R.id.saleplanBtn);
		assertEquals("조건에 맞는 데이터: 2 건", ((TextView) screen.findViewById(R.id.countTv)).getText().toString());
		View row = list.getChildAt(0);
		assertEquals("한결상사(C1001)", text(row, R.id.sangho));
		assertEquals("시간: 10:20", text(row, R.id.vwritedate));
		assertEquals("구분: 정기", text(row, R.id.visitgubun));
		// Colours are ARGB ints: opaque blue for the first row's visit kind, opaque red for the
		// second row's customer name.
		assertEquals(0xFF0000FF, ((TextView) row.findViewById(R.id.visitgubun)).getCurrentTextColor());
		assertEquals(0xFFFF0000, ((TextView) list.getChildAt(1).findViewById(R.id.sangho)).getCurrentTextColor());

		row.findViewById(R.id.sangho).performClick();
		Intent cust = shadowOf(screen).getNextStartedActivity();
		assertEquals(custview.class.getName(), cust.getComponent().getClassName());
		custview page = Robolectric.buildActivity(custview.class, cust).setup().get();
		PostedWebView web = Shadow.extract(page.findViewById(R.id.webView1));
		assertEquals("https://app.example/common/cust_view1.asp", web.getLastLoadedUrl());
		// The customer page posts the profile, the row's customer code, an empty kbubincd and idx,
		// and the position from Phone.setUp; its title puts a space before the code, unlike the
		// row.
		assertEquals(WebPagesTest.USER + "&kcustcd=C1001&kbubincd=&idx=&latitude=37.5665&longitude=126.978", web.postData);
		assertEquals("한결상사 (C1001)", page.getTitle().toString());
		// The array lets the lambdas, used as GeolocationPermissions.Callback, record the allow
		// flag: granted for the app's own site origin, refused for any other.
		boolean[] located = new boolean[2];
		web.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://app.example", (o, allow, keep) -> located[0] = allow);
		web.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://other.example", (o, allow, keep) -> located[1] = allow);
		assertTrue(located[0]);
		assertFalse(located[1]);

		row.findViewById(R.id.addr).performClick();
		// Uri2String decodes the intent data, so the map search can be compared as readable text.
		assertEquals("http://maps.google.co.kr/?q=서울특별시 중구 세종대로 110",
				Uri2String(shadowOf(screen).getNextStartedActivity()));
		row.findViewById(R.id.ctel).performClick();
		assertEquals("tel:0221234567", Uri2String(shadowOf(screen.getApplication()).getNextStartedActivity()));

		// The second row's message button opens custview, told it came from saleplan, which then
		// posts that row's code and idx.
		list.getChildAt(1).findViewById(R.id.btnMunja).performClick();
		Intent munja = shadowOf(screen).getNextStartedActivity();
		assertEquals("saleplan", munja.getStringExtra("suburl"));
		page = Robolectric.buildActivity(custview.class, munja).setup().get();
		web = Shadow.extract(page.findViewById(R.id.webView1));
		assertEquals("https://app.example/common/sale_munja2.asp", web.getLastLoadedUrl());
		assertTrue(web.postData.contains("&kcustcd=C1002&kbubincd=&idx=502&"));
	}

	static String Uri2String(Intent intent) {
		return android.net.Uri.decode(intent.getDataString());
	}

	@Test
	public void notVisitedAsksFirstThenListsTheBranchsCustomers() throws Exception {
		((EditText) screen.findViewById(R.id.dateText)).setText("2026-12-01");
		screen.findViewById(R.id.novisitBtn).performClick();
		// The query runs only after the dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.settle(1000);
		// settle runs only tasks already due; moving the looper clock on ten seconds also runs
		// work posted with a delay before the list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		shadowOf(list).populateItems();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("동해물산(C1003)", text(list.getChildAt(0), R.id.sangho));
	}

	@Test
	public void noAnswerClosesTheLoadingDialog() throws Exception {
		// Stopping the server first makes the query fail; the loading dialog on the shared merp_2
		// must still be dismissed.
		server.stop();
		screen.findViewById(R.id.saleplanBtn).performClick();
		Phone.settle(1000);
		assertFalse(((merp_2) screen.getApplication()).loadingDialog.isShowing());
	}

	@Test
	public void dateWithNoneSaysSoAndPickedDateFillsTheField() throws Exception {
		list("2026-12-03", R.id.saleplanBtn);
		assertEquals("등록된 데이터가 없습니다.", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.dateBtn).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 11 shows as 12, and the day goes in unpadded;
		// that form still finds the same two plans as the padded date in
		// plansOfTheDateAndTheirRows.
		picker.updateDate(2026, 11, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Clearing the toasts lets shownToastCount prove that the new query raised no empty-result
		// toast.
		ShadowToast.reset();
		screen.findViewById(R.id.saleplanBtn).performClick();
		Phone.settle(1000);
		assertEquals("2026-12-1", ((EditText) screen.findViewById(R.id.dateText)).getText().toString());
		assertEquals(2, ((ListView) screen.findViewById(R.id.listView1)).getAdapter().getCount());
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
