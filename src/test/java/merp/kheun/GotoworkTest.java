/*
 * Drives the gotowork attendance screen under Robolectric against a MerpServer set up for each
 * test. The tests cover the four attendance steps and their required order, the branch IP check,
 * list reloads from the branch spinner, the other-branches toggle, the date picker, and showing
 * the server time by tapping the image or shaking the phone. Background work is waited out with
 * Phone.settle after every action. rows turns the list into short strings, so a whole list
 * compares in one assertEquals.
 */
package merp.kheun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import merp.server.MerpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GotoworkTest {
	/**
	 * Matches a timestamp such as the one util.parseDate writes in "yyyy-MM-dd HH:mm:ss"; the
	 * tests check only its shape.
	 */
	static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
	/**
	 * Set by open and stopped after each test, so every test must call open.
	 */
	MerpServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	gotowork open(String... data) throws Exception {
		server = Phone.server(data);
		Phone.setUp();
		Phone.signIn();
		gotowork screen = Robolectric.buildActivity(gotowork.class).setup().get();
		// Gives the screen's first loads a second to finish before the test reads it.
		Phone.settle(1000);
		return screen;
	}

	static String text(gotowork screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Each row of the list as its name, then T or - for check-in, field start, field return, check-out. */
	static List<String> rows(gotowork screen) {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		List<String> rows = new ArrayList<String>();
		// An unset adapter counts as an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Builds each row view fresh from the adapter instead of reading the children on
			// screen, so rows that are scrolled off or not laid out still count.
			View row = list.getAdapter().getView(i, null, list);
			StringBuilder r = new StringBuilder(((TextView) row.findViewById(R.id.sname)).getText());
			for (int id : new int[] {R.id.sipdate, R.id.swsdate, R.id.swedate, R.id.soutdate})
				r.append(((TextView) row.findViewById(id)).getText().length() > 0 ? " T" : " -");
			rows.add(r.toString());
		}
		return rows;
	}

	/** Taps the button and, where it asks, answers yes. */
	static void step(gotowork screen, int button) throws Exception {
		ShadowToast.reset();
		screen.findViewById(button).performClick();
		// Every button except check-in is expected to ask first, so the latest AlertDialog is
		// answered yes; when no dialog is there, this line fails.
		if (button != R.id.gotowork1_btn)
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.settle(1000);
	}

	@Test
	public void dayOfAttendanceIsRecordedAndListed() throws Exception {
		gotowork screen = open();
		// The labels carry a leading space before their values.
		assertEquals(" 127.0.0.1", text(screen, R.id.externalip_e));
		assertEquals(" 서울", text(screen, R.id.result1_e));
		assertEquals(" 127.0.0.1", text(screen, R.id.serverip_e));
		assertEquals("서울", ((Spinner) screen.findViewById(R.id.gotowork_search_s)).getSelectedItem());
		assertEquals("출퇴근 내역이 없습니다.", ShadowToast.getTextOfLatestToast());

		step(screen, R.id.gotowork1_btn);
		assertTrue(ShadowToast.showedToast("오늘도 힘찬 하루 되세요!"));
		// Only check-in is set for the signed-in member.
		assertEquals("[김한별 T - - -]", rows(screen).toString());
		step(screen, R.id.gotowork2_btn);
		assertTrue(ShadowToast.showedToast("금일외근업무를 시작합니다."));
		step(screen, R.id.gotowork3_btn);
		assertTrue(ShadowToast.showedToast("금일외근업무에 복귀했습니다."));
		step(screen, R.id.gotowork4_btn);
		assertTrue(ShadowToast.showedToast("오늘 하루 수고하셨습니다."));
		assertEquals("[김한별 T T T T]", rows(screen).toString());

		// after check-out the spinner still reloads the list
		Phone.checkIn("K1003", "192.0.2.21");
		((Spinner) screen.findViewById(R.id.gotowork_search_s)).setSelection(2);
		Phone.settle(1000);
		assertEquals("[김한별 T T T T, 최지우 T - - -]", rows(screen).toString());
	}

	@Test
	public void stepWithNoAnswerIsNotReportedAsDone() throws Exception {
		gotowork screen = open();
		step(screen, R.id.gotowork1_btn);
		// Stopping the server leaves the check-out request without an answer.
		server.stop();
		step(screen, R.id.gotowork4_btn);
		assertFalse(ShadowToast.showedToast("오늘 하루 수고하셨습니다."));
	}

	@Test
	public void listLoadedWhileServerTimeIsAskedShowsTheList() throws Exception {
		gotowork screen = open();
		Phone.checkIn("K1001", "127.0.0.1");
		screen.findViewById(R.id.gotowork_chk).performClick();
		// Real time passes without settling, so the list load is still running when the server
		// time is asked and the two requests overlap.
		Thread.sleep(1000);
		screen.findViewById(R.id.imageView1).performClick();
		Phone.settle(500);
		assertEquals("[김한별 T - - -]", rows(screen).toString());
	}

	@Test
	public void stepAfterOtherBranchWasShownLeavesNoLoadingUp() throws Exception {
		gotowork screen = open();
		((Spinner) screen.findViewById(R.id.gotowork_search_s)).setSelection(2);
		Phone.settle(1000);
		step(screen, R.id.gotowork1_btn);
		// A second settle lets any loading dialog from the step be dismissed before every shown
		// dialog is checked.
		Phone.settle(1000);
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertFalse(shown.isShowing());
	}

	@Test
	public void stepBeforeTheOneItNeedsIsRefused() throws Exception {
		gotowork screen = open();
		step(screen, R.id.gotowork2_btn);
		assertTrue(ShadowToast.showedToast("[출근]을 먼저 하셔야 합니다!"));
		step(screen, R.id.gotowork3_btn);
		assertTrue(ShadowToast.showedToast("[외근]을 먼저 하셔야 합니다."));
		step(screen, R.id.gotowork4_btn);
		assertTrue(ShadowToast.showedToast("[출근]을 먼저 하셔야 합니다."));
		// Refused steps send nothing, so no member is listed.
		assertEquals("[]", rows(screen).toString());
	}

	@Test
	public void ipThatIsNoBranchApIsRefused() throws Exception {
		gotowork screen = open("branch|서울|127.0.0.1", "branch|서울|192.0.2.11");
		// With this branch data, the server-IP label stays blank.
		assertEquals(" ", text(screen, R.id.serverip_e));
		ShadowToast.reset();
		// Kept to prove that neither tap below opens a new AlertDialog.
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(R.id.gotowork1_btn).performClick();
		screen.findViewById(R.id.gotowork4_btn).performClick();
		// One refusal toast per tap shows that the IP check alone stops each step.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("해당지사의 IP가 맞지 않습니다. 연결된 [WIFI] 확인", ShadowToast.getTextOfLatestToast());
		assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void branchOtherBranchesAndDateReloadTheList() throws Exception {
		gotowork screen = open();
		Phone.checkIn("K1003", "192.0.2.21");
		((TextView) screen.findViewById(R.id.gotowork_chk)).performClick();
		Phone.settle(1000);
		assertEquals("[최지우 T - - -]", rows(screen).toString());
		((TextView) screen.findViewById(R.id.gotowork_chk)).performClick();
		Phone.settle(1000);
		assertEquals("[]", rows(screen).toString());
		((Spinner) screen.findViewById(R.id.gotowork_search_s)).setSelection(0);
		Phone.settle(1000);
		assertEquals("[최지우 T - - -]", rows(screen).toString());

		screen.findViewById(R.id.btnDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 shows as 03 in the button text.
		picker.updateDate(2026, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.settle(1000);
		assertEquals("2026-03-05", text(screen, R.id.btnDate));
		// No one is checked in on the picked day.
		assertEquals("[]", rows(screen).toString());
	}

	@Test
	public void imageOrThreeShakesShowServerTime() throws Exception {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Added before open, so the screen finds an accelerometer to listen to.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(accelerometer);
		gotowork screen = open();
		screen.findViewById(R.id.imageView1).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().matches(TIME));

		ShadowToast.reset();
		for (int i = 0; i < 3; i++) {
			// Checked at the top of each pass, so the first two events must not show the time yet.
			assertEquals(0, ShadowToast.shownToastCount());
			// Alternates 70 and 0 on the x axis, so every event is a sharp change from the one
			// before.
			float g = i % 2 == 0 ? 70f : 0f;
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] {g, 0f, 0f}).build());
			Thread.sleep(250);
		}
		assertTrue(ShadowToast.getTextOfLatestToast().matches(TIME));
	}
}
