/*
 * Checks GridActivity's player bar, sleep timer, settings button and back handling. Before each
 * test, the app is launched and row 1 is tapped, so every test starts with Clip 1 playing.
 * Start.launch makes each clip last 4000 ms. ShadowLooper.idleMainLooper with a duration advances
 * the main looper's clock and runs what falls due, which drives the countdown and the end of
 * playback.
 */
package com.dramevo.anasheedramadan2015.music;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GridActivityTest {

	private GridActivity grid;

	@Before
	public void start() {
		grid = Start.launch();
		// The row for "Clip 1" (raw s01) plays.
		((GridView) grid.findViewById(R.id.grid)).getChildAt(1).performClick();
	}

	private String time() {
		return ((TextView) grid.findViewById(R.id.TimeTextView)).getText().toString();
	}

	@Test
	public void tappedClipPlaysAndThePlayerBarActsOnIt() {
		MediaPlayer player = grid.getM_player();
		assertEquals(R.raw.s01, shadowOf(player).getSourceResId());
		assertEquals("Clip 1", ((TextView) grid.findViewById(R.id.music_playing)).getText().toString());
		SeekBar bar = grid.findViewById(R.id.seekBar);
		View playPause = grid.findViewById(R.id.ButtonPlayStop);

		ShadowLooper.idleMainLooper();
		playPause.performClick();
		assertFalse(player.isPlaying());
		int position = player.getCurrentPosition();
		playPause.performClick();
		assertTrue(player.isPlaying());
		// After resuming, the seek bar must show the position where the clip was paused.
		assertEquals(position, bar.getProgress());

		bar.setProgress(500);
		// Only once a touch reaches the bar and the looper runs is the bar's 500 applied to the
		// player.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ShadowLooper.idleMainLooper();
		assertEquals(500, player.getCurrentPosition());

		grid.findViewById(R.id.media_stop).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(player.isPlaying());
		assertEquals(0, player.getCurrentPosition());
		assertEquals("00:00", time());

		// Played to its end after a pause, the clip still resets the bar.
		playPause.performClick();
		// 5000 ms is longer than the 4000 ms clip, so playback reaches its end.
		ShadowLooper.idleMainLooper(5000, MILLISECONDS);
		assertFalse(player.isPlaying());
		assertEquals(0, bar.getProgress());
	}

	// Opens the timer screen from the grid's button, picks a choice there (-1 backs out) and hands
	// its result back to the grid, as Android would.
	private TimerItemsActivity chooseTimer(int choice) {
		grid.findViewById(R.id.button_set_timer).performClick();
		// The same request intent builds the timer screen and is handed back with the result.
		IntentForResult request = shadowOf(grid).getNextStartedActivityForResult();
		TimerItemsActivity timer = Robolectric.buildActivity(TimerItemsActivity.class, request.intent).setup().get();
		if (choice < 0) {
			timer.onBackPressed();
		} else {
			// The click reaches onListItemClick, which returns RESULT_OK with the position as
			// "time". Backing out sets no result, so the grid gets a cancel with no intent.
			shadowOf(timer.getListView()).performItemClick(choice);
		}
		shadowOf(grid).receiveResult(request.intent, shadowOf(timer).getResultCode(), shadowOf(timer).getResultIntent());
		return timer;
	}

	@Test
	public void chosenTimerCountsDownWhileLoopingAndStopsAtZero() {
		// Choice 0 starts a 30 s countdown and sets the player to loop.
		assertEquals(9, chooseTimer(0).getListView().getAdapter().getCount());
		MediaPlayer player = grid.getM_player();
		assertEquals("00:30", time());
		assertTrue(player.isPlaying() && player.isLooping());
		ShadowLooper.idleMainLooper(1000, MILLISECONDS);
		assertEquals("00:29", time());
		// A further 30000 ms reaches zero, which must stop looping playback and rewind it to 0.
		ShadowLooper.idleMainLooper(30000, MILLISECONDS);
		assertEquals("00:00", time());
		assertFalse(player.isPlaying() || player.isLooping());
		assertEquals(0, player.getCurrentPosition());
	}

	@Test
	public void loopAndPlayOnceHaveNoCountdownAndBackingOutChangesNothing() {
		// Choice 7 loops with no countdown, so after 60 s the time still reads "--:--".
		chooseTimer(7);
		ShadowLooper.idleMainLooper(60000, MILLISECONDS);
		assertEquals("--:--", time());
		assertTrue(grid.getM_player().isPlaying() && grid.getM_player().isLooping());

		chooseTimer(8);
		assertTrue(grid.getM_player().isPlaying() && !grid.getM_player().isLooping());

		chooseTimer(-1);
		assertEquals("00:00", time());
		assertTrue(grid.getM_player().isPlaying());
	}

	@Test
	public void settingsReopensEntreeAndBackAsksBeforeExit() {
		// Draining the Entree start made at launch lets the next read see the start that settings
		// makes.
		shadowOf(grid).getNextStartedActivity();
		grid.findViewById(R.id.settings).performClick();
		assertEquals(Entree.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());

		grid.onBackPressed();
		// Back does not finish the grid; it asks first in a dialog.
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Do you want to exit?", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(exit.isShowing() || grid.isFinishing());
	}
}
