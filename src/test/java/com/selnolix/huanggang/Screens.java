package com.selnolix.huanggang;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnolix.huanggang.db.DataBaseHelper;
import com.selnolix.huanggang.http.VolleySingleton;
import com.selnolix.huanggang.modules.main.CommonMethod;
import com.selnolix.huanggang.modules.main.MainActivity;
import com.selnolix.huanggang.modules.pay.PayManager;
import com.selnolix.konkapaymidware.SelnolixPayManager;
import com.selnolix.passport.service.UserInfoService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the screens' tests share: the app on the stand-in server, its singletons fresh, the main looper run until a screen shows. */
public final class Screens {

	/** Drops the singletons of the last test and registers the passport stand-in. */
	public static UserInfoService setUp() throws Exception {
		// Sets to null every static field typed as its own class, so no held instance carries over
		// from the last test. Static fields of other types keep their values.
		for (Class<?> c : new Class<?>[] {CommonMethod.class, DataBaseHelper.class, VolleySingleton.class, PayManager.class,
				SelnolixPayManager.class}) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		new Instrumentation().setInTouchMode(false); // a TV: keys move the focus
		UserInfoService passport = new UserInfoService();
		// Each test gets a new service instance, and binding to this component returns its binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(
				"com.selnolix.passport", "com.selnolix.passport.service.UserInfoService"), passport.onBind(null));
		return passport;
	}

	/** Runs the main looper (its clock too) until the condition holds. */
	public static void waitFor(BooleanSupplier done) {
		// Allows 20 seconds of real time; past that the test fails with "timed out".
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Each pass moves the main looper's clock 100 ms so delayed posts come due, then
			// checks the condition.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The short real sleep lets background threads make progress between passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The launcher, as the user starts the app, once its home screen has drawn its covers. */
	public static MainActivity launch() {
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A cover URL on course1 shows that the home screen's data has arrived.
		waitFor(() -> ((NetworkImageView) a.findViewById(R.id.course1)).getImageURL() != null);
		return a;
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		// Runs only 500 ms of looper time and does not wait for background threads. Callers wait
		// for their own condition.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return a;
	}

	/** The screen the activity started last, checked by class; its intent. */
	public static Intent next(Activity a, Class<?> screen) {
		// getNextStartedActivity takes the intent off the queue, so each started screen can be
		// checked only once.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertTrue("no " + screen.getSimpleName(), i != null && i.getComponent().getClassName().equals(screen.getName()));
		return i;
	}

	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	/** The text of CommonUi's last toast. */
	public static String toast() {
		// Expects a toast with a custom view holding R.id.message, and fails when no toast was
		// shown.
		return text(ShadowToast.getLatestToast().getView().findViewById(R.id.message));
	}
}
