// Stand-in for the phone's call-log provider, which Robolectric lacks: calls in an in-memory SQLite table.
package bralevex.calltoast;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class CallLogProvider extends ContentProvider {

	private SQLiteDatabase db;
	private final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table calls (date integer, duration integer, type integer)");
		Map<String, String> columns = new HashMap<>();
		for (String column : new String[] {"date", "duration", "type"}) {
			columns.put(column, column);
		}
		builder.setTables("calls");
		builder.setProjectionMap(columns);
		builder.setStrictGrammar(true);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The uri is ignored in this stub, so every query reads the one calls table, unlike the
		// platform call-log provider, which routes by uri.
		return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("calls", null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Deletion does nothing here and returns 0, unlike the platform provider, which removes rows.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
