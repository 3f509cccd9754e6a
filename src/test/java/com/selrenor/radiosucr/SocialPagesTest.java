/*
 * Checks each page's WebView: the URL it loads with JavaScript on, and a loading dialog driven by
 * the WebViewClient callbacks. It also checks the five-second fallback to Streaming with no
 * network, the menu, and the EasyTracker and transition calls. The client callbacks are called by
 * hand, since Robolectric's WebView loads nothing itself.
 */
package com.selrenor.radiosucr;

import static com.selrenor.radiosucr.Screens.network;
import static com.selrenor.radiosucr.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Social, SocialRadiou and SocialRadioucr, opened with the intent their player screen's social button sends. */
@RunWith(RobolectricTestRunner.class)
public class SocialPagesTest {
	/**
	 * WEB_VIEWS and PAGES are indexed like SingleStationTest.SCREENS, so page 0 is Social, reached
	 * from Streaming.
	 */
	static final int[] WEB_VIEWS = {R.id.facebook, R.id.facebookradioucr, R.id.facebookradioucr1};
	static final String[] PAGES = {"http://fb.com/exampleradio1", "http://fb.com/exampleradio2",
			"https://www.facebook.com/EstacionUno/"};

	/**
	 * The player screen is built first, so its own creation runs too. That is why the EasyTracker
	 * log below begins with Streaming.
	 */
	static Activity openPage(int page) throws Exception {
		Activity player = Robolectric.buildActivity(SingleStationTest.SCREENS.get(page)).setup().get();
		tap(player, R.id.imageButton1);
		Intent sent = shadowOf(player).getNextStartedActivity();
		// The class comes from the intent's component, and the same intent is handed on, so extras
		// such as direccion reach the page as a real start would deliver them.
		return Robolectric.buildActivity(Class.forName(sent.getComponent().getClassName())
				.asSubclass(Activity.class), sent).setup().get();
	}

	@Test
	public void loadsThePageWithJavaScript() throws Exception {
		for (int page = 0; page < 3; page++) {
			WebView web = (WebView) openPage(page).findViewById(WEB_VIEWS[page]);
			assertEquals(PAGES[page], shadowOf(web).getLastLoadedUrl());
			assertTrue(web.getSettings().getJavaScriptEnabled());
		}
	}

	@Test
	public void dialogShowsOnTheFirstResourceOnlyAndAnErrorClosesIt() throws Exception {
		for (int page = 0; page < 3; page++) {
			WebView web = (WebView) openPage(page).findViewById(WEB_VIEWS[page]);
			WebViewClient client = shadowOf(web).getWebViewClient();
			// Only the first onLoadResource shows the dialog. onPageFinished closes it, and a
			// later resource such as the photo URL must not bring it back.
			client.onLoadResource(web, PAGES[page]);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(web.getContext().getString(R.string.CARGA), shadowOf((ProgressDialog) dialog).getMessage());
			client.onPageFinished(web, PAGES[page]);
			assertFalse(dialog.isShowing());
			client.onLoadResource(web, PAGES[page] + "/photo");
			assertFalse(dialog.isShowing());

			// A fresh page so the dialog shows again, this time closed by onReceivedError, whose
			// description becomes the toast.
			web = (WebView) openPage(page).findViewById(WEB_VIEWS[page]);
			client = shadowOf(web).getWebViewClient();
			client.onLoadResource(web, PAGES[page]);
			client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host not found", PAGES[page]);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals("host not found", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void withoutNetworkStreamingOpensFiveSecondsLater() throws Exception {
		for (int page = 0; page < 3; page++) {
			// Set before the page is built, so the check runs during creation. The WebView must
			// load nothing, and the toasts must be NO_INTERNET followed by the Wi-Fi report.
			network(false, State.DISCONNECTED, State.CONNECTING);
			ShadowToast.reset();
			// before and after bracket the page's creation, because the five-second delay is
			// counted from some moment between them.
			long before = SystemClock.uptimeMillis();
			Activity activity = openPage(page);
			long after = SystemClock.uptimeMillis();
			assertTrue(ShadowToast.showedToast(activity.getString(R.string.NO_INTERNET)));
			assertEquals("WIFI Connection OK", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf((WebView) activity.findViewById(WEB_VIEWS[page])).getLastLoadedUrl());

			// Idling to 4,999 ms past before stays short of the delay wherever it began, so
			// nothing is started yet. Idling to 5,000 ms past after passes it. For example, with
			// before = after = 100 the idles reach 5,099 and then 5,100, and Streaming must start
			// and the page finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(before + 4999 - SystemClock.uptimeMillis()));
			assertNull(shadowOf(activity).getNextStartedActivity());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(after + 5000 - SystemClock.uptimeMillis()));
			assertEquals(Streaming.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void menuTakesHomeAndInformacionOpensInfo() throws Exception {
		for (int page = 0; page < 3; page++) {
			Activity activity = openPage(page);
			// Home goes straight to onOptionsItemSelected with a fake item. It must be reported
			// handled, yet start nothing and leave the page open.
			assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
			assertNull(shadowOf(activity).getNextStartedActivity());
			assertFalse(activity.isFinishing());

			assertTrue(Screens.chooseMenuItem(activity, R.id.informacion));
			assertEquals(info.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void streamingSocialAndSocialRadioucrReportTheirStart() throws Exception {
		// openPage(2) also builds RadioucrStream, which must log nothing. Streaming, Social and
		// SocialRadioucr each log setContext before activityStart, and page 1 is not opened at
		// all.
		openPage(0);
		openPage(2);
		assertEquals(List.of("setContext " + Streaming.class.getName(), "activityStart " + Streaming.class.getName(),
				"setContext " + Social.class.getName(), "activityStart " + Social.class.getName(),
				"setContext " + SocialRadioucr.class.getName(), "activityStart " + SocialRadioucr.class.getName()), Screens.logged("EasyTracker"));
	}

	@Test
	public void transitionHelperAppliesTheTransition() {
		Activity activity = Robolectric.buildActivity(info.class).setup().get();
		// Social's static helper must hand both animation ids to the activity, which the shadow
		// records as the pending transition.
		Social.overridePendingTransition(activity, R.anim.zoom_enter, R.anim.zoom_exit);
		assertEquals(R.anim.zoom_enter, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.zoom_exit, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
	}
}
