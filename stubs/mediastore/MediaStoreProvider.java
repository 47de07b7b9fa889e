// Stand-in for the device's media store, which Robolectric's host lacks: one in-memory SQLite
// table of audio entries. The start and the tests register it for authority "media" with
// Robolectric.setupContentProvider; the app's manifest never names it.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT,"
				+ " artist TEXT, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The uri is ignored, so an item uri returns every row. The real media store limits it to
		// that _id.
		return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("audio", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("audio", values, selection, selectionArgs);
	}

	// An entry's type is the mime type it was registered with.
	@Override
	public String getType(Uri uri) {
		try (Cursor c = db.query("audio", new String[] { "mime_type" }, "_id = ?",
				new String[] { uri.getLastPathSegment() }, null, null, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}
}
