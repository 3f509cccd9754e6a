/*
 * Checks the Informacion menu item of the Streaming screen. Choosing it must start info, and info,
 * built from that same intent, must show the Pie1 string as the second child of its root layout.
 */
package com.selrenor.radiosucr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void informacionOpensInfo() {
		Activity streaming = Robolectric.buildActivity(Streaming.class).setup().get();
		Screens.chooseMenuItem(streaming, R.id.informacion);
		Intent started = shadowOf(streaming).getNextStartedActivity();
		assertEquals(info.class.getName(), started.getComponent().getClassName());

		Activity screen = Robolectric.buildActivity(info.class, started).setup().get();
		// android.R.id.content is the frame holding the inflated layout, so its child 0 is the
		// screen's own root; the check depends on the Pie1 text sitting at index 1 of that root.
		ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(screen.getString(R.string.Pie1), ((TextView) layout.getChildAt(1)).getText().toString());
	}
}
