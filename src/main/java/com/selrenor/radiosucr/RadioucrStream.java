package com.selrenor.radiosucr;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

/**
 * Plays one live audio stream. A single button toggles play and pause, and a seek bar sets the
 * music stream volume.
 */
public class RadioucrStream extends Activity implements SeekBar.OnSeekBarChangeListener {
	MediaPlayer mp;
	SeekBar mSeekBar;
	ImageButton button;
	ImageButton facebook;
	AudioManager am;
	String titulo;
	Boolean estado;
	ProgressDialog dialog;
	Boolean first;
	private static final int NOTIF_ALERTA_ID = 1;
	NotificationManager mgr;
	private boolean blnNetworkAccess = false;
	private ConnectivityManager connMgr;
	private NetworkInfo network_info;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_streamingradioucr);
		button = (ImageButton) findViewById(R.id.button1);
		button.setImageResource(R.drawable.play);
		facebook = (ImageButton) findViewById(R.id.imageButton1);
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		SeekBar mSeekBar = (SeekBar) findViewById(R.id.seekBar1);
		// The progress value goes straight to setStreamVolume as the volume index, so positions
		// 0–11 map to indices 0–11.
		mSeekBar.setMax(11);
		// This runs before the listener is attached, so the starting position 5 does not change
		// the device volume.
		mSeekBar.setProgress(5);
		mSeekBar.setOnSeekBarChangeListener(this);
		// When estado is true, the next tap starts or resumes playback. When first is true, no
		// MediaPlayer has been created yet.
		first = true;
		estado = true;

		facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(
						RadioucrStream.this, SocialRadioucr.class);
				myIntent.putExtra("direccion", "https://www.facebook.com/EstacionUno/");
				startActivity(myIntent);
			}
		});

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Connectivity is checked on every tap, so without a network even pausing is
				// refused.
				checkNetwork();
				if (blnNetworkAccess == true) {
					if (estado) {
						if (first) {
							dialog = new ProgressDialog(RadioucrStream.this);
							dialog.setMessage(getString(R.string.CARGA));
							dialog.show();
							// Both flags flip before preparing, so the next tap pauses instead of
							// building a second player. The dialog closes in onPrepared, or when the
							// stream can't be opened.
							first = false;
							estado = false;
							playStreaming();

						} else {
							// Later taps resume the existing player rather than reconnecting.
							play();
						}
					} else {
						pauseStreaming();
					}
				} else {
					showToastFast(getString(R.string.NO_INTERNET));
					enableInternet();
				}
				
			}
		});
	}

	/**
	 * Creates the player and prepares it asynchronously. Playback starts from onPrepared, not
	 * here.
	 */
	private void playStreaming() {
		// ruta del streaming
		String url = "http://stream.example:8142/live";
		// Instancia del Mediaplayer
		mp = new MediaPlayer();

		// If any call in this block throws, the loading ends with the button on its play image, the
		// error is shown, and the next tap tries again.
		try {
			// le asignamos el DataSource al reproductor
			mp.setDataSource(url);
			// le decimos que el stream es_MUSIC
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// lo preparamos a modo asincrono para no bloquear el Main Thread
			mp.prepareAsync();
			// se añade un listener para tomar accion cuando el mediaplayer
			// ya esta preparado
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				// This parameter shadows the field; both refer to the player created above.
				public void onPrepared(MediaPlayer mp) {

					// Comenzamos a reproducir
					dialog.dismiss();
					mp.start();
				}
			});

			// establecemos el boton como PAUSA
			button.setImageResource(R.drawable.pause);
			notificaciones();
		} catch (Exception e) {
			dialog.dismiss();
			mp.release();
			first = true;
			estado = true;
			showToastFast(e.getMessage());
		}

	}

	/**
	 * Needs mp to have been set by playStreaming. Setting estado to true makes the next tap call
	 * play(). A stream that is still loading can't be paused, so its player is released and first
	 * makes the next tap load it again.
	 */
	public void pauseStreaming() {
		if (mp.isPlaying()) {
			mp.pause();
		} else {
			mp.release();
			first = true;
		}
		button.setImageResource(R.drawable.play);
		cerrarNotificacion();
		estado = true;
	}

	public void play() {
		mp.start();
		button.setImageResource(R.drawable.pause);
		notificaciones();
		estado = false;
	}

	/**
	 * This also fires for programmatic progress changes. Flag 0 shows no system volume UI.
	 */
	public void onProgressChanged(SeekBar seekBar, int volumen, boolean fromUser) {

		am.setStreamVolume(AudioManager.STREAM_MUSIC, volumen, 0);

	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	private void checkNetwork() {
		// Reset first so that a result from an earlier call cannot carry over into this one.
		blnNetworkAccess = false;
		Log.i("entre", "linea 178");
		connMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Log.i("entre", "linea 180");
		// When the service is null, network_info keeps the value from the previous call.
		if (connMgr != null) {
			Log.i("entre", "al if en la linea 182");
			network_info = connMgr.getActiveNetworkInfo();
			Log.i("conecte", "linea 181");

		}
		// A connection that is still being set up counts as access.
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
		// Concatenating with "" turns a null text into "null". The duration is Toast.LENGTH_LONG.
		mToastFast = Toast.makeText(this, "" + text, Toast.LENGTH_LONG);
		mToastFast.setGravity(Gravity.CENTER, 0, 0);
		mToastFast.show();
	}

	/**
	 * Only reports status and changes no setting. Mobile is checked first, so with both up only
	 * the 3G message shows; with neither, nothing shows.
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

	protected void onDestroy() {
		super.onDestroy();
		// am is cleared only when a player existed.
		if (mp != null) {
			mp.release();
			cerrarNotificacion();
			mp = null;
			am = null;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Posts a notification under NOTIF_ALERTA_ID. Posting again with the same id replaces the
	 * earlier one.
	 */
	public void notificaciones() {

		int icono = R.drawable.ic_launcher;
		String texto_notificacion = getString(R.string.app_name);

		// Permite crear una notificación.
		// como parametros tenemos:
		// 1. Un int con el recurso que contiene el icono.
		// 2. String con el texto que saldrá en la barra
		// de notificaciones.
		// 3. long con la hora a la que se lanzó la notificación.
		Notification n = new Notification(icono, texto_notificacion,
				System.currentTimeMillis());

		Context applicationContext = getApplicationContext();
		Intent notificationIntent = new Intent(
				RadioucrStream.this, Streaming.class);
		CharSequence texto_titulo = getString(R.string.app_name);
		CharSequence texto_detalle = getString(R.string.Pie1) + getString(R.string.Pie2);
		PendingIntent intentPendiente = PendingIntent.getActivity(
				RadioucrStream.this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		n.setLatestEventInfo(applicationContext, texto_titulo, texto_detalle, intentPendiente);

		// Se lanza la notificación ejecutando el método
		// notify() del gestor de notificaciones.
		String ns = Context.NOTIFICATION_SERVICE;
		((NotificationManager) getSystemService(ns)).notify(NOTIF_ALERTA_ID, n);

	}

	public void cerrarNotificacion() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIF_ALERTA_ID);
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
		case android.R.id.home:
			// Pauses only while playing; estado is false once playback has been started.
			if (estado == false)
				pauseStreaming();
			handled = true;
			break;

		case R.id.informacion:
			Intent myIntent = new Intent(RadioucrStream.this, info.class);
			startActivity(myIntent);
			handled = true;
			break;

		case R.id.cerrar:
			// Ends the process at once, so onDestroy does not run.
			System.exit(0);
			handled = true;
			break;

		}
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;

	}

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
