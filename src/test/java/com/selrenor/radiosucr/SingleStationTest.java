/*
 * Runs the same checks on Streaming, StreamingRadiou and RadioucrStream, each with a play button
 * button1, a player field mp and a social button imageButton1. Unlike nuevaradio, a tap while
 * playing pauses, and the next tap resumes the same MediaPlayer. Only a tap during loading or
 * tearing the screen down ends it. Playback starts after the main looper is idled, either directly
 * or through Screens.tap. SocialPagesTest reuses SCREENS by index, so its order matters there too.
 */
package com.selrenor.radiosucr;

import static com.selrenor.radiosucr.Screens.imageOf;
import static com.selrenor.radiosucr.Screens.network;
import static com.selrenor.radiosucr.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.NetworkInfo.State;
import android.os.Looper;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Streaming, StreamingRadiou and RadioucrStream: one station each. */
@RunWith(RobolectricTestRunner.class)
public class SingleStationTest {
	/**
	 * The one URL every screen's player is expected to get as its data source.
	 */
	static final String URL = "http://stream.example:8142/live";
	/**
	 * Index i pairs with Social, SocialRadiou and SocialRadioucr here, and with WEB_VIEWS[i] and
	 * PAGES[i] in SocialPagesTest.
	 */
	static final List<Class<? extends Activity>> SCREENS = Arrays.asList(
			Streaming.class, StreamingRadiou.class, RadioucrStream.class);

	@Before
	public void registerStream() {
		// Duration 3,600,000 ms and preparation delay 0, so the prepare completes on the next
		// looper idle.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	/**
	 * Each screen must declare its own mp field; getDeclaredField looks only at the runtime class,
	 * not its superclasses.
	 */
	static MediaPlayer player(Activity activity) throws Exception {
		return (MediaPlayer) activity.getClass().getDeclaredField("mp").get(activity);
	}

	@Test
	public void playPauseResumeWithNotification() throws Exception {
		for (Class<? extends Activity> screen : SCREENS) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			Activity activity = controller.get();
			// A click without idling. The dialog shows CARGA and mp already holds the URL, but
			// playback waits for the looper.
			activity.findViewById(R.id.button1).performClick();
			ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(activity.getString(R.string.CARGA), shadowOf(dialog).getMessage());
			MediaPlayer mp = player(activity);
			assertEquals(DataSource.toDataSource(URL), shadowOf(mp).getDataSource());

			// The idle finishes the prepare, so the prepared path must close the dialog, start mp,
			// show the pause image and post the app_name notification that opens Streaming.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
			assertEquals(R.drawable.pause, imageOf(activity, R.id.button1));
			Notification posted = Screens.notification();
			assertEquals(activity.getString(R.string.app_name), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals(Streaming.class.getName(),
					shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

			// Tapping while playing pauses mp, restores the play image and removes the
			// notification.
			tap(activity, R.id.button1);
			assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(mp).getState());
			assertEquals(R.drawable.play, imageOf(activity, R.id.button1));
			assertNull(Screens.notification());

			tap(activity, R.id.button1);
			// Resume keeps the same player, which is why assertSame holds here while the cancel
			// and failure paths below expect a new one.
			assertSame(mp, player(activity));
			assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
			assertEquals(R.drawable.pause, imageOf(activity, R.id.button1));
			assertNotNull(Screens.notification());

			// Tearing down must move even a resumed player to END and remove the notification.
			controller.pause().stop().destroy();
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
			assertNull(Screens.notification());
		}
	}

	@Test
	public void tapWhilePreparingCancelsTheLoading() throws Exception {
		for (Class<? extends Activity> screen : SCREENS) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			activity.findViewById(R.id.button1).performClick();
			MediaPlayer mp = player(activity);
			ShadowDialog.getLatestDialog().cancel(); // Back closes the loading dialog
			// With the dialog cancelled and mp still preparing, the tap must end mp rather than
			// pause it. It must also reset the image and leave no notification.
			tap(activity, R.id.button1);
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
			assertEquals(R.drawable.play, imageOf(activity, R.id.button1));
			assertNull(Screens.notification());

			// The next tap starts over with a new player, which reaches STARTED because tap idles
			// the looper.
			tap(activity, R.id.button1);
			assertNotSame(mp, player(activity));
			assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(activity)).getState());
		}
	}

	@Test
	public void aStreamThatCannotBeOpenedEndsTheLoading() throws Exception {
		// Registered once before the loop, so setting the URL as data source throws on every
		// screen.
		ShadowMediaPlayer.addException(DataSource.toDataSource(URL), new IOException("unreachable"));
		for (Class<? extends Activity> screen : SCREENS) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			// tap has already idled, so the dialog from this attempt must be closed by the failure
			// itself.
			tap(activity, R.id.button1);
			MediaPlayer mp = player(activity);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals("unreachable", ShadowToast.getTextOfLatestToast());
			assertEquals(R.drawable.play, imageOf(activity, R.id.button1));
			assertNull(Screens.notification());

			tap(activity, R.id.button1); // tries again
			assertNotSame(mp, player(activity));
		}
	}

	@Test
	public void withoutNetworkATapOnlyTellsTheUser() throws Exception {
		for (Class<? extends Activity> screen : SCREENS) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			// Set after setup, so only the tap sees no active network. Mobile CONNECTING with
			// Wi-Fi DISCONNECTED must toast NO_INTERNET, end with "3G Connection OK" and create no
			// player.
			network(false, State.CONNECTING, State.DISCONNECTED);
			ShadowToast.reset();
			tap(activity, R.id.button1);
			assertTrue(ShadowToast.showedToast(activity.getString(R.string.NO_INTERNET)));
			assertEquals("3G Connection OK", ShadowToast.getTextOfLatestToast());
			assertNull(player(activity));

			// a lost network after playing: the tap leaves the stream playing
			network(true, State.DISCONNECTED, State.CONNECTED);
			// With an active network this tap starts playback. Once the active network is removed,
			// the next tap must only toast, this time the Wi-Fi report, and leave the player
			// STARTED instead of pausing it.
			tap(activity, R.id.button1);
			network(false, State.DISCONNECTED, State.CONNECTED);
			ShadowToast.reset();
			tap(activity, R.id.button1);
			assertTrue(ShadowToast.showedToast(activity.getString(R.string.NO_INTERNET)));
			assertEquals("WIFI Connection OK", ShadowToast.getTextOfLatestToast());
			assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(activity)).getState());
		}
	}

	@Test
	public void socialButtonOpensTheStationsPage() {
		// Pages pair with SCREENS by index; only SocialRadioucr's intent is also checked for its
		// direccion extra.
		List<Class<? extends Activity>> pages = Arrays.asList(Social.class, SocialRadiou.class, SocialRadioucr.class);
		for (int i = 0; i < SCREENS.size(); i++) {
			Activity activity = Robolectric.buildActivity(SCREENS.get(i)).setup().get();
			tap(activity, R.id.imageButton1);
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(pages.get(i).getName(), started.getComponent().getClassName());
			if (pages.get(i) == SocialRadioucr.class) {
				assertEquals("https://www.facebook.com/EstacionUno/", started.getStringExtra("direccion"));
			}
		}
	}

	@Test
	public void menuHomePausesOnlyWhilePlayingAndInformacionOpensInfo() throws Exception {
		for (Class<? extends Activity> screen : SCREENS) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			// Home before any tap must not create a player.
			Screens.pressHome(activity);
			assertNull(player(activity));

			tap(activity, R.id.button1);
			// Home while playing pauses the player and restores the play image.
			Screens.pressHome(activity);
			assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player(activity)).getState());
			assertEquals(R.drawable.play, imageOf(activity, R.id.button1));
			// Only StreamingRadiou sets DISPLAY_HOME_AS_UP on its action bar; the other two must
			// leave it off.
			boolean upArrow = (activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
			assertEquals(screen == StreamingRadiou.class, upArrow);

			// a second Home leaves the paused stream as it is
			Screens.pressHome(activity);
			assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player(activity)).getState());

			if (screen != Streaming.class) { // Streaming's is in MenuTest
				assertTrue(Screens.chooseMenuItem(activity, R.id.informacion));
				assertEquals(info.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}
}
