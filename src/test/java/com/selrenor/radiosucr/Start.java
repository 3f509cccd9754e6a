/*
 * Asks the package manager for every activity of this package that handles MAIN with LAUNCHER, and
 * fails if there is none. Each one is run through Robolectric's setup and must end up resumed. The
 * list comes from the manifest Robolectric loads, so adding or removing a launcher activity
 * changes what is tested without editing this class.
 */
package com.selrenor.radiosucr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: opens each MAIN/LAUNCHER activity of this package as a launcher would.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void opensEachLauncherEntry() throws Exception {
		// setPackage limits the query to this app, so launcher entries of other packages cannot
		// appear.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0);
		assertFalse("no launcher entry", entries.isEmpty());
		for (ResolveInfo entry : entries) {
			Class<? extends Activity> screen = Class.forName(entry.activityInfo.name)
					.asSubclass(Activity.class);
			// setup runs create, start, resume and the steps between them. A throw there fails
			// before the println, so the printed names show which entries got through.
			Activity started = Robolectric.buildActivity(screen).setup().get();
			System.out.println("started " + entry.activityInfo.name);
			assertTrue(entry.activityInfo.name + " did not resume", started.isResumed());
		}
	}
}
