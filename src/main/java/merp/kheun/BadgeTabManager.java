/*
 * Keeps one shared BadgeTabManager, set by init and returned by getInstance, which is null until
 * init has run. setBadgeAtIndex passes its arguments to the widget in swapped order, index first
 * and then count.
 */
package merp.kheun;

/**
 * Puts the counts on the tabs of the BadgeTabWidget given to init.
 */
public class BadgeTabManager {
	private static BadgeTabManager instance;
	private final BadgeTabWidget tabWidget;

	private BadgeTabManager(BadgeTabWidget tabWidget) {
		this.tabWidget = tabWidget;
	}

	public static void init(BadgeTabWidget tabWidget) {
		instance = new BadgeTabManager(tabWidget);
	}

	public static BadgeTabManager getInstance() {
		return instance;
	}

	public void setBadgeAtIndex(int count, int index) {
		tabWidget.setBadge(index, count);
	}
}
