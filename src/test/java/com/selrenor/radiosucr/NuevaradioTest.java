/*
 * Drives the nuevaradio screen through Robolectric, testing each station by index, so BUTTONS,
 * PLAYERS and PATHS must keep the same order. The player fields are read by reflection.
 * Robolectric's fake player prepares the registered stream URLs only when the main looper is
 * idled, so a bare performClick shows loading and Screens.tap shows the result. A stop releases
 * the player, so each restart builds a new MediaPlayer. Tests cover play and stop with the
 * notification, one station stopping the others, Home, social pages, app indexing, failing streams
 * and no network.
 */
package com.selrenor.radiosucr;

import static com.selrenor.radiosucr.Screens.backgroundOf;
import static com.selrenor.radiosucr.Screens.network;
import static com.selrenor.radiosucr.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.NetworkInfo.State;
import android.os.Looper;

import java.io.IOException;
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

/** nuevaradio: three stations on one screen. */
@RunWith(RobolectricTestRunner.class)
public class NuevaradioTest {
	/**
	 * Base that each PATHS entry is appended to; for example, STREAMS + "dos" is the data source
	 * the second station's player must get.
	 */
	static final String STREAMS = "http://streams.example:8142/";
	/**
	 * BUTTONS[i] is the button whose player is the field PLAYERS[i] and whose stream ends in
	 * PATHS[i]; playAndStopEachStationWithNotification asserts that pairing for i = 0, 1 and 2.
	 */
	static final int[] BUTTONS = {R.id.s870, R.id.s967, R.id.s101};
	/**
	 * Names of fields of nuevaradio read by player(); renaming one there makes getDeclaredField
	 * throw NoSuchFieldException here.
	 */
	static final String[] PLAYERS = {"mp", "mp967", "mp101"};
	static final String[] PATHS = {"uno", "dos", "tres"};

	/**
	 * ShadowMediaPlayer can only prepare a data source that has media info. Each stream gets a
	 * duration of 3,600,000 ms and a preparation delay of 0, so the prepare completes as soon as
	 * the main looper is idled.
	 */
	@Before
	public void registerStreams() {
		for (String path : PATHS) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAMS + path),
					new ShadowMediaPlayer.MediaInfo(3600000, 0));
		}
	}

	/**
	 * The field is null until a tap creates a player; withoutNetworkATapOnlyTellsTheUser relies on
	 * it staying null.
	 */
	static MediaPlayer player(Activity activity, int station) throws Exception {
		return (MediaPlayer) nuevaradio.class.getDeclaredField(PLAYERS[station]).get(activity);
	}

	/**
	 * The fake player's state, such as STARTED, PAUSED or END, shows whether start, pause or
	 * release was called last.
	 */
	static ShadowMediaPlayer.State state(Activity activity, int station) throws Exception {
		return shadowOf(player(activity, station)).getState();
	}

	@Test
	public void playAndStopEachStationWithNotification() throws Exception {
		// A fresh activity per station keeps one round's player and notification from leaking into
		// the next.
		for (int station = 0; station < 3; station++) {
			ActivityController<nuevaradio> controller = Robolectric.buildActivity(nuevaradio.class).setup();
			Activity activity = controller.get();
			activity.findViewById(BUTTONS[station]).performClick();
			// The click alone only begins loading. The dialog is up and the player already has its
			// data source, but nothing starts until the looper is idled below.
			ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(activity.getString(R.string.CARGA), shadowOf(dialog).getMessage());
			assertEquals(DataSource.toDataSource(STREAMS + PATHS[station]),
					shadowOf(player(activity, station)).getDataSource());

			// Idling lets the zero-delay prepare finish. The prepared path must close the dialog,
			// start playback, switch the button to pausa, and post a notification whose content
			// intent opens Streaming.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			assertEquals(ShadowMediaPlayer.State.STARTED, state(activity, station));
			assertEquals(R.drawable.pausa, backgroundOf(activity, BUTTONS[station]));
			Notification posted = Screens.notification();
			assertEquals(Streaming.class.getName(),
					shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
			assertEquals(activity.getString(R.string.Pie1) + activity.getString(R.string.Pie2),
					posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

			// A stop here releases the player (END) rather than pausing it, so the next tap must
			// build a new MediaPlayer; first is kept to prove that with assertNotSame.
			MediaPlayer first = player(activity, station);
			tap(activity, BUTTONS[station]);
			assertEquals(ShadowMediaPlayer.State.END, state(activity, station));
			assertEquals(R.drawable.play01, backgroundOf(activity, BUTTONS[station]));
			assertNull(Screens.notification());

			tap(activity, BUTTONS[station]);
			assertNotSame(first, player(activity, station));
			assertEquals(ShadowMediaPlayer.State.STARTED, state(activity, station));

			MediaPlayer playing = player(activity, station);
			// Tearing the screen down through pause, stop and destroy must release the playing
			// player and cancel the notification.
			controller.pause().stop().destroy();
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
			assertNull(Screens.notification());
		}
	}

	@Test
	public void startingAStationStopsTheOthers() throws Exception {
		Activity activity = Robolectric.buildActivity(nuevaradio.class).setup().get();
		// Cancelling the dialog before any idle leaves the player still preparing. The tap that
		// follows must end it and reset the button, which covers a stop arriving before the
		// prepared callback.
		activity.findViewById(R.id.s870).performClick();
		ShadowDialog.getLatestDialog().cancel(); // Back closes the loading dialog
		tap(activity, R.id.s870); // stopped while still preparing
		assertEquals(ShadowMediaPlayer.State.END, state(activity, 0));
		assertEquals(R.drawable.play01, backgroundOf(activity, R.id.s870));

		activity.findViewById(R.id.s870).performClick();
		ShadowDialog.getLatestDialog().cancel();
		// A tap on another station must end station 0's player, even though it never started, and
		// reset its button; the idle inside tap then starts station 1.
		tap(activity, R.id.s967);
		assertEquals(ShadowMediaPlayer.State.END, state(activity, 0));
		assertEquals(R.drawable.play01, backgroundOf(activity, R.id.s870));
		assertEquals(ShadowMediaPlayer.State.STARTED, state(activity, 1));
		tap(activity, R.id.s101);
		assertEquals(ShadowMediaPlayer.State.END, state(activity, 1));
		assertEquals(ShadowMediaPlayer.State.STARTED, state(activity, 2));
		// The notification stays posted while station 2 plays after the switch.
		assertNotNull(Screens.notification());
	}

	@Test
	public void homeStopsEveryStationAndInformacionOpensInfo() throws Exception {
		Activity activity = Robolectric.buildActivity(nuevaradio.class).setup().get();
		// Home with nothing playing must not fail. The second Home, after s967 has started, must
		// end that player and reset its button.
		Screens.pressHome(activity);
		tap(activity, R.id.s967);
		Screens.pressHome(activity);
		assertEquals(ShadowMediaPlayer.State.END, state(activity, 1));
		assertEquals(R.drawable.play01, backgroundOf(activity, R.id.s967));

		assertTrue(Screens.chooseMenuItem(activity, R.id.informacion));
		assertEquals(info.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void socialButtonsOpenTheirPages() {
		Activity activity = Robolectric.buildActivity(nuevaradio.class).setup().get();
		int[] buttons = {R.id.f870, R.id.f967, R.id.t967, R.id.f101, R.id.t101};
		String[] pages = {"https://www.facebook.com/EstacionUno/", "https://www.facebook.com/EstacionDos/",
				"https://twitter.com/EstacionDos", "https://www.facebook.com/EstacionTres/",
				"https://twitter.com/EstacionTres"};
		for (int i = 0; i < buttons.length; i++) {
			tap(activity, buttons[i]);
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(SocialRadioucr.class.getName(), started.getComponent().getClassName());
			assertEquals(pages[i], started.getStringExtra("direccion"));
			// Only the first button's intent carries a nombre extra; the other four send just the
			// page under direccion.
			assertEquals(i == 0 ? "Estacion Uno" : null, started.getStringExtra("nombre"));
		}
	}

	@Test
	public void appIndexingStartsAndEndsTheViewWhileConnected() {
		ActivityController<nuevaradio> controller = Robolectric.buildActivity(nuevaradio.class).setup();
		// setup runs create, start and resume; pause and stop follow. Together they must log
		// exactly one start and one end, both unrefused by the AppIndex stub, so the client was
		// connected at both calls.
		controller.pause().stop();
		// The stub Action joins type, title, web URI and app URI with spaces, so this text pins
		// the title "nuevaradio Page" and both URIs.
		String view = "http://schema.org/ViewAction nuevaradio Page http://host/path"
				+ " android-app://com.selrenor.radiosucr/http/host/path";
		assertEquals(List.of("start " + view, "end " + view), Screens.logged("AppIndex"));
	}

	@Test
	public void aStreamThatCannotBeOpenedEndsTheLoading() throws Exception {
		Activity activity = Robolectric.buildActivity(nuevaradio.class).setup().get();
		for (int station = 0; station < 3; station++) {
			// ShadowMediaPlayer throws the registered IOException when this data source is set.
			// The tap must then close the loading dialog, toast the exception's message, keep
			// play01 and post no notification.
			ShadowMediaPlayer.addException(DataSource.toDataSource(STREAMS + PATHS[station]), new IOException("unreachable"));
			tap(activity, BUTTONS[station]);
			MediaPlayer mp = player(activity, station);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals("unreachable", ShadowToast.getTextOfLatestToast());
			assertEquals(R.drawable.play01, backgroundOf(activity, BUTTONS[station]));
			assertNull(Screens.notification());

			tap(activity, BUTTONS[station]); // tries again
			// The failed player is not reused: the retry builds a new one.
			assertNotSame(mp, player(activity, station));
		}
	}

	@Test
	public void withoutNetworkATapOnlyTellsTheUser() throws Exception {
		Activity activity = Robolectric.buildActivity(nuevaradio.class).setup().get();
		// No active network, with mobile CONNECTED and Wi-Fi DISCONNECTED. Each tap must toast
		// NO_INTERNET, then end with "3G Connection OK", and must never create a player.
		network(false, State.CONNECTED, State.DISCONNECTED);
		for (int station = 0; station < 3; station++) {
			// Cleared per station so showedToast sees only this tap's toasts.
			ShadowToast.reset();
			tap(activity, BUTTONS[station]);
			assertTrue(ShadowToast.showedToast(activity.getString(R.string.NO_INTERNET)));
			assertEquals("3G Connection OK", ShadowToast.getTextOfLatestToast());
			assertNull(player(activity, station));
		}
	}
}
