package com.dramevo.anasheedramadan2015.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app as Android would, with Robolectric as its host: the device's media store
 * stand-in and the player's media info are set up, then GridActivity is launched and its screen
 * printed. `mvn test -Dtest=Start` runs it; the other tests start the app through launch().
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	static GridActivity launch() {
		// This runs before the activity starts, so the media uris the app and RingtoneManager use
		// reach the stub from the first query.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// A new player has no source yet: as on a device, its duration reads 0 until one is set.
		DataSource none = DataSource.toDataSource("");
		ShadowMediaPlayer.addMediaInfo(none, new MediaInfo(0, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(none));
		// Each clip is a tone of four seconds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(4000, 0));
		// setupActivity takes the grid through create, start and resume, and makes it visible.
		return Robolectric.setupActivity(GridActivity.class);
	}

	@Test
	public void start() {
		GridActivity grid = launch();
		GridView clips = grid.findViewById(R.id.grid);
		assertEquals(20, clips.getAdapter().getCount());
		for (int i = 0; i < 20; i++) {
			// A null convertView makes the adapter build every row fresh.
			View row = clips.getAdapter().getView(i, null, clips);
			TextView title = row.findViewById(R.id.textview1);
			assertNotNull(((ImageView) row.findViewById(R.id.imgIcon)).getDrawable());
			assertTrue(title.getText().toString().startsWith("Clip "));
			System.out.println("clip " + (i + 1) + ": " + title.getText());
		}
		// Launching the grid always puts Entree on top of it.
		assertEquals(Entree.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
		System.out.println("Entree is shown on top of the grid");
	}
}
