/*
 * Wraps an SQLite database with three tables: favorite songs, downloaded songs and favorite
 * reciters. openDB must be called before any query or write, since every method uses the database
 * field it sets, and closeDB releases it; isDBOpen lets a caller reopen a closed handle. Writes
 * insert, update or delete rows directly. The is... checks run a query and turn its row count into
 * a boolean, and the getAll... readers map each row to model objects by column position.
 */
package mirefen.Quran.functions;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import mirefen.Quran.objects.Reciter;
import mirefen.Quran.objects.Songs;

public class DatabaseHelper
{

	/**
	 * Creates the three tables on first open and rebuilds them when the version changes.
	 */
	private class DbHelper extends SQLiteOpenHelper
	{

		public DbHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase database)
		{
			database.execSQL(DATABASE_CREATE_FAVORITES);
			database.execSQL(DATABASE_CREATE_DOWNLOADED);
			database.execSQL(DATABASE_CREATE_FAV_RECETERS);

		}

		/**
		 * Any version change drops all three tables and recreates them empty, so every stored
		 * favorite and download is lost.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion)
		{
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOADED);
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_FAV_RECETERS);

			onCreate(db);
		}

	}

	private static final String DATABASE_NAME = "quran.db";
	/**
	 * Raising this makes onUpgrade run on the next open.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_FAVORITES = "favoriteSongs";
	private SQLiteDatabase database;

	/**
	 * Column order here fixes the indexes read in getAllFavorites: songnumber 1, title 2, link 3,
	 * recitorname 4, isdownloaded 5, recitorID 6.
	 */
	private static final String DATABASE_CREATE_FAVORITES = "create table "
			+ TABLE_FAVORITES
			+ "(ID INTEGER primary key AUTOINCREMENT,"
			+ "songnumber number, title text, link text, recitorname text, isdownloaded number,recitorID number);";
	private static final String TABLE_DOWNLOADED = "downloadedSongs";
	/**
	 * getAllDownloaded reads these indexes: songnumber 1, recitorname 2, downloaded 3, recitorID
	 * 4, filePath 5, songTitle 6. The downloaded flag is 0 while pending and 1 after
	 * setDownloaded.
	 */
	private static final String DATABASE_CREATE_DOWNLOADED = "create table "
			+ TABLE_DOWNLOADED
			+ "(ID INTEGER primary key AUTOINCREMENT,"

			+ " songnumber number, recitorname text,downloaded number,recitorID number,filePath text,songTitle text);";

	private static final String TABLE_FAV_RECETERS = "favoriteReceters";
	/**
	 * recitorId is the primary key, so a second insert with the same ID fails, and
	 * SQLiteDatabase.insert reports that by returning -1 rather than throwing. SQLite matches
	 * column names case-insensitively, so the queries' recitorID refers to this column.
	 */
	private static final String DATABASE_CREATE_FAV_RECETERS = "create table "
			+ TABLE_FAV_RECETERS
			+ " (recitorId text PRIMARY KEY, recitorName text)";

	private DbHelper helper;
	private final Context context;

	public DatabaseHelper(Context c)
	{
		context = c;
	}

	public boolean isDBOpen()
	{

		// Throws NullPointerException if openDB was never called, because only openDB sets
		// database.
		return database.isOpen();
	}

	public DatabaseHelper openDB()
	{
		// Each call builds a fresh helper, so closeDB closes only the most recent one.
		helper = new DbHelper(context);

		database = helper.getWritableDatabase();
		return this;
	}

	public void closeDB()
	{
		helper.close();
	}

	public void removeFavReciter(String recitorID)
	{
		database.execSQL("DELETE FROM " + TABLE_FAV_RECETERS
				+ " WHERE recitorID =?", new Object[] { recitorID });
	}

	public void removeFavorite(int songnumber, String recitorName,
			int recitorID)
	{
		// Song number and reciter ID are joined into the SQL as integers. The name is bound and
		// compared with LIKE, which in SQLite ignores ASCII case and treats % and _ as wildcards.
		database.execSQL("DELETE FROM " + TABLE_FAVORITES
				+ " WHERE songnumber =" + songnumber
				+ " and recitorname like ?"
				+ " and recitorID=" + recitorID, new Object[] { recitorName });
	}

	public void addFavorite(Songs song)
	{
		ContentValues values = new ContentValues();
		values.put("songnumber", song.getNumber());
		values.put("title", song.getTitle());
		values.put("link", song.getLink());
		values.put("recitorname", song.getRecitorName());
		values.put("isdownloaded", booleanToInt(song.isDownloaded()));
		values.put("recitorID", song.getRecitorID());
		// Nothing here stops a second identical row; isFavorite can be checked first.
		database.insert(TABLE_FAVORITES, null, values);
	}

	public void addFavReciter(String recitorName, String recitorID)
	{

		ContentValues values = new ContentValues();
		values.put("recitorId", recitorID);
		values.put("recitorName", recitorName);

		database.insert(TABLE_FAV_RECETERS, null, values);
	}

	public void addDownloaded(int songNumber, String recitorName,
			int downloaded, int recitorID, String filePath, String songTitle)
	{

		// Inserts only when no row for this song number and reciter ID exists, so repeated
		// requests keep a single row.
		if (!isDownloaded(songNumber, recitorName, recitorID))
		{
			Log.v("--", "downloading " + songNumber);
			ContentValues values = new ContentValues();
			values.put("songnumber", songNumber);
			values.put("recitorname", recitorName);
			values.put("downloaded", downloaded);
			values.put("recitorID", recitorID);
			values.put("filePath", filePath);
			values.put("songTitle", songTitle);
			database.insert(TABLE_DOWNLOADED, null, values);
		}
	}

	public void setDownloaded(int songNumber, String path, int reciterID)
	{
		ContentValues cv = new ContentValues();
		cv.put("downloaded", "1");
		Log.v("--", "downloaded " + songNumber);
		cv.put("filePath", path);
		// Only rows still pending (downloaded=0) for this song and reciter change. A second call
		// finds none and updates nothing.
		database.update(TABLE_DOWNLOADED, cv, "songnumber=" + songNumber
				+ " and downloaded=0 and recitorID=" + reciterID, null);
	}

	public boolean isDownloaded(int songNumber, String recitorName,
			int recitorID)
	{
		Cursor cursor = getDownloaded(songNumber, recitorID);
		boolean exists = (cursor.getCount() > 0);
		cursor.close();
		return exists;
	}

	public boolean isReciterFav(String recitorID)
	{
		Cursor cursor = getReciter(recitorID);
		boolean exists = (cursor.getCount() > 0);
		cursor.close();
		return exists;
	}

	public boolean isLastInRecitor(String recitorID)
	{
		Cursor cursor = getReciter(recitorID);
		// True only when exactly one favorite-reciter row has this ID; no row gives false.
		boolean exists = (cursor.getCount() == 1);
		cursor.close();
		return exists;
	}

	public boolean isFavorite(int songNumber, String recitorName,
			int recitorID)
	{
		Cursor cursor = getSong(songNumber, recitorName, recitorID);
		boolean exists = (cursor.getCount() > 0);
		cursor.close();
		return exists;
	}

	private Cursor getSong(int songNumber, String recitorName,
			int recitorID)
	{
		// The song number is quoted as text. SQLite applies the numeric column's affinity to it,
		// so 5 still matches '5'.
		String selection = "songnumber='" + songNumber
				+ "' AND recitorname like ?"
				+ " and recitorID=" + recitorID;

		Cursor cursor = database.query(TABLE_FAVORITES, null, selection,
				new String[] { String.valueOf(recitorName) }, null, null, null, null);

		if (cursor != null)
		{
			cursor.moveToFirst();
		}
		return cursor;
	}

	private Cursor getReciter(String recitorID)
	{
		String selection = "recitorID=?";
		Cursor cursor = database.query(TABLE_FAV_RECETERS, null, selection,
				new String[] { String.valueOf(recitorID) }, null, null, null, null);

		if (cursor != null)
		{
			cursor.moveToFirst();
		}
		return cursor;
	}

	public boolean isRecitorListed(String recitorID)
	{

		// count(*) always yields exactly one row, so reading column 0 works even with no matches
		// and gives 0.
		Cursor mCount = database.rawQuery(
				"select count(*) from " + TABLE_FAVORITES
						+ " where recitorID=?",
				new String[] { String.valueOf(recitorID) });
		mCount.moveToFirst();
		int count = mCount.getInt(0);
		mCount.close();
		return count > 0;
	}

	public Cursor getDownloaded(int songNumber, int recitorID)
	{
		String selection = "songnumber='" + songNumber
				+ "' AND recitorID=" + recitorID;

		Cursor cursor = database.query(TABLE_DOWNLOADED, null, selection,
				null, null, null, null, null);

		if (cursor != null)
		{
			cursor.moveToFirst();
		}
		return cursor;
	}

	public ArrayList<Reciter> getFavReciters()
	{
		ArrayList<Reciter> favorites = new ArrayList<Reciter>();
		String selectQuery = "SELECT  * FROM " + TABLE_FAV_RECETERS;

		Cursor cursor = database.rawQuery(selectQuery, null);

		if (cursor.moveToFirst())
		{
			do
			{
				// The ID is stored as text and parsed back here. A non-numeric stored ID makes
				// Integer.valueOf throw NumberFormatException.
				int ID = Integer.valueOf(cursor.getString(0));
				String name = cursor.getString(1);
				Reciter newItem = new Reciter(name, ID);
				favorites.add(newItem);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		return favorites;
	}

	public ArrayList<Songs> getAllDownloaded()
	{
		ArrayList<Songs> favorites = new ArrayList<Songs>();
		String selectQuery = "SELECT  * FROM " + TABLE_DOWNLOADED;

		Cursor cursor = database.rawQuery(selectQuery, null);

		if (cursor.moveToFirst())
		{
			do
			{
				int number = cursor.getInt(1);
				int downloaded = cursor.getInt(3);
				int recitorID = cursor.getInt(4);
				String path = cursor.getString(5);
				String title = cursor.getString(6);
				// These rows carry no link or reciter name: the file path fills the link slot and
				// the name is empty. The last flag is false, where getAllFavorites passes true.
				Songs newItem = new Songs(number, title, path, "",
						getIsDownloaded(downloaded), recitorID, false);
				favorites.add(newItem);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		return favorites;
	}

	public ArrayList<Songs> getAllFavorites()
	{
		ArrayList<Songs> favorites = new ArrayList<Songs>();
		String selectQuery = "SELECT  * FROM " + TABLE_FAVORITES;

		Cursor cursor = database.rawQuery(selectQuery, null);

		if (cursor.moveToFirst())
		{
			do
			{
				int number = cursor.getInt(1);
				String title = cursor.getString(2);
				String link = cursor.getString(3);
				String recitorName = cursor.getString(4);
				int isDownloaded = cursor.getInt(5);
				int recitorID = cursor.getInt(6);
				Songs newItem = new Songs(number, title, link,
						recitorName, getIsDownloaded(isDownloaded),
						recitorID, true);
				favorites.add(newItem);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		return favorites;
	}

	/**
	 * Helper methods
	 */

	private boolean getIsDownloaded(int bool)
	{
		// Any nonzero value reads as true.
		return bool == 0 ? false : true;
	}

	private int booleanToInt(boolean bool)
	{
		return bool ? 1 : 0;
	}
}
