// Stand-in for Google's app-indexing service, which can't be had here: start and end log the
// action when the client is connected, and refuse it otherwise.
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {
	private static final String TAG = "AppIndex";
	public static final String API = "AppIndex.API";

	public static class AppIndexApi {
		/**
		 * Static and returning a boolean here; in Play services, start and end return a
		 * PendingResult.
		 */
		public static boolean start(GoogleApiClient client, Action action) {
			return report(client, "start ", action);
		}

		public static boolean end(GoogleApiClient client, Action action) {
			return report(client, "end ", action);
		}

		private static boolean report(GoogleApiClient client, String what, Action action) {
			Log.i(TAG, (client.isConnected() ? what : "not connected, refused " + what) + action);
			return client.isConnected();
		}
	}
}
