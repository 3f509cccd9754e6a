/*
 * Runs a three-station internet radio screen. Each station has a play/pause image button that
 * checks connectivity, stops any other station that has a player, and then starts or stops its own
 * MediaPlayer stream. Each station keeps its own player, loading dialog and two Boolean flags:
 * first (no player built yet) and estado (the next tap should play). The click handlers, the
 * playStreaming methods and the pause methods read and reset these flags together. A seek bar sets
 * the music stream volume directly, playback posts one shared status notification, and the options
 * menu can stop every station, open an info screen or end the process.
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
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

public class nuevaradio extends  Activity implements SeekBar.OnSeekBarChangeListener {
	
    /**
     * One fixed ID for every station, so a later notify replaces the earlier notification and a
     * single cancel removes it whichever station posted it.
     */
    private static final int NOTIF_ALERTA_ID = 1;

    SeekBar mSeekBar;
	private ConnectivityManager connMgr;
	private NetworkInfo network_info;
	/**
	 * Written only by checkNetwork; the click handlers read it right after calling it.
	 */
	private boolean blnNetworkAccess = false;
	private GoogleApiClient client;
	ImageButton button, button967,button101,facebook,fb967,tw967,fb101,tw101;
    String direccion,titulo;
	NotificationManager mgr;

	/**
	 * One loading dialog per station, created only on the tap that builds a new player and
	 * dismissed when that player is prepared or fails to open.
	 */
	ProgressDialog dialog,dialog967,dialog101;
	/**
	 * True while the station has no live player, so the next play tap must build one through its
	 * playStreaming method; other stations test !first to find players that need stopping.
	 */
	Boolean first,first967,first101;
	/**
	 * True when the next tap should start playback and false while the station is playing, so the
	 * same button toggles between play and pause.
	 */
	Boolean estado,estado967,estado101;
 	MediaPlayer mp,mp967,mp101;
	AudioManager am;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nuevaradio);


		
        button = (ImageButton)findViewById( R.id.s870);
        button.setBackgroundResource(R.drawable.play01);
        facebook = (ImageButton)findViewById( R.id.f870);
        
        button967= (ImageButton)findViewById( R.id.s967);
        button967.setBackgroundResource(R.drawable.play01);
        fb967= (ImageButton)findViewById( R.id.f967);
        tw967=(ImageButton)findViewById( R.id.t967);
        
        button101 = (ImageButton)findViewById( R.id.s101);
        button101.setBackgroundResource(R.drawable.play01);
        fb101 = (ImageButton)findViewById( R.id.f101);
        tw101=(ImageButton)findViewById( R.id.t101);
        
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        mSeekBar = (SeekBar)findViewById(R.id.seekBar1);
        // The volume slider's positions 0 to 11 are passed unchanged as stream volume indexes;
        // position 5 sets index 5.
        mSeekBar.setMax(11);
        mSeekBar.setProgress(5);
        // The listener is attached after setProgress(5), so setting the start position does not
        // change the device volume; only later moves do.
        mSeekBar.setOnSeekBarChangeListener(this);

   	    // Every station starts with no player and in the play state.
   	    first = true;
    	estado = true;
	    first967 = true;
    	estado967 = true;
    	first101 = true;
    	estado101 = true;
    	
    	   // Each social button opens SocialRadioucr with the page to show in the "direccion"
    	   // extra; only this one also sends a "nombre" extra.
    	   facebook.setOnClickListener(new View.OnClickListener() {
           	public void onClick(View v) {
           		
   			     Intent myIntent = new Intent(nuevaradio.this, SocialRadioucr.class);
   			     myIntent.putExtra("direccion", "https://www.facebook.com/EstacionUno/"); 
   			     myIntent.putExtra("nombre", "Estacion Uno"); 
   			     
   			     nuevaradio.this.startActivity(myIntent);
           		
           	}			
           });
    	   
    	   
    	   fb967.setOnClickListener(new View.OnClickListener() {
	       	public void onClick(View v) {
	       		
			     Intent myIntent = new Intent(nuevaradio.this, SocialRadioucr.class);
			     myIntent.putExtra("direccion", "https://www.facebook.com/EstacionDos/");  
			     
			     nuevaradio.this.startActivity(myIntent);
	       		
	       	}			
	       });
    	   
    	   
    	   tw967.setOnClickListener(new View.OnClickListener() {
	       	public void onClick(View v) {
	       		
			     Intent myIntent = new Intent(nuevaradio.this, SocialRadioucr.class);
			     myIntent.putExtra("direccion", "https://twitter.com/EstacionDos");  
			     
			     nuevaradio.this.startActivity(myIntent);
	       		
	       	}			
	       });
    	   
    	   
    	   fb101.setOnClickListener(new View.OnClickListener() {
	       	public void onClick(View v) {
	       		
			     Intent myIntent = new Intent(nuevaradio.this, SocialRadioucr.class);
			     myIntent.putExtra("direccion", "https://www.facebook.com/EstacionTres/");  
			     
			     nuevaradio.this.startActivity(myIntent);
	       		
	       	}			
	       });
    	   tw101.setOnClickListener(new View.OnClickListener() {
	       	public void onClick(View v) {
	       		
			    Intent myIntent = new Intent(nuevaradio.this, SocialRadioucr.class);
			    myIntent.putExtra("direccion", "https://twitter.com/EstacionTres");  
			     
			     nuevaradio.this.startActivity(myIntent);
	       		
	       	}			
	       });

         // Tapping this button either starts the station (after stopping the other two), or pauses
         // it if it is already playing; for example, the first tap shows the dialog, sets first
         // and estado to false and calls playStreaming, and the second tap sees estado false and
         // calls pauseStreaming, which sets both flags back to true.
         button.setOnClickListener(new View.OnClickListener() {
           	public void onClick(View v) {
           		checkNetwork();
           		if(blnNetworkAccess)
           		{
           			
           			// Stations are exclusive: any other station that still has a player is stopped
           			// before this one is toggled.
           			if(!first967)
           			{
           				pauseStreaming967();
           			};
           			
           			
           			if(!first101)
           			{
           				pauseStreaming101();
           			};
           			
           		if(estado)
        		{
   	    			if (first) {
   	    				                 
   	    		            dialog = new ProgressDialog(nuevaradio.this);
   	    		            dialog.setMessage(getString(R.string.CARGA));
   	    		            dialog.show();
 
   	    		            first = false;
 
   	    		            estado=false;
   	    		            playStreaming();
   	    			}
   	    			else
   	    			{
   	    				play();
   	    			}
   	    		
        		}
        		else
        		{
        			pauseStreaming();
        		};
           			
           		}else
           		{
           	    // Do something when there's no network connection.
           			showToastFast(getString(R.string.NO_INTERNET));
           			// Runs after the no-internet toast and adds a second toast only if a mobile or
           			// Wi-Fi network is reported as connected or connecting.
           			enableInternet();
           			
           		}

           	}			
           });	
          
         button967.setOnClickListener(new View.OnClickListener() {
           	public void onClick(View v) {
           		checkNetwork();
           		if(blnNetworkAccess)
           		{
           			
           			if(!first)
           			{
           				pauseStreaming();
           			};
           			
           			
           			if(!first101)
           			{
           				pauseStreaming101();
           			};
           			
           		if(estado967)
        		{
	
	    			if (first967) {
	    				                 
	    		            dialog967 = new ProgressDialog(nuevaradio.this);
	    		            dialog967.setMessage(getString(R.string.CARGA));
	    		            dialog967.show();
 	    		        
	                    	first967 = false;
		    		        estado967=false;
		    	    		playStreaming967();
	    			}
	    			else
	    			{
	    				play967();
	    			}
		            	
        		}
        		else
        		{
            		
        			
        			pauseStreaming967();
        		};
           			
           		}else
           		{
           	    // Do something when there's no network connection.
           			showToastFast(getString(R.string.NO_INTERNET));
           			enableInternet();
           			
           		}

           	}			

         });	
         
         button101.setOnClickListener(new View.OnClickListener() {
           	public void onClick(View v) {
           		checkNetwork();
           		if(blnNetworkAccess)
           		{
           			
           			if(!first)
           			{
           				pauseStreaming();
           			};

               		if(!first967)
           			{
           				pauseStreaming967();
           			};
            			
           		if(estado101)
        		{
	    			if (first101) {             
	    		            dialog101 = new ProgressDialog(nuevaradio.this);
	    		            dialog101.setMessage(getString(R.string.CARGA));
	    		            dialog101.show();
	    		        
	    	            	first101 = false;
	    		            
	    		            estado101=false;
	    		    		playStreaming101();
	    			}
	    			else
	    			{
	    				play101();
	    			}
		            	
        		}
        		else
        		{
            		
        			
        			pauseStreaming101();
        		};
           			
           		}else
           		{
           	    // Do something when there's no network connection.
           			showToastFast(getString(R.string.NO_INTERNET));
           			enableInternet();
           			
           		}

           	}			
         });	   	
         
          // Built here because onStart, which runs after onCreate, connects this client.
          client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    
         
	};//Cierro OnCreate


/**
 * Stops and releases the player of each station whose first flag is false, leaving all three
 * stations ready to build a new player on the next tap.
 */
private void stopall()
{

		if(!first)
		{
				pauseStreaming();
		};

		if(!first967)
		{
			pauseStreaming967();
		};
		

		if(!first101)
		{
			pauseStreaming101();
		};
}


    private void playStreaming(){
		String url = "http://streams.example:8142/uno" ;
             // A new player is built on every call, and the previous one for this station was
             // already released by pauseStreaming, the catch block or onDestroy.
             mp=new MediaPlayer();
		    try {
			mp.setDataSource(url);
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.prepareAsync();

			
		 	
			// Preparation is asynchronous: onPrepared later dismisses the loading dialog and
			// starts the audio, while the lines below run at once, so the pause icon and
			// notification appear before sound begins.
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				public void onPrepared(MediaPlayer mp) {
					
					
				    dialog.dismiss();
				    mp.start();
					
					
				}///TERMINA ONPREPARED
			});//Termina seTONPrepareadlistener
		    	button.setBackgroundResource(R.drawable.pausa);
		    	notificaciones();
		    } catch (Exception e) {
			// The stream could not be opened: the loading ends and the next tap tries again.
			dialog.dismiss();
			mp.release();
			first = true;
			estado = true;
			showToastFast(e.getMessage());
		}//Cierra try

		

	};//Cierro playStreaming()
	
	/**
	 * Stops and releases the current player, restores the play icon, removes the shared
	 * notification and resets both flags.
	 */
	public void pauseStreaming(){
	

	 
		    	// The stopped player is released, so one that is still preparing never starts, and
		    	// first is reset so the next tap builds a new one through playStreaming.
		    	mp.stop();
		    	mp.release();
		    	button.setBackgroundResource(R.drawable.play01);
		    	cerrarNotificacion();
	    	   estado = true;
	    	   first = true;   
	};
	
	/**
	 * Restarts the existing player without preparing it again and marks the station as playing.
	 */
	public void play(){
		 mp.start();
			button.setBackgroundResource(R.drawable.pausa);
			notificaciones();

	    	   estado = false;
		
	}
	
	
	private void playStreaming967(){
		String url = "http://streams.example:8142/dos";
		
		// Follows the same steps as playStreaming for the second station, using its own player,
		// dialog, button and flags.
		mp967=new MediaPlayer();
		    try {
			mp967.setDataSource(url);
			mp967.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp967.prepareAsync();

			
		 	
			mp967.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				public void onPrepared(MediaPlayer mp967) {
					
	
				    dialog967.dismiss();

				    mp967.start();
					
					
				}//Cierra el metodo onPrepared
			});//Cierra seterOnPrepareadlistener
			
		    	button967.setBackgroundResource(R.drawable.pausa);
		    	notificaciones();

		    } catch (Exception e) {
			// On failure the second station's flags return to true, so its next tap builds a fresh
			// player.
			dialog967.dismiss();
			mp967.release();
			first967 = true;
			estado967 = true;
			showToastFast(e.getMessage());
		}//Cierra try

		

	};//Cierro playStreaming967()

	/**
	 * Because the notification is shared, pausing this station removes it even if it was last
	 * posted for another station.
	 */
	public void pauseStreaming967(){
		

 

		    	mp967.stop();
		    	mp967.release();
		    	button967.setBackgroundResource(R.drawable.play01);
		    	cerrarNotificacion();
	    	   estado967 = true;
	    	   first967 = true;
		
		
	};

	public void play967()
	{

		 mp967.start();
			button967.setBackgroundResource(R.drawable.pausa);
			notificaciones();

		 estado967 = false;
		
	}
	
	
	
	private void playStreaming101(){
	
		String url = "http://streams.example:8142/tres";
		
		// Follows the same steps as playStreaming for the third station.
		mp101=new MediaPlayer();
		    try {
			mp101.setDataSource(url);
			mp101.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp101.prepareAsync();


		 	
			mp101.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				public void onPrepared(MediaPlayer mp101) {
					
	
				    dialog101.dismiss();
				   
				    mp101.start();
					
					
				}//Cierra el metodo onPrepared
			});//Cierra seterOnPrepareadlistener
			
		    	button101.setBackgroundResource(R.drawable.pausa);
		    	notificaciones();

		    } catch (Exception e) {
			// Returns the third station to its starting state so a later tap tries to open the
			// stream again.
			dialog101.dismiss();
			mp101.release();
			first101 = true;
			estado101 = true;
			showToastFast(e.getMessage());
		}//Cierra try

		

	};//Cierro playStreaming101()

	/**
	 * Releases the third station's player, so the next play for this station must go through
	 * playStreaming101.
	 */
	public void pauseStreaming101(){
		
	  
		    	mp101.stop();
		    	mp101.release();
		    	button101.setBackgroundResource(R.drawable.play01);
		    	cerrarNotificacion();
	    	   estado101 = true;
	    	   first101 = true;
		
		
	};

	public void play101()
	{

		 mp101.start();
			button101.setBackgroundResource(R.drawable.pausa);
			notificaciones();

		 estado101 = false;
		
	}


		/**
		 * Sets the music volume to the slider position on every change, from the user or from
		 * code; flag 0 shows no system volume panel.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int volumen,
				boolean fromUser) { 
			am.setStreamVolume(AudioManager.STREAM_MUSIC, volumen, 0);

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}

	 // Updates blnNetworkAccess with the current connection state
	 private void checkNetwork() {
		 // Reset first, so a failed lookup leaves the flag false and the tap falls into the
		 // no-internet branch.
		 blnNetworkAccess = false;
		 Log.i("entre", "linea 178");
			connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			Log.i("entre", "linea 180");
			if (connMgr != null) {
				Log.i("entre", "al if en la linea 182");
				// If connMgr is null, network_info keeps whatever the previous call stored.
				network_info = connMgr.getActiveNetworkInfo();
				Log.i("conecte", "linea 181");
			}
			// Counts a network that is still connecting as access, so playback can be attempted
			// before the link is fully up.
			if (network_info != null && network_info.isConnectedOrConnecting()) {
				Log.i("entre", "al if en la linea 188");
				blnNetworkAccess = true;
				Log.i("entre", "true");
			}
			Log.i("entre", "sali");
		}
	 
	 
	 private void showToastFast(String str) {
			// The empty-string concatenation turns a null message, such as a null exception
			// message, into the text "null" instead of passing null to makeText.
			Toast toast = Toast.makeText(this, "" + str, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	 
	 /**
	  * Only reports state and changes no setting. Mobile data is checked first, so when both
	  * mobile and Wi-Fi are up, only the 3G toast is shown; when neither is up, nothing is shown.
	  */
	 private void enableInternet(){
			
			//---Revisa si hay conexion---
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			Boolean is3g = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
			Boolean isWifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
			
			 if(is3g) {
				  showToastFast("3G Connection OK");
				  
			    }else if(isWifi) {
			    	  showToastFast("WIFI Connection OK");

			    }
			 
		}

		

@Override
protected void onDestroy() {
       super.onDestroy();
       // The notification is removed first, and then each station's player is released if it
       // exists; the null checks skip stations that never built a player.
       cerrarNotificacion();
        if(mp != null){
            mp.release();
            mp = null;
            am = null;
        }
        
        if(mp967 != null){
            mp967.release();
            mp967 = null;
            am = null;
        }

        if(mp101 != null){
            mp101.release();
            mp101 = null;
            am = null;
        }
 }//Cierra OnDestroy

	@Override
	protected void onStart() {
	    super.onStart();
	    // The client must be connected before the view action is started; onStop ends the action
	    // before it disconnects, which is the reverse order.
	    client.connect();
	    Action viewAction = Action.newAction(
	            Action.TYPE_VIEW,
	            "nuevaradio Page",
	            Uri.parse("http://host/path"),
	            Uri.parse("android-app://com.selrenor.radiosucr/http/host/path")
	    );
	    AppIndex.AppIndexApi.start(client, viewAction);
	}

	@Override
	public void onStop() {
	    super.onStop();

	    // Builds an Action with the same title and URIs as onStart, so that end matches the
	    // earlier start.
	    Action viewAction = Action.newAction(
	            Action.TYPE_VIEW,
	            "nuevaradio Page",
	            Uri.parse("http://host/path"),
	            Uri.parse("android-app://com.selrenor.radiosucr/http/host/path")
	    );
	    AppIndex.AppIndexApi.end(client, viewAction);
	    client.disconnect();
	}

	/**
	 * Builds the playback notification for whichever station was started; tapping it opens the
	 * Streaming activity.
	 */
	public void notificaciones(){
		int icono=R.drawable.ic_launcher;
		 String texto_notificacion=getString(R.string.app_name);
		Notification n = new Notification( icono, texto_notificacion, System.currentTimeMillis() );

		Context context = getApplicationContext();
		Intent notIntent = new Intent(nuevaradio.this, Streaming.class);
		String contentTitle=getString(R.string.app_name);

		String contentText=getString(R.string.Pie1);
		// The body text is the two string resources Pie1 and Pie2 joined with no separator.
		contentText=contentText+getString(R.string.Pie2);
		// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same
		// code and intent, then creates a new one on each call.
		PendingIntent pendingIntent = PendingIntent.getActivity(nuevaradio.this, 0, notIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		n.setLatestEventInfo(context, contentTitle, contentText, pendingIntent);
		
		String ns = Context.NOTIFICATION_SERVICE;
		/* register the notification */
		((NotificationManager) getSystemService(ns)).notify(NOTIF_ALERTA_ID, n);
		
	   };

	
	/**
	 * Cancels the single shared notification ID, whichever station posted it.
	 */
	public void cerrarNotificacion(){
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIF_ALERTA_ID);
	};


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	     MenuInflater menuinflater = getMenuInflater();
	     menuinflater.inflate(R.menu.rarstreamingvearadiomenu, menu);
	     return true;
	}
	////////////aquí se define que hacer al escoger un boton del menu//////////
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
	     // Items not matched below keep handled false and are passed to the superclass.
	     switch (item.getItemId())
	     {
	     	 case android.R.id.home:
	     	      // The home button stops every station that has a player.
	     	      stopall();
	     	      
	     	      handled = true;
	     	      break;

	     
	     case R.id.cerrar:
	    	 
    		 // Ends the whole process right away; onDestroy is not called first, so the players
    		 // and the notification are not cleaned up through it.
    		 System.exit(0); 
	    	 
	         handled = true;
	       break;

	     case R.id.informacion:			     
		     
		     // Opens the info activity on top of this one; playback continues.
		     Intent myIntent = new Intent(nuevaradio.this, info.class); 
		     startActivity(myIntent);
		     handled = true;		     
		     
		     break;
	     }
		 if (handled == false)
		{
		  handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	
	/**
	 * An inner, non-static Activity whose lifecycle methods only call the superclass.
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
	
};//Cierro toda la clase
