/*
 * Sets the music volume to 3, opens each player screen, checks how its seek bar starts, and checks
 * that moving the bar to 8 sets the music volume to 8. StreamingRadiou sizes its bar from the
 * stream's maximum and current volume. The other three start at fixed values and leave the volume
 * alone on creation.
 */
package com.selrenor.radiosucr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The volume bar of each player screen sets the music stream's volume to its position. */
@RunWith(RobolectricTestRunner.class)
public class VolumeTest {

	@Test
	public void seekBarSetsMusicVolume() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		for (Class<? extends Activity> screen : List.of(Streaming.class, StreamingRadiou.class,
				RadioucrStream.class, nuevaradio.class)) {
			// Reset before every screen, since the previous round left the volume at 8 and the
			// checks below start from 3.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBar1);
			if (screen == StreamingRadiou.class) {
				assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
				assertEquals(3, bar.getProgress());
			} else {
				// Max 11 and progress 5 whatever the volume is, and the volume stays 3, so the
				// initial progress must not be written back to the audio stream.
				assertEquals(11, bar.getMax());
				assertEquals(5, bar.getProgress());
				assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			}
			bar.setProgress(8);
			assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}
}
