package standin;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.IOException;

/**
 * Robolectric plugin (META-INF/services): before each test's application is made, points the settings
 * that the app's Application (GlobalData) reads as it starts at the stand-in server, unless a start or
 * test has set them. Robolectric keeps the classes it loads across test classes, so the first
 * application made fixes them for all.
 */
public class StandInSettings implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		try {
			String site = StandInServer.start();
			setting("huanggang.web_site", site);
			setting("huanggang.adv_site", site);
			setting("youku.tv_domain", site + "/youku/");
			setting("youku.statis_domain", site + "/youku/");
		} catch (IOException e) {
			// This method cannot throw a checked exception, so a server that fails to start fails
			// the test setup.
			throw new IllegalStateException(e);
		}
	}

	private static void setting(String name, String value) {
		if (System.getProperty(name) == null) {
			System.setProperty(name, value);
		}
	}
}
