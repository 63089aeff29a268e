/*
 * Adds a red count label to a tab's view the first time a count is set for that tab, then updates
 * the same label on later calls and hides it when the count is not positive.
 */
package merp.kheun;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * The tab bar of main; each tab can show a count, and none at 0.
 */
public class BadgeTabWidget extends TabWidget {
	public static final String BADGE_TAG = "badge";

	public BadgeTabWidget(Context context) {
		super(context);
	}

	public BadgeTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBadge(int index, int count) {
		ViewGroup tab = (ViewGroup) getChildTabViewAt(index);
		// The label is found by its tag, so repeated calls reuse one label per tab instead of
		// adding another each time.
		TextView badge = (TextView) tab.findViewWithTag(BADGE_TAG);
		if (badge == null) {
			badge = new TextView(getContext());
			badge.setTag(BADGE_TAG);
			badge.setTextColor(Color.WHITE);
			badge.setBackgroundColor(Color.RED);
			badge.setGravity(Gravity.CENTER);
			tab.addView(badge);
		}
		badge.setText(String.valueOf(count));
		// A count of zero or below hides the label with GONE, so it takes no space in the tab; a
		// count of 3 shows "3".
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
