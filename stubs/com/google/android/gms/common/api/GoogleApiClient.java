// Stand-in for GoogleApiClient of Google Play services, whose app-indexing service can't be
// had here. It keeps whether it is connected and reaches no service.
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

public class GoogleApiClient {
	private static final String TAG = "GoogleApiClient";
	private boolean connected;

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		// Connected at once here, unlike Play services, whose connect completes asynchronously.
		connected = true;
		Log.i(TAG, "connect");
	}

	public void disconnect() {
		connected = false;
		Log.i(TAG, "disconnect");
	}

	public static class Builder {
		public Builder(Context context) {
		}

		public Builder addApi(Object api) {
			Log.i(TAG, "addApi " + api);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}
}
