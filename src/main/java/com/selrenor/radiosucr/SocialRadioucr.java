/*
 * Shows a social page in a JavaScript-enabled WebView, with a progress dialog over the first load.
 * The page address comes in the launching Intent's "direccion" extra, which RadioucrStream's
 * facebook button sets. onCreate reads the extras, starts EasyTracker, attaches the client and
 * checks connectivity once. When offline, it shows a notice, reports any mobile or Wi-Fi link and
 * returns to Streaming after RETURN_TIME milliseconds. onDestroy stops tracking and closes the
 * dialog, and the menu offers info and exit.
 */
package com.selrenor.radiosucr;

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

import com.google.analytics.tracking.android.EasyTracker;

import java.lang.reflect.Method;

public class SocialRadioucr extends Activity {
	private static Method overridePendingTransition;
	ProgressBar pd = null;
	ProgressDialog dialog;
	/**
	 * Page to load, taken from the "direccion" extra; it stays null when the Intent carries no
	 * extras.
	 */
	String direccion;
	/**
	 * Read from the "nombre" extra; it is null when that extra is absent.
	 */
	String nombre;
	/**
	 * 5000 ms before the offline return to Streaming.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_radioucr);
		// getExtras returns null when the Intent has no extras, hence the check. RadioucrStream
		// puts only "direccion", so nombre comes back null for that caller.
		Bundle extras=getIntent().getExtras();
		if (extras!=null){
			direccion = extras.getString("direccion");
			nombre=extras.getString("nombre");
		}
		WebView webview1 = (WebView) findViewById(R.id.facebookradioucr1);
		webview1.getSettings().setJavaScriptEnabled(true);
		// Tracking starts in onCreate; onDestroy sends the matching stop.
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getInstance().activityStart(this);

		// Built before the client is attached, so its callbacks can use it.
		dialog = new ProgressDialog(SocialRadioucr.this);
		dialog.setMessage(getString(R.string.CARGA));
		webview1.setWebViewClient(new WebViewClient() {
			
			// Only the first onLoadResource shows the dialog, so later resources don't reopen it
			// after onPageFinished has closed it.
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
				// Closing here too covers loads that fail without reaching onPageFinished.
				dialog.dismiss();
				showToastFast(description);
			}
		});

		// Runs once, after the client is set, so the load below reports through that client.
		checkNetwork();
		if (blnNetworkAccess == true) {
			webview1.loadUrl(direccion);
		} else {
			showToastFast(getString(R.string.NO_INTERNET));
			enableInternet();
			// After 5000 ms this opens Streaming and finishes this activity, unless the user has
			// closed it already.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) return;

					Intent miIntent = new Intent(
							SocialRadioucr.this, Streaming.class);
					startActivity(miIntent);
					finish();
				}
			}, RETURN_TIME);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EasyTracker.getInstance().activityStop(this);
		// Closes the dialog if the activity ends during a load, so it is not left over a destroyed
		// window.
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
		// Home is claimed without action, so the superclass never sees it.
		case android.R.id.home:
			handled = true;
			break;
		case R.id.informacion:
			Intent myIntent = new Intent(SocialRadioucr.this, info.class);
			startActivity(myIntent);
			handled = true;
			break;
		case R.id.cerrar:
			// Ends the whole app process rather than finishing this activity.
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
		// Calls Activity's own two-argument method on this instance, not the static helper below,
		// to set zoom animations when a result returns.
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	public static void overridePendingTransition(Activity activity,
			int animationEnter, int animationExit) {
		// A null handle means the platform lacks the method, so nothing happens; any exception
		// from the reflective call is swallowed.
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
	 * Sets blnNetworkAccess to true only when an active network is connected or connecting; with
	 * no ConnectivityManager, network_info keeps its earlier value, null on the first call.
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
		// Joining with "" makes a null text, such as a missing error description, show as "null"
		// instead of throwing.
		mToastFast = Toast.makeText(this, "" + text, Toast.LENGTH_LONG);
		mToastFast.setGravity(Gravity.CENTER, 0, 0);
		mToastFast.show();
	}

	/**
	 * Its only caller runs it after checkNetwork found no usable network. It shows at most one
	 * message, mobile first: with both types up only the mobile message appears, and with neither
	 * nothing is shown.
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
			if (iswifi == true){
				showToastFast("WIFI Connection OK");
			}
		}
	}
	/**
	 * Reports to EasyTracker from onStart and onStop, while the outer activity does so from
	 * onCreate and onDestroy.
	 */
	public class myTrackedActivity extends Activity {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public void onStart() {
			super.onStart();
		    EasyTracker.getInstance().activityStart(this);
		}

		@Override
		public void onStop() {
			super.onStop();
			EasyTracker.getInstance().activityStop(this);
		}

	}

}
