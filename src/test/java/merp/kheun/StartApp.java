/*
 * A walk-through rather than a test. With a local server and a set-up phone, it opens Login,
 * prints its visible text and presses save. It then builds Main from the next activity the
 * application started and prints the shown tab's screen and each tab's badge. Nothing is asserted;
 * the output goes to the console.
 */
package merp.kheun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import merp.server.MerpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app as a phone's launcher would, against the server stand-in, and prints the
 * screens: mvn test -Dtest=StartApp (README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Group.class, RealTabs.NoSdkSandbox.class})
public class StartApp {

	@Test
	public void start() throws Exception {
		MerpServer server = Phone.server();
		Phone.setUp();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		print("Login", login.getWindow().getDecorView());
		login.findViewById(R.id.btnSave).performClick();

		// A second Login is set up after the save; the intent taken next from the application's
		// started-activity queue is the first one still queued.
		Robolectric.buildActivity(Login.class).setup();
		Intent next = shadowOf(login.getApplication()).getNextStartedActivity();
		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		print("Main: " + main.getCurrentActivity().getClass().getSimpleName(), main.getCurrentActivity().getWindow().getDecorView());
		TabWidget tabs = main.getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			View badge = tabs.getChildTabViewAt(i).findViewWithTag(BadgeTabWidget.BADGE_TAG);
			System.out.println("tab " + i + (i == main.getTabHost().getCurrentTab() ? " (shown)" : "") + ": badge "
					+ (badge == null || badge.getVisibility() != View.VISIBLE ? "none" : ((TextView) badge).getText()));
		}
		server.stop();
	}

	static void print(String title, View v) {
		System.out.println("== " + title);
		printViews(v);
	}

	// Depth-first over the view tree; TextView subclasses such as Button and EditText print too,
	// and only each view's own visibility is checked, not its parents'.
	static void printViews(View v) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) System.out.println("  [" + ((TextView) v).getText() + "]");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printViews(((ViewGroup) v).getChildAt(i));
	}
}
