/*
 * Binds an array of clips to rows and wires each row to the hosting GridActivity. A tap plays the
 * clip and shows its title in the activity's now-playing label. A long press plays the clip and
 * opens a quick-action popup. The popup's first three actions go through setRingtone, which copies
 * the clip's raw audio to external storage and registers it in the media store as the default
 * ringtone, notification sound or alarm. The fourth action opens the timer screen through
 * getmodal. Row views are recycled through a ClipHolder kept in each row's tag.
 */
package com.dramevo.anasheedramadan2015.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ClipAdapter extends ArrayAdapter<Clip>
{
	Context context;
	int layoutResourceId;
	/**
	 * Same array handed to the superclass; getView indexes it directly by position.
	 */
	Clip data[] = null;
	/**
	 * Rebuilt with the four actions on every getView call; a long-press listener uses whatever
	 * instance this field holds when it fires.
	 */
	QuickAction quickAction;
	Drawable icon;

	/**
	 * Action ids matched in the popup's click handler, where the first three map to
	 * RingtoneManager types.
	 */
	private static final int ID_RINGTONE = 1;
	private static final int ID_NOTIFICATION = 2;
	private static final int ID_ALARM = 3;
	private static final int ID_TIMER = 4;
	/**
	 * Hosting activity that owns the player; used to play clips, to reach its now-playing label
	 * and to start the timer screen.
	 */
	private GridActivity m_context;


	public ClipAdapter(Context context, int layoutResourceId, Clip[] data, GridActivity ga)
	{
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.m_context = ga;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A non-null convertView is a recycled row whose holder was stored in its tag on first
		// inflation, so the view lookups below run only once per row view.
		View row = convertView;
		final ClipHolder holder;
		if(row == null)
		{
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new ClipHolder();


			holder.imgIcon = (ImageView)row.findViewById(R.id.imgIcon);
			holder.linearLayout1= (LinearLayout) row.findViewById(R.id.linearlayout1);
			holder.textview1 = (TextView)row.findViewById(R.id.textview1);
			// Lets a long title stay on one line instead of wrapping.
			holder.textview1.setHorizontallyScrolling(true);

			row.setTag(holder);
		}
		else 
		{
			holder = (ClipHolder)row.getTag();
		}

		// Listeners are set again on every bind, so a recycled row acts on the clip at its new
		// position.
		final Clip clip = data[position];
		// getTitle returns a string resource id, so setText resolves it to the text.
		holder.textview1.setText(clip.getTitle());

		quickAction = new QuickAction (context, LinearLayout.HORIZONTAL
				);


		ActionItem set_ringtone = new ActionItem (ID_RINGTONE, context.getString(R.string.ringtone), context.getResources().getDrawable(R.drawable.ringtone));
		ActionItem set_notification = new ActionItem (ID_NOTIFICATION, context.getString(R.string.notification), context.getResources().getDrawable(R.drawable.notification));
		ActionItem set_alarm = new ActionItem (ID_ALARM, context.getString(R.string.alarm), context.getResources().getDrawable(R.drawable.alarm));	
		ActionItem set_timer = new ActionItem (ID_TIMER, context.getString(R.string.modal_name), context.getResources().getDrawable (R.drawable.quick_timer));

		quickAction.addActionItem(set_ringtone);
		quickAction.addActionItem(set_notification);
		quickAction.addActionItem(set_alarm);
		quickAction.addActionItem(set_timer);





		holder.linearLayout1
		.setOnLongClickListener(new View.OnLongClickListener()
		{

			@Override
			public boolean onLongClick(final View v)
			{
				// Plays the clip first, then installs the popup handler before showing the popup;
				// the handler closes over this row's clip.
				m_context.play(clip.getResourceId());
				quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						//here we can filter which action item was clicked with pos or actionId parameter
						if (actionId == ID_RINGTONE) {
							if (setRingtone(clip, RingtoneManager.TYPE_RINGTONE)) {
								// set the ringtone 
								Toast.makeText(context, "Successfully set as default ringtone", Toast.LENGTH_SHORT).show();
							}
						} else if (actionId == ID_NOTIFICATION) {
							if (setRingtone(clip, RingtoneManager.TYPE_NOTIFICATION)) {
								// set the notification 
								Toast.makeText(context, "Successfully set as default notification", Toast.LENGTH_SHORT).show();
							}
						} else if (actionId == ID_ALARM) {
							if (setRingtone(clip, RingtoneManager.TYPE_ALARM)) {
								// set the alarm 
								Toast.makeText(context, "Successfully set as default alarm", Toast.LENGTH_SHORT).show();
							}
						} else if (actionId == ID_TIMER) {
							getmodal();
						}

					}
				});

				quickAction.show (v);
				quickAction.setAnimStyle(4);

				// Returning false reports the long press as not consumed.
				return false;
			}
		});
		// Looked up on the activity rather than the row, so every holder points at the same shared
		// label.
		holder.music_playing = (TextView) m_context.findViewById(R.id.music_playing);

		holder.linearLayout1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_context.play(clip.getResourceId());




				System.out.println("TITLE    : " + context.getString(clip.getTitle()));
				holder.music_playing.setText(context.getString(clip.getTitle()));
				holder.music_playing.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scroltextview));
			}


		});


		// Invoked on every row bind, passing the activity's current player.
		m_context.onCompletion(m_context.getM_player());

		holder.imgIcon.setImageResource(clip.icon);	
		return row;
	}


	/**
	 * Caches a row's child views in its tag so a recycled row skips findViewById.
	 */
	static class ClipHolder
	{
		ImageView imgIcon;
		TextView textview1;
		LinearLayout linearLayout1;
		TextView music_playing;
	}

	 
	/**
	 * Opens the timer screen only while a player exists, with the request code that the activity's
	 * result handler checks.
	 */
	private void getmodal (){
		
		if (m_context.getM_player() != null) {
			Intent i = new Intent (m_context, TimerItemsActivity.class);
			m_context.startActivityForResult(i, GridActivity.TIME_REQUEST);
		}

		TextView country = (TextView) LayoutInflater.from(m_context).inflate(R.layout.cities_layout, null)
				.findViewById (R.id.country_name);
	}





	// sets the given clip as  ringtones/notification/alarms
	boolean  setRingtone(Clip item, int ringtoneType)
	{
		// Copies the raw audio into the external ringtones folder first. Any failure there,
		// including an unwritable card, shows a dialog and returns false without touching the
		// media store.
		InputStream is = context.getResources().openRawResource(item.getResourceId());
		System.out.println("RESOURCE ID : "+item.getResourceId());
		File file = null;
		try {
			System.out.println("RESOURCE ID : "+item.getResourceId());
			// The file is named after the title's resource id number, not its text: a title id of
			// 42 gives 42.mp3, so setting the same clip again overwrites the same file.
			file = new File(
					Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/media/audio/ringtones/",
					String.format("%s.mp3", item.getTitle()));
			File d = file.getParentFile();
			Log.w("dir", d.getAbsolutePath());
			// Creates the ringtones path when it is missing, so the FileOutputStream can open the
			// file.
			if ((d != null) && (!d.exists())) {
				d.mkdirs();
			}
			System.out.println("test3");
			OutputStream os = new FileOutputStream(file);
			// Copies in 1 KB chunks until read returns -1 at the end of the resource.
			byte[] buffer = new byte[1024];
			int readedBytes = is.read(buffer);
			while (readedBytes != -1) {
				os.write(buffer, 0, readedBytes);
				readedBytes = is.read(buffer);
			}
			is.close();
			os.close();
		}
		catch (Exception e)
		{
			Log.w("error", e);
			showMessage ("Could not write to the memory card!");
			return false;
		}


		// look up the existing media store entry for the copied file
		Uri oldUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		String[] projection = new String[] { MediaStore.MediaColumns.DATA, MediaStore.Audio.Media.IS_RINGTONE,
				MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.IS_NOTIFICATION};

		// The filter matches the DATA column against the copied file's exact path.
		Cursor c = context.getContentResolver().query(oldUri, projection, MediaStore.MediaColumns.DATA + " = \"" + file.getAbsolutePath() + "\"", null, null);

		String strRingtone = null;
		String strAlarm =  null;
		String strNotifi =  null;
		String strMusic =  null;

		// If several rows match, the flags of the last one win; with no match all four stay null
		// and count as false below.
		while (c.moveToNext())
		{
			strRingtone = c.getString(c.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE));
			strAlarm =  c.getString(c.getColumnIndex(MediaStore.Audio.Media.IS_ALARM));
			strNotifi =  c.getString(c.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION));
			strMusic =  c.getString(c.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));            
		}
		c.close();

		boolean isRingtone = false;
		boolean isAlarm= false;
		boolean isNotification= false;
		boolean isMusic= false;

		if(strRingtone != null && strRingtone.equals("1"))
			isRingtone = true;

		if(strAlarm != null && strAlarm.equals("1"))
			isAlarm= true;

		if(strNotifi != null && strNotifi.equals("1"))
			isNotification= true;

		if(strMusic != null && strMusic.equals("1"))
			isMusic= true;


		// Adds the requested role to the existing flags instead of replacing them: a file already
		// marked as ringtone and now chosen as alarm keeps IS_RINGTONE and gains IS_ALARM. Any
		// other type value changes no flag.
		switch(ringtoneType)
		{
		case RingtoneManager.TYPE_ALARM: isAlarm = true; break;
		case RingtoneManager.TYPE_NOTIFICATION: isNotification = true; break;
		case RingtoneManager.TYPE_RINGTONE: isRingtone = true; break;
		}

		try
		{
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, context.getString(item.getTitle()));
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values.put(MediaStore.Audio.Media.ARTIST, "SoundBoard");
			values.put(MediaStore.Audio.Media.IS_RINGTONE, isRingtone);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, isNotification);
			values.put(MediaStore.Audio.Media.IS_ALARM, isAlarm);
			values.put(MediaStore.Audio.Media.IS_MUSIC, isMusic);

			// Old rows for this path are removed before the insert, so the store keeps one entry
			// carrying the merged flags.
			context.getContentResolver().delete(
					oldUri, MediaStore.MediaColumns.DATA + " = \"" + file.getAbsolutePath() + "\"", null);

			Uri newUri = context.getContentResolver().insert(oldUri, values);



			// The new row's uri becomes the default for the requested type; an exception from the
			// delete, insert or this call lands in the catch below.
			RingtoneManager.setActualDefaultRingtoneUri(context,ringtoneType,newUri);

			return true;
		}
		catch (final Exception e)
		{
			Log.w("error", e);
			showMessage("Unable to set audio");
		}

		return false;
	}
	/**
	 * Shows a dialog with only a message and no buttons, so the user closes it by cancelling.
	 */
	private void showMessage(String message)
	{
		new AlertDialog.Builder(context)
		.setMessage(message)
		.show();
	}
	

}
