/*
 * Helpers that act on a screen and read back what Robolectric recorded: drawables, the posted
 * notification, log lines and faked network state. tap idles the main looper after the click, so
 * work the click queued, such as a zero-delay prepare, is done before the caller checks; a plain
 * performClick leaves it pending.
 */
package com.selrenor.radiosucr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What a person does on a screen: taps, the options menu, the action bar's Home, the network.
 */
class Screens {

	/**
	 * Idling runs everything queued on the main looper, so a stream registered with no preparation
	 * delay is already started when tap returns.
	 */
	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Goes through the window's options panel as a menu selection would, returning whether the
	 * item was performed.
	 */
	static boolean chooseMenuItem(Activity activity, int id) {
		return activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
	}

	/** Clicks the action bar's Home, which the window hands to onOptionsItemSelected. */
	static void pressHome(Activity activity) {
		((View) activity.findViewById(android.R.id.home).getParent().getParent()).performClick();
	}

	/**
	 * Gives the resource id Robolectric recorded for the ImageView's drawable, so tests can
	 * compare it with R.drawable ids such as pause and play.
	 */
	static int imageOf(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Same as imageOf, but for the view's background, which is where nuevaradio's station buttons
	 * show pausa or play01.
	 */
	static int backgroundOf(Activity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The notification the app posts under its one id, or null. */
	static Notification notification() {
		// Reads id 1 from Robolectric's record of posted notifications; a cancelled one gives
		// null.
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	/** What was logged under the tag, in order. */
	static List<String> logged(String tag) {
		List<String> said = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			said.add(item.msg);
		}
		return said;
	}

	/** Sets the active network (null for none) and the mobile and Wi-Fi connections. */
	static void network(boolean active, NetworkInfo.State mobile, NetworkInfo.State wifi) {
		// Only Robolectric's connectivity shadow changes. The app reads the same service, so it
		// sees these values on its next query.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// When active is true, the active network is always a connected Wi-Fi, whatever wifi says;
		// only the per-type entries take the given states.
		shadowOf(connectivity).setActiveNetworkInfo(active ? info(ConnectivityManager.TYPE_WIFI,
				NetworkInfo.State.CONNECTED) : null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				info(ConnectivityManager.TYPE_MOBILE, mobile));
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				info(ConnectivityManager.TYPE_WIFI, wifi));
	}

	private static NetworkInfo info(int type, NetworkInfo.State state) {
		// The detailed state is the one with the same name as state, so the name must exist in
		// both enums. The subtype is 0 and the network is marked available.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state);
	}
}
