/*
 * Plays a live audio stream on one screen, with a single button that cycles through loading,
 * playing and paused, a seek bar that sets the music volume, and a status bar notification while
 * audio is on. Each press checks connectivity first, then reads the flags first and estado to
 * choose between building and preparing a new MediaPlayer, resuming the current one, or pausing
 * it. playStreaming, play and pauseStreaming each change the button icon and post or cancel the
 * notification along with the flags, so these stay in step. onDestroy frees the player and removes
 * the notification.
 */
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

import com.google.analytics.tracking.android.EasyTracker;

/**
 * The activity is its own seek bar listener, and only onProgressChanged does any work.
 */
public class Streaming extends Activity implements SeekBar.OnSeekBarChangeListener {
	ImageButton button,facebook;
	/**
	 * A new player goes into this field each time a load starts, and play and pauseStreaming act
	 * on whichever player it holds.
	 */
	MediaPlayer mp;
	ProgressDialog dialog;
	AudioManager am;
	/**
	 * True while no prepared player is in use, so the next press must build and prepare one. It is
	 * cleared on the first press and set again when a load fails or a player that never started is
	 * released.
	 */
	Boolean first;
	String titulo;
	NotificationManager mgr;
	private static final int NOTIF_ALERTA_ID=1;
	private ConnectivityManager connMgr;
	SeekBar mSeekBar;
	private boolean blnNetworkAccess = false;
	private NetworkInfo network_info;
	/**
	 * True when the button shows play and the next press starts or resumes. False while the stream
	 * is loading or playing, so the next press pauses.
	 */
	Boolean estado;
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rar_streaming);
		 // Analytics tracking for this screen starts here and stops in onDestroy.
		 EasyTracker easyTracker = EasyTracker.getInstance();
		            easyTracker.setContext(this);       
		            easyTracker.activityStart(this);
		            
		button = (ImageButton) findViewById(R.id.button1);
		button.setImageResource(R.drawable.play);
		
		facebook = (ImageButton) findViewById(R.id.imageButton1);
		

		am = (AudioManager) getSystemService(AUDIO_SERVICE);
		SeekBar mSeekBar = (SeekBar) findViewById(R.id.seekBar1);
		// The bar has twelve positions, 0 to 11, and they map straight onto music volume indexes
		// because onProgressChanged passes the progress value through unchanged.
		mSeekBar.setMax(11);
		// The listener is attached only after this call, so the starting position of 5 leaves the
		// device volume alone. Only later moves change it.
		mSeekBar.setProgress(5);
		mSeekBar.setOnSeekBarChangeListener(this);

		first = true;
		estado = true;
		facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(Streaming.this, Social.class);
				startActivity(myIntent);
				
			}
		});
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network check runs on every press, so while offline even a pause press only
				// shows the no-internet message.
				checkNetwork();
				if(blnNetworkAccess){
				if(estado){
					// Example: the first press, with first and estado both true, shows the dialog
					// and starts loading. A press while estado is false pauses. A later press,
					// with first false and estado true, resumes the paused player without loading
					// it again.
					if(first){
						dialog = new ProgressDialog(Streaming.this);
						dialog.setMessage(getString(R.string.CARGA));
						dialog.show();
						// Both flags flip before playStreaming runs, so a second press during
						// loading goes to pauseStreaming instead of starting a second load.
						first = false;	
						estado =false;
						playStreaming();
					}else{
						play();
					}
				}else{						
						pauseStreaming();
				}
			}else{
				showToastFast(getString(R.string.NO_INTERNET));
				enableInternet();
			}
			}
		});
		


	}

	private void playStreaming() {
		String url = "http://stream.example:8142/live";

		mp = new MediaPlayer();

		try {
			mp.setDataSource(url);
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// Preparation runs in the background, so this call returns at once and audio starts
			// only in the prepared callback.
			mp.prepareAsync();

			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// The dialog was shown by the click handler just before playStreaming ran. It
					// closes once the stream is ready, or when it can't be opened.
					dialog.dismiss();
					// The callback receives the player that finished preparing through its own
					// parameter, which hides the field of the same name.
					mp.start();
				}
			});

			// The icon and the notification switch to the playing state as soon as loading begins,
			// before any audio is heard.
			button.setImageResource(R.drawable.pause);
			notificaciones();


		} catch (Exception e) {
			// The stream could not be opened: the loading ends and the next press tries again.
			dialog.dismiss();
			mp.release();
			first = true;
			estado = true;
			showToastFast(e.getMessage());
		}
	}

	public void pauseStreaming() {
		// This needs mp to be non-null. It is reached only after the first press has created the
		// player. A stream that is still loading can't be paused, so its player is released and the
		// next press loads it again.
		if (mp.isPlaying()) {
			// Pausing keeps the player prepared, so first stays false and the next press resumes
			// through play.
			mp.pause();
		} else {
			mp.release();
			first = true;
		}
		button.setImageResource(R.drawable.play);
		cerrarNotificacion();
		estado= true;
	}

	/**
	 * Resumes a player that an earlier pause kept prepared, without loading the stream again.
	 */
	public void play() {
		mp.start();
		button.setImageResource(R.drawable.pause);
		notificaciones();
		estado =false;
		

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int volumen,
			boolean fromUser) {
		// The progress value is used as the volume index with no scaling, and flag 0 asks for no
		// system volume display.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, volumen, 0);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	private void checkNetwork() {
		// The flag is reset first, so it ends up true only when this check finds an active network
		// that is connected or connecting.
		blnNetworkAccess = false;
		Log.i("entre","linea 178");
		connMgr = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);
			Log.i("entre","linea 180");
				if (connMgr != null) {
					Log.i("entre","al if en la linea 182");
				network_info = connMgr.getActiveNetworkInfo();
				Log.i("conecte","linea 181");
			}

			if (network_info != null && network_info.isConnectedOrConnecting()) {
				Log.i("entre","al if en la linea 188");
				blnNetworkAccess = true;
				Log.i("entre","true");
			}
			Log.i("entre","sali");
		}
	
	
	private void showToastFast(String texto2) {
        // The string concatenation turns a null message, such as a null getMessage result, into
        // the text null rather than failing.
        Toast toast = Toast.makeText(Streaming.this, "" + texto2, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }
	
	private void enableInternet() {
		ConnectivityManager cntManager = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);
			// devices without a mobile or Wi-Fi radio return null here
			NetworkInfo mobileInfo = cntManager.
		getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			Boolean mobileNwInfo = mobileInfo != null
			&& mobileInfo.isConnectedOrConnecting();
			NetworkInfo wifiInfo = cntManager.
		getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				Boolean wifiNwInfo = wifiInfo != null
			&& wifiInfo.isConnectedOrConnecting();

				// Mobile is reported ahead of Wi-Fi when both are up. With neither connected, no
				// toast is shown and no setting is changed.
				if (mobileNwInfo) {
			this.showToastFast("3G Connection OK");
		} else if (wifiNwInfo) {
			this.showToastFast("WIFI Connection OK");
		}
	}
	
	protected void onDestroy() {
        super.onDestroy();
        EasyTracker.getInstance().activityStop(this);
        // Cleanup runs only if a player was ever created, and only playStreaming and play post the
        // notification.
        if (mp!= null) {
        mp.release();
            cerrarNotificacion();
            mp  = null;
            am = null;
        }
    }
	protected void onStart() {

		    super.onStart();


		   }  

	public void notificaciones(){


		int icono = R.drawable.ic_launcher;
		String texto_notificacion = this.getString(R.string.app_name);

		// Older Notification form that takes the icon, the ticker text shown when it is posted,
		// and the post time.
		Notification n  = new Notification(
				icono,   
				texto_notificacion,
				System.currentTimeMillis()
				);

		Context contextoAplicacion = getApplicationContext();
		// Tapping the notification opens this activity again.
		Intent intentNotificacion = new Intent(Streaming.this
				,Streaming.class);



		String titulo = this.getString(R.string.app_name);
		String mensaje = this.getString(R.string.Pie1);
		// The body is the two string resources joined with nothing between them.
		mensaje = mensaje + this.getString(R.string.Pie2);
		PendingIntent intentPendiente = PendingIntent.getActivity(
				Streaming.this, 0, intentNotificacion, PendingIntent.FLAG_CANCEL_CURRENT);
		n.setLatestEventInfo(contextoAplicacion, titulo, mensaje, intentPendiente);



		String servicioNotificacion = Context.NOTIFICATION_SERVICE;

		NotificationManager mgr = 
				(NotificationManager) 
				getSystemService(servicioNotificacion);

		// Because the id is fixed, each call replaces the single notification instead of adding
		// another, and cerrarNotificacion removes it by the same id.
		mgr.notify( NOTIF_ALERTA_ID
				,n
				);
	}

	public void cerrarNotificacion() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIF_ALERTA_ID);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rarstreamingvearadiomenu, menu);
        
        return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.informacion:
        	Intent myIntent1 = new Intent(Streaming.this, info.class);
			startActivity(myIntent1);
            return true;
        case R.id.cerrar:
            // Ends the process at once, without the usual lifecycle callbacks.
            System.exit(0);
            return true;        
        case android.R.id.home:
        	// Home pauses only while estado shows loading or playing. Otherwise it does nothing.
        	if (!estado) {
				pauseStreaming();
			}
        	return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
	
	/**
	 * Inner activity that reports its own start and stop to the analytics tracker.
	 */
	public class myTrackedActivity extends Activity {
		  public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);

		  }

		  public void onStart() {
		    super.onStart();
		    EasyTracker.getInstance().activityStart(this);
		  }

		  public void onStop() {
		    super.onStop();
		    EasyTracker.getInstance().activityStop(this);
		  }
		}

}
