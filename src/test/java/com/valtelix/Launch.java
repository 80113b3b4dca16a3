/*
 * Harness shared with PingAppTest. start and open bring up a real activity. press and output drive
 * its start button and read what it shows. waitFor pumps the main looper until a condition holds,
 * so each step depends on the main thread having run the work queued before it.
 */
package com.valtelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, with Robolectric standing in for the phone: it does the host's part and no
 * more. It opens the activity that the manifest's launcher filter names (PingApplication is created
 * first) and, given -Dhost=..., types that host, presses start, lets the run end and prints the
 * output. Run: mvn -q test -Dtest=Launch -Dhost=localhost
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws Exception {
		Activity activity = start();
		String host = System.getProperty("host");
		// Without a host property, the run only checks that the activity comes up.
		System.out.println(host == null ? activity.getTitle() + " started" : ping(activity, host));
	}

	static Activity start() throws Exception {
		// The launch intent is resolved from the manifest. If none is declared it is null, and
		// open then fails on getComponent.
		return open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.valtelix"));
	}

	static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start and resume, so its views exist before any
		// findViewById.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Types the host and presses the start button. */
	static TextView press(Activity activity, String host) {
		((EditText) activity.findViewById(R.id.main_input_url)).setText(host);
		TextView button = activity.findViewById(R.id.main_start_btn);
		button.performClick();
		return button;
	}

	static String ping(Activity activity, String host) throws InterruptedException {
		press(activity, host);
		return output(activity);
	}

	/** Waits until the button reads start again, then returns the output. */
	static String output(Activity activity) throws InterruptedException {
		TextView button = activity.findViewById(R.id.main_start_btn);
		// The button's tag is compared, not its text, so this relies on the tag reading start
		// whenever no run is going.
		waitFor(() -> "start".equals(button.getTag()));
		return ((TextView) activity.findViewById(R.id.main_show_text)).getText().toString();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 600 polls with 50 ms sleeps give about 30 seconds before the run counts as hung.
		for (int i = 0; i < 600; i++) {
			// Idling runs queued main-thread work, such as posted view updates, before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
