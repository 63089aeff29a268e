/*
 * Shadow classes with no methods of their own replace Robolectric's stock shadows for TabHost,
 * TabSpec, TabActivity and ActivityGroup, so the framework code runs. Extending ShadowViewGroup
 * and ShadowActivity keeps the usual view and activity simulation. Test classes register them
 * through @Config.
 */
package merp.kheun;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that let TabHost, TabActivity and ActivityGroup run their own code, so the tabs hold
 * their indicators and start their activities as on a phone.
 */
public class RealTabs {
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	/** LocalActivityManager starts a tab's activity through ActivityThread, which asks this. */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so every tab intent is started as an ordinary activity.
			return false;
		}
	}
}
