/*
 * Plays the same kind of live stream on a second screen. One button cycles through loading,
 * playing and paused, a seek bar covers the device's full music volume range, and a notification
 * stays up while audio is on. Each press checks the network, then uses first and estado to decide
 * whether to build and prepare a new MediaPlayer, resume the current one, or pause it.
 * playStreaming, play and pauseStreaming change the button icon and the notification together with
 * the flags. onDestroy frees the player and clears the notification.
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

public class StreamingRadiou extends Activity {
	ImageButton button,facebook;
	MediaPlayer mp;
	ProgressDialog dialog;
	AudioManager am;
	/**
	 * True while no prepared player is in use, so the next press must create one. It is cleared on
	 * the first press and restored when a load fails or an unstarted player is released.
	 */
	Boolean  first;
	String titulo;
	NotificationManager mgr;
	private static final int NOTIF_ALERTA_ID=1;
	private ConnectivityManager connMgr;
	SeekBar mSeekBar = null;
		private boolean blnNetworkAccess = false;
		private NetworkInfo network_info;
		/**
		 * True when the next press should start or resume. False while loading or playing, when
		 * the next press pauses.
		 */
		Boolean estado;


		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_streaming_radiou);
			
			
			button = (ImageButton)findViewById(R.id.button1);
			button.setImageResource(R.drawable.play);
			facebook = (ImageButton)findViewById(R.id.imageButton1);
			
			
			am = (AudioManager) getSystemService(AUDIO_SERVICE);
			SeekBar mSeekBar = (SeekBar) findViewById(R.id.seekBar1);
			// The range comes from the device, so each step is one volume index. For example, if
			// music volume tops out at 15, the bar runs from 0 to 15.
			mSeekBar.setMax(am.getStreamMaxVolume( AudioManager.STREAM_MUSIC));
			// The bar starts at the current volume, and the listener is added only afterwards, so
			// opening the screen leaves the volume as it was.
			mSeekBar.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
			mSeekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
				@Override public void onStopTrackingTouch(SeekBar seekBar) { }
				@Override public void onStartTrackingTouch(SeekBar seekBar) { } 
				@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				}
			} );
			first=true;
			estado=true;
			facebook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(StreamingRadiou.this, SocialRadiou.class);
					startActivity(myIntent);
				}
			});
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every press checks the network first, so offline presses never reach play or
					// pause and only show the message.
					checkNetwork();
					if(blnNetworkAccess){
					if(estado){
						// Example: the first press loads. A press during loading or playback
						// pauses. A press after a pause, with first false, resumes without
						// reloading.
						if(first){
							dialog = new ProgressDialog(StreamingRadiou.this);
							dialog.setMessage(getString(R.string.CARGA));
							dialog.show();
							first=false;	
							// Both flags change before the load starts, so a press during loading
							// is treated as a pause.
							estado=false;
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

			// Each load puts a new player into the field, and play and pauseStreaming then use it.
			mp = new MediaPlayer();

			try {
				mp.setDataSource(url);
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// Returns immediately. Audio begins only once the prepared callback fires.
				mp.prepareAsync();



				mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						dialog.dismiss();
						mp.start();
					}
				});


				// The button and the notification show playing from the moment loading begins.
				button.setImageResource(R.drawable.pause);
				notificaciones();



			} catch (Exception e) {
				// The stream could not be opened: the loading ends and the next press tries again.
				dialog.dismiss();
				mp.release();
				first=true;
				estado=true;
				showToastFast(e.getMessage());
			}
		}

		public void pauseStreaming() {
			// This needs mp to be non-null. It is reached only once the first press has built the
			// player. A stream that is still loading can't be paused, so its player is released and
			// the next press loads it again.
			if (mp.isPlaying()) {
				// A paused player stays prepared, so first stays false and the next press resumes
				// it.
				mp.pause();
			} else {
				mp.release();
				first=true;
			}
			button.setImageResource(R.drawable.play);
			cerrarNotificacion();
			estado=true;
		}
		/**
		 * Resumes the player kept by an earlier pause, with no new preparation.
		 */
		public void play() {
			mp.start();
			button.setImageResource(R.drawable.pause);
			notificaciones();
			estado=false;

		}

		private void checkNetwork() {
			// The flag starts false on each call and becomes true only if an active connected or
			// connecting network is found.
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
	        // A null message, such as a null getMessage result, becomes the text null through the
	        // concatenation.
	        Toast toast = Toast.makeText(StreamingRadiou.this, "" + texto2, Toast.LENGTH_LONG);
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

					// A mobile link is reported before Wi-Fi. If neither is connected, nothing is
					// shown and no setting changes.
					if (mobileNwInfo) {
				this.showToastFast("3G Connection OK");
			} else if (wifiNwInfo) {
				this.showToastFast("WIFI Connection OK");
			}
		}

		protected void onDestroy() {
			super.onDestroy();
			// Cleanup happens only if a player was ever made, because only playStreaming and play
			// post the notification.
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
				
				// Icon, ticker text shown on posting, and post time, using the older constructor.
				Notification n  = new Notification(
						icono,   
						texto_notificacion,
						System.currentTimeMillis()
						);		
				
				Context contextoAplicacion = getApplicationContext();
				// Tapping the notification opens the Streaming screen, not this one.
				Intent intentNotificacion = new Intent(StreamingRadiou.this
						,Streaming.class);
			 
			 
				// Any earlier pending intent with the same request is cancelled, so each post
				// carries a new one.
				PendingIntent intentPendiente = PendingIntent.getActivity(
						StreamingRadiou.this
						, 0
						,intentNotificacion 
						,PendingIntent.FLAG_CANCEL_CURRENT
						);



				String titulo = this.getString(R.string.app_name);
				String mensaje = this.getString(R.string.Pie1);
				// Body text is the two string resources joined directly.
				mensaje = mensaje + this.getString(R.string.Pie2);
				
	
			n.setLatestEventInfo(
					contextoAplicacion
					, titulo
					,mensaje
				,intentPendiente
					);
		     
			String servicioNotificacion = Context.NOTIFICATION_SERVICE;
			 
			NotificationManager mgr = 
					(NotificationManager) 
					getSystemService(servicioNotificacion);
		     
			// This uses the same fixed id as Streaming, so a notification posted from either
			// screen replaces the other's, and cerrarNotificacion clears whichever is showing.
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
	        	Intent myIntent1 = new Intent(StreamingRadiou.this, info.class);
				startActivity(myIntent1);
	            return true;
	        case R.id.cerrar:
	            // Ends the process immediately, skipping the normal lifecycle callbacks.
	            System.exit(0);
	            return true;        
	        case android.R.id.home:
	        	// Pauses only while loading or playing.
	        	if (!estado) {
					pauseStreaming();
				}
	        	// The action bar's up affordance is turned on only after home has been pressed.
	        	getActionBar().setDisplayHomeAsUpEnabled(true);
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
	        }
	    }
		/**
		 * Inner activity whose lifecycle methods only call through to the superclass.
		 */
		public class myTrackedActivity extends Activity {
			  public void onCreate(Bundle savedInstanceState) {
			    super.onCreate(savedInstanceState);

			  }

			  public void onStart() {
			    super.onStart();
			  }

			  public void onStop() {
			    super.onStop();
			  }
			}
}
