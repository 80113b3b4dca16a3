/*
 * Each test starts the launcher activity through Launch and drives it as a user would. It then
 * checks the output text, the start button's label or the latest toast. Robolectric gives each
 * test a fresh application, so settings changed in one test do not reach another. The last test
 * calls PingTask directly and overrides onDelayMeasured to capture the delay it reports.
 */
package com.valtelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each job through the activity that the launcher opens. */
@RunWith(RobolectricTestRunner.class)
public class PingAppTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void toasted(Activity activity, int id) {
		// A toast may still be queued on the main looper, so the looper is idled before the latest
		// toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pingsHostWithoutHttpHead() throws Exception {
		Activity activity = Launch.start();
		TextView button = Launch.press(activity, "http://localhost");
		assertEquals(activity.getString(R.string.now_ping).replace("url", "localhost"), text(activity, R.id.main_show_text));
		// While a run is going, the button shows the stop label.
		assertEquals(activity.getString(R.string.start_button_stop), button.getText().toString());
		String out = Launch.output(activity);
		// Three packets is the default count, the same 3 the settings test finds in the summary.
		assertTrue(out, out.contains("3 packets transmitted, 3 received") && out.contains("rtt min/avg/max/mdev"));
		assertEquals(activity.getString(R.string.start_button_start), button.getText().toString());
		toasted(activity, R.string.notify_stop);
	}

	@Test
	public void stopEndsRunEarly() throws Exception {
		Activity activity = Launch.start();
		// A count of 20 keeps the run going long enough to stop it after the first reply arrives.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("ping_time", "20").commit();
		TextView button = Launch.press(activity, "localhost");
		Launch.waitFor(() -> text(activity, R.id.main_show_text).contains("icmp_seq=1"));
		button.performClick();
		String out = Launch.output(activity);
		// A missing statistics line shows the run was cut short rather than left to finish.
		assertFalse(out, out.contains("statistics"));
		assertEquals(activity.getString(R.string.start_button_start), button.getText().toString());
	}

	@Test
	public void clearEmptiesOutput() throws Exception {
		Activity activity = Launch.start();
		activity.findViewById(R.id.main_clear).performClick();
		assertEquals("", text(activity, R.id.main_show_text));
	}

	@Test
	public void clickTellsMistakes() throws Exception {
		Activity activity = Launch.start();
		// With a network present, an empty host gives the url error toast.
		Launch.press(activity, "");
		toasted(activity, R.string.notify_url_is_error);
		assertEquals("error\n无法ping通", Launch.ping(activity, "http://"));
		// With the active network removed, the same empty host now gives the no-network toast, so
		// the network is checked before the host.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Launch.press(activity, "");
		toasted(activity, R.string.notify_nonet);
	}

	@Test
	public void aboutMenuShowsDialog() throws Exception {
		Activity activity = Launch.start();
		// Picks the about item as if it were chosen from the options menu.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_about, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.about), ((TextView) dialog.findViewById(R.id.about_title)).getText().toString());
		// Each row holds a view id, a label string and a content string, and the view must read
		// label, then ": ", then content.
		int[][] lines = {{R.id.about_version, R.string.version, R.string.version_content},
				{R.id.about_email, R.string.email, R.string.email_content}, {R.id.about_weibo, R.string.weibo, R.string.weibo_content}};
		for (int[] line : lines)
			assertEquals(activity.getString(line[1]) + ": " + activity.getString(line[2]),
					((TextView) dialog.findViewById(line[0])).getText().toString());
	}

	@Test
	public void settingsKeepCountFrom1To99() throws Exception {
		Activity activity = Launch.start();
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_settings, 0);
		// Robolectric records the started intent instead of launching it, so the settings activity
		// is opened by hand.
		PreferenceActivity settings = (PreferenceActivity) Launch.open(shadowOf(activity).getNextStartedActivity());
		EditTextPreference count = (EditTextPreference) settings.findPreference("ping_time");
		String summary = settings.getString(R.string.ping_time_counts);
		// The summary puts the current count in place of time in ping_time_counts, and the count
		// is 3 before any change.
		assertEquals(summary.replace("time", "3"), count.getSummary());
		enter(settings, "2");
		// ShadowToast is global, so checking through the main activity still sees the toast the
		// settings raised.
		toasted(activity, R.string.set_success);
		assertEquals(summary.replace("time", "2"), count.getSummary());
		// 0 and 100 fall outside 1 to 99, and abc is not a number. Each is refused and the stored
		// text stays 2.
		for (String wrong : new String[] {"0", "100", "abc"}) {
			enter(settings, wrong);
			toasted(activity, R.string.set_fail);
			assertEquals("2", count.getText());
		}
		String out = Launch.ping(activity, "localhost");
		// The saved count of 2 carries over to the main screen's run.
		assertTrue(out, out.contains("2 packets transmitted"));
	}

	/** Types the value into the preference's dialog and presses OK, as a user does. */
	private static void enter(PreferenceActivity settings, String value) {
		EditTextPreference preference = (EditTextPreference) settings.findPreference("ping_time");
		// Clicking the preference opens its edit dialog, which getDialog then returns.
		preference.performClick(settings.getPreferenceScreen());
		preference.getEditText().setText(value);
		((AlertDialog) preference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so the work queued by the OK press runs before the caller checks the toast or the
		// summary.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void delayIsAvgOrLoss() {
		// NaN marks that no delay has come yet. The one-element array lets the anonymous subclass
		// write the value.
		float[] measured = {Float.NaN};
		PingTask task = new PingTask() {
			@Override
			public void onDelayMeasured(float delay) {
				measured[0] = delay;
			}
		};
		// The value is read straight after the call, so ping with a count of 1 must report before
		// it returns.
		task.ping("localhost", 1);
		assertTrue(measured[0] >= 0);
		task.ping("", 1);
		// An empty host reports PING_LOSS instead of an average. A delta of 0 demands an exact
		// match.
		assertEquals(PingTask.PING_LOSS, measured[0], 0);
	}
}
