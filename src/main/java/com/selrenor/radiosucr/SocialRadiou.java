/*
 * Shows a second social page in a JavaScript-enabled WebView, with a progress dialog over the
 * first load. onCreate checks connectivity once. It either loads a fixed page or, with no network,
 * shows a notice, reports any mobile or Wi-Fi link and returns to Streaming after RETURN_TIME
 * milliseconds. Unlike Social and SocialRadioucr, it sends nothing to EasyTracker. The menu offers
 * info and exit, and a static reflective helper applies a transition when the platform method
 * exists.
 */
package com.selrenor.radiosucr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.lang.reflect.Method;

public class SocialRadiou extends Activity {
	/**
	 * Filled by the static block; a null value makes the reflective helper do nothing.
	 */
	private static Method overridePendingTransition;
	ProgressBar pd = null;
	ProgressDialog dialog;
	/**
	 * 5000 ms, the wait before leaving for Streaming when offline.
	 */
	private final int RETURN_TIME = 5000;
	private boolean blnNetworkAccess = false;
	private ConnectivityManager connMgr;
	private NetworkInfo network_info;
	static {
		try {
			overridePendingTransition = Activity.class.getMethod(
					"overridePendingTransition", int.class, int.class);
		} catch (NoSuchMethodException e) {
			overridePendingTransition = null; // not supported
		}
	}

	/**
	 * SuppressLint only silences the lint warning about enabling JavaScript; it has no effect at
	 * run time.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_radiou);

		WebView webview1 = (WebView) findViewById(R.id.facebookradioucr);
		webview1.getSettings().setJavaScriptEnabled(true);

		// Created before the WebView client, so the callbacks can show and dismiss it from the
		// first resource on.
		dialog = new ProgressDialog(SocialRadiou.this);
		dialog.setMessage(getString(R.string.CARGA));
		webview1.setWebViewClient(new WebViewClient() {

			// Starts true so that only the first onLoadResource shows the dialog; later resources
			// would otherwise reopen it after the page finished.
			boolean bandera = true;

			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				if (bandera) {
					dialog.show();
					bandera = false;
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismiss();
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.i("WEB_VIEW_TEST", "error code:" + errorCode);
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The dialog is closed here as well, because a failed load may never reach
				// onPageFinished.
				dialog.dismiss();
				showToastFast(description);
			}
		});

		// Checked after the client is attached, so the load below reports to that client.
		checkNetwork();
		if (blnNetworkAccess == true) {
			webview1.loadUrl("http://fb.com/exampleradio2");
		} else {
			showToastFast(getString(R.string.NO_INTERNET));
			enableInternet();
			// Fires once after 5000 ms. Unless the user has closed this activity already, it opens
			// Streaming and finishes this activity so it leaves the back stack.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) return;

					Intent miIntent = new Intent(
							SocialRadiou.this, Streaming.class);
					startActivity(miIntent);
					finish();
				}
			}, RETURN_TIME);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing if the activity ends mid-load, so it does not
		// outlive its window.
		dialog.dismiss();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.rarstreamingvearadiomenu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// Home is claimed with no action, which keeps it from reaching the superclass.
		case android.R.id.home:
			handled = true;
			break;
		case R.id.informacion:
			Intent myIntent = new Intent(SocialRadiou.this, info.class);
			startActivity(myIntent);
			handled = true;
			break;
		case R.id.cerrar:
			// Ends the whole app process rather than finishing one activity.
			System.exit(0);
			handled = true;
			break;
		}
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Calls Activity's own two-argument method on this instance, not the static three-argument
		// helper, to set zoom animations when a result returns.
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	public static void overridePendingTransition(Activity activity,
			int animationEnter, int animationExit) {
		// The handle is null on platforms without the method, making the call a no-op; any
		// exception from invoke is swallowed.
		if (overridePendingTransition != null) {
			try {
				overridePendingTransition.invoke(activity, animationEnter,
						animationExit);
			} catch (Exception e) {
				// difficult to be sure to got what type of exception
			}
		}
	}

	/**
	 * Marks network access only when an active network is connected or connecting; if
	 * ConnectivityManager is null, network_info keeps its earlier value.
	 */
	private void checkNetwork() {
		Log.i("entre", "linea 178");
		connMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Log.i("entre", "linea 180");
		if (connMgr != null) {
			Log.i("entre", "al if en la linea 182");
			network_info = connMgr.getActiveNetworkInfo();
			Log.i("conecte", "linea 181");

		}
		if ((network_info != null)
				&& (network_info.isConnectedOrConnecting() == true)) {
			Log.i("entre", "al if en la linea 188");
			blnNetworkAccess = true;
			Log.i("entre", "true");
		}
		Log.i("entre", "sali");

	}

	private void showToastFast(String text) {
		Toast mToastFast;
		// Joining with "" makes a null text show as "null" rather than throw.
		mToastFast = Toast.makeText(this, "" + text, Toast.LENGTH_LONG);
		mToastFast.setGravity(Gravity.CENTER, 0, 0);
		mToastFast.show();
	}

	/**
	 * Its only caller runs it while offline. It shows the mobile message if that type is connected
	 * or connecting, otherwise the Wi-Fi message, and otherwise nothing.
	 */
	private void enableInternet() {

		ConnectivityManager connManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// en dispositivos sin red movil o sin wifi el NetworkInfo es null
		NetworkInfo mobileInfo = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		Boolean is3g = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
		NetworkInfo wifiInfo = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		Boolean iswifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
		if (is3g == true) {
			showToastFast("3G Connection OK");
		} else {
			if (iswifi == true) {
				showToastFast("WIFI Connection OK");
			}
		}
	}
	/**
	 * A bare Activity subclass whose callbacks only call super; it reports nothing to EasyTracker.
	 */
	public class myTrackedActivity extends Activity {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onStop() {
			super.onStop();
		}

	}

}
