/*
 * Shows a social page inside a JavaScript-enabled WebView, with a progress dialog over the first
 * load, and reports the activity to EasyTracker. onCreate checks connectivity once. With a network
 * it loads a fixed page. Without one it shows a notice, reports any mobile or Wi-Fi link, and
 * after RETURN_TIME milliseconds moves on to Streaming. The options menu offers info and exit. A
 * static reflective helper applies a transition wherever the platform method exists.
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

public class Social extends Activity {
	/**
	 * Handle to Activity.overridePendingTransition(int, int), looked up once by the static block
	 * below; it stays null when the lookup fails, and then the static helper does nothing.
	 */
	private static Method overridePendingTransition;
	ProgressBar pd = null;
	ProgressDialog dialog;
	/**
	 * Delay in milliseconds before leaving for Streaming when no network is found; 5000 is five
	 * seconds.
	 */
	private final int RETURN_TIME = 5000;
	/**
	 * Set only by checkNetwork, and read once in onCreate to choose between loading the page and
	 * the delayed return.
	 */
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rar_streaming_facebook_vea_radio);
		WebView webview1 = (WebView) findViewById(R.id.facebook);
		webview1.getSettings().setJavaScriptEnabled(true);
		// Analytics tracking starts here in onCreate; onDestroy makes the matching stop call.
		EasyTracker.getInstance().setContext(this);
	    EasyTracker.getInstance().activityStart(this);
		// The dialog is built before the client is attached, so every callback below finds it: it
		// is shown on the first resource and dismissed on finish or error.
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.CARGA));
		webview1.setWebViewClient(new WebViewClient()  {
			// Per-client flag: only the first resource load shows the dialog, so later resources
			// don't reopen it after onPageFinished has closed it.
			boolean bandera=true;
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				if (bandera){
				dialog.show();
				bandera=false;
				}
			}
			

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismiss();
			}
			public void onReceivedError(WebView view, int errorCode,
		            String description, String failingUrl) {
		        Log.i("WEB_VIEW_TEST","error code:"+errorCode );
		        super.onReceivedError(view, errorCode, description, failingUrl);
		        // The dialog is closed on failure as well, because a failed load may never reach
		        // onPageFinished; the WebView's error text is then shown to the user.
		        dialog.dismiss();
		        showToastFast(description);
		    }
		});
		// Runs after the client is set, so a load started below already reports its progress to
		// that client.
		checkNetwork();
		if (blnNetworkAccess == true) {
			webview1.loadUrl("http://fb.com/exampleradio1");
		} else {
			showToastFast(getString(R.string.NO_INTERNET));
			enableInternet();
			// After 5000 ms this opens Streaming and closes this activity, unless the user has closed
			// it already.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) return;

					Intent miIntent = new Intent(
							Social.this, Streaming.class);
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
		// Closes the dialog in case the page was still loading when the activity ended, so it is
		// not left over a destroyed window.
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
		// Home is consumed with no action, so it never reaches the superclass.
		case android.R.id.home:
			handled = true;
			break;
		case R.id.informacion:
			Intent myIntent = new Intent(Social.this, info.class);
			startActivity(myIntent);
			handled = true;
			break;
		case R.id.cerrar:
			// Ends the whole app process, not just this activity.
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
		// This two-argument call is Activity's own method on this instance, not the static
		// three-argument helper below; it sets the zoom animations when a started activity returns
		// a result.
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	public static void overridePendingTransition(Activity activity,
			int animationEnter, int animationExit) {
		// A null handle means the platform lacks the method, so nothing happens; any exception
		// from the reflective call is swallowed and never reaches the caller.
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
	 * Sets blnNetworkAccess to true when the system reports an active network that is connected or
	 * connecting; with no ConnectivityManager, network_info keeps its earlier value, which is null
	 * on the first call.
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
		// Joining with an empty string makes a null text show as "null" instead of throwing; the
		// toast is centred and uses the long duration.
		mToastFast = Toast.makeText(this, "" + text, Toast.LENGTH_LONG);
		mToastFast.setGravity(Gravity.CENTER, 0, 0);
		mToastFast.show();
	}

	/**
	 * Its only caller runs it after checkNetwork found no usable active network. It queries the
	 * mobile and Wi-Fi types separately and shows at most one message, mobile first: with both up
	 * only the mobile message appears, and with neither nothing is shown.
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
	 * Reports start and stop to EasyTracker from onStart and onStop, while the outer activity
	 * reports them from onCreate and onDestroy.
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
