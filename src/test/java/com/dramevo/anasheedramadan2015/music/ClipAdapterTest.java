/*
 * Checks the popup that a long press on a grid row shows, and what each of its items does. Before
 * every test, Start.launch starts a new GridActivity. A test long-presses row 1 (Clip 1) and taps
 * one popup item by its index. It then checks the player, the toast or dialog text, or the
 * activity that was started. It can also check the default sound that RingtoneManager returns and
 * the media store row that this default points at.
 */
package com.dramevo.anasheedramadan2015.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ClipAdapterTest {

	private GridActivity grid;

	@Before
	public void start() {
		grid = Start.launch();
	}

	// Long-presses the row for "Clip 1" (raw s01) and returns the popup it shows.
	private ViewGroup longPressClip1() {
		((GridView) grid.findViewById(R.id.grid)).getChildAt(1).performLongClick();
		// The popup is the latest one the application's shadow recorded. Its content view holds
		// the items in the order QuickAction added them, so child i is the i-th item.
		return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	// Reads the media store entry that the system default of this type points at; its first
	// column is the file's path, which must be Clip 1's copy.
	private Cursor defaultEntryOfClip1(int type, String... columns) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(grid, type);
		// The registered provider ignores the uri's path when it queries, so the _id selection
		// with the uri's last segment is what picks the row.
		Cursor entry = grid.getContentResolver().query(uri, columns, "_id = ?", new String[] { uri.getLastPathSegment() }, null);
		assertTrue(entry.moveToFirst());
		// The expected file name is R.string.s1's resource number, not its text, because the
		// concatenation joins the int.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "media/audio/ringtones/" + R.string.s1 + ".mp3").getPath(),
				entry.getString(0));
		return entry;
	}

	@Test
	public void longPressPlaysClipAndShowsMenuWhoseTimerOpensTheTimerScreen() {
		ViewGroup menu = longPressClip1();
		assertTrue(grid.getM_player().isPlaying());
		assertEquals(R.raw.s01, shadowOf(grid.getM_player()).getSourceResId());
		// QuickAction puts each icon as the top compound drawable, which is index 1.
		String[] titles = { "Ringtone", "Notification", "Alarm", "Timer" };
		for (int i = 0; i < titles.length; i++) {
			TextView item = (TextView) menu.getChildAt(i);
			assertEquals(titles[i], item.getText().toString());
			assertNotNull(item.getCompoundDrawables()[1]);
		}
		// Tapping Timer calls the listener, which must start the timer screen with TIME_REQUEST,
		// and QuickAction then dismisses the popup.
		menu.getChildAt(3).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertFalse(popup.isShowing());
		assertEquals(GridActivity.TIME_REQUEST, shadowOf(grid).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void settingASecondRoleKeepsTheFirst() {
		longPressClip1().getChildAt(0).performClick();
		assertEquals("Successfully set as default ringtone", ShadowToast.getTextOfLatestToast());
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(grid, RingtoneManager.TYPE_RINGTONE));
		// The second role needs a fresh long press, because the first tap dismissed the popup.
		longPressClip1().getChildAt(1).performClick();

		Cursor entry = defaultEntryOfClip1(RingtoneManager.TYPE_NOTIFICATION, "_data", "is_ringtone", "is_notification");
		assertTrue(new File(entry.getString(0)).length() > 0);
		// Columns follow the projection order, so the ringtone flag set first must still be 1
		// beside the new notification flag.
		assertEquals(1, entry.getInt(1));
		assertEquals(1, entry.getInt(2));
	}

	@Test
	public void failedCopyShowsTheMemoryCardMessage() throws Exception {
		// A file where the ringtones folder should be makes the copy fail.
		new File(Environment.getExternalStorageDirectory(), "media").createNewFile();
		longPressClip1().getChildAt(2).performClick();
		assertEquals("Could not write to the memory card!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The copy failed, so no alarm default may be set.
		assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(grid, RingtoneManager.TYPE_ALARM));
	}

	@Test
	public void contextMenuSetsTheClipItPointsAt() {
		grid.onContextItemSelected(new RoboMenuItem(R.id.menu_ringtone) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				// Position 1 makes the menu item act on the same row, Clip 1, that the long
				// presses use.
				return new AdapterContextMenuInfo(null, 1, 1);
			}
		});
		defaultEntryOfClip1(RingtoneManager.TYPE_RINGTONE, "_data");
	}
}
