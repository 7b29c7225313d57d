package com.selnolix.huanggang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnolix.huanggang.modules.BookInfoActivity;
import com.selnolix.huanggang.modules.main.MainActivity;
import com.selnolix.passport.service.UserInfoService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

/**
 * Start of the app: the stand-in server as the content server and the Youku hosts, the passport
 * service the TV would provide, then GlobalData and MainActivity under Robolectric. Prints the home
 * screen (and the platform dialog over it), then the primary-school tab's book grid, then the first
 * book's page with its episodes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	/** Runs before the application is made (GlobalData reads the settings). */
	@BeforeClass
	public static void settings() throws Exception {
		// Content, ads and the player's hosts all point at this one server, so the run needs no
		// outside network.
		String site = StandInServer.start();
		System.setProperty("huanggang.web_site", site);
		System.setProperty("huanggang.adv_site", site);
		System.setProperty("youku.tv_domain", site + "/youku/");
		System.setProperty("youku.statis_domain", site + "/youku/");
	}

	@Test
	public void start() throws Exception {
		// Registered before MainActivity is built, so a bindService call to this component gets
		// this service's binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(
				"com.selnolix.passport", "com.selnolix.passport.service.UserInfoService"), new UserInfoService().onBind(null));
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Gives the content requests three seconds of real and looper time to answer before the
		// home screen is printed.
		run(3);
		System.out.println("== " + RuntimeEnvironment.getApplication().getClass().getSimpleName() + ", content server "
				+ Constant.web_site + "\n== home");
		print(main.getWindow().getDecorView(), "");
		// The latest dialog may already be dismissed, so only a showing one is printed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog over it");
			print(dialog.getWindow().getDecorView(), "");
		}

		System.out.println("== tab " + ((TextView) main.findViewById(R.id.primary_text)).getText());
		main.findViewById(R.id.primary).performClick();
		run(3);
		print(main.findViewById(R.id.content_layout), "");

		ViewGroup books = (ViewGroup) main.findViewById(R.id.rv_booklist);
		// Clicks the first book, so the grid must hold at least one child by now.
		books.getChildAt(0).performClick();
		// Robolectric records the intent without starting the activity, so the book's page is
		// built from it by hand.
		Intent open = shadowOf(main).getNextStartedActivity();
		System.out.println("== open " + open.getComponent().getShortClassName() + " " + open.getExtras());
		Activity info = Robolectric.buildActivity(BookInfoActivity.class, open).setup().get();
		run(3);
		print(info.getWindow().getDecorView(), "");
	}

	/** Lets the background threads and the main looper run for that many seconds. */
	private static void run(int seconds) throws InterruptedException {
		// Each step sleeps 100 ms for the background threads, then moves the main looper's clock
		// 100 ms. run(3) makes 30 steps.
		for (int i = 0; i < seconds * 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The visible texts and images, and what the lists hold. */
	private static void print(View view, String indent) {
		// An invisible or gone view is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = view.getClass().getSimpleName();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + name + " \"" + ((TextView) view).getText() + "\"");
		} else if (view instanceof NetworkImageView && ((NetworkImageView) view).getImageURL() != null) {
			System.out.println(indent + name + " " + ((NetworkImageView) view).getImageURL());
		} else if (view instanceof RecyclerView) {
			// getChildCount counts the item views laid out, not the adapter's items.
			System.out.println(indent + name + " (" + ((RecyclerView) view).getChildCount() + " items)");
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
