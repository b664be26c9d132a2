package com.app.video.downloader.videoder.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Plays the Android system's part for the start program and the tests: runs the services the app
 * starts and pumps the main looper one task at a time (SearchFragment's meter reposts itself with
 * no delay while it runs, so the looper is never idle then).
 */
public class AppDriver {

	/**
	 * Runs each service started so far, by its component or the manifest's intent filter, on this
	 * thread. (Robolectric's ServiceController would idle the main looper, which never ends while
	 * the meter runs.)
	 */
	public static void runServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			ComponentName component = intent.getComponent() != null ? intent.getComponent()
					: new ComponentName(app, app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
			@SuppressWarnings("unchecked")
			Class<? extends IntentService> cls = (Class<? extends IntentService>) Class.forName(component.getClassName());
			IntentService service = cls.getDeclaredConstructor().newInstance();
			ReflectionHelpers.callInstanceMethod(ContextWrapper.class, service, "attachBaseContext",
					ClassParameter.from(Context.class, app.getBaseContext()));
			service.onCreate();
			ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
			service.onDestroy();
		}
	}

	/** Runs services and main-looper tasks until done holds; false after timeoutMs. */
	public static boolean pumpUntil(BooleanSupplier done, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			runServices();
			// runOneTask moves the clock on to a delayed task, such as the list's 500 ms bind
			for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
				if (done.getAsBoolean()) {
					return true;
				}
			}
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	/** Pumps for a while with no end condition, for work that shows nothing when done. */
	public static void pump(long ms) throws Exception {
		pumpUntil(() -> false, ms);
	}

	/** The first view under root, depth first, that test accepts; null if none. */
	public static View find(View root, Predicate<View> test) {
		if (test.test(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the action bar's button for a menu item, as a finger would. */
	public static void clickActionItem(Activity activity, int itemId) {
		find(activity.getWindow().getDecorView(), v -> v instanceof MenuView.ItemView
				&& ((MenuView.ItemView) v).getItemData().getItemId() == itemId).performClick();
	}

	/** The texts of every shown TextView under view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
