/*
 * Stores the score ranking in one SQLite table and exposes it through content URIs under the
 * com.calsatia.breakblock authority. DatabaseHelper creates the table and, on a version change,
 * drops and recreates it. Query, insert, update and delete accept only the collection URI and
 * throw IllegalArgumentException for anything else. getType also recognises the single-item form.
 * Each write notifies the content resolver, so cursors returned by query that watch the URI can
 * refresh.
 */
package com.calsatia.breakblock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

public class BreakBlockContentProvider extends ContentProvider 
{
	private DatabaseHelper mOpenHelper;
	
	/**
	 * Must match the host part of every URI registered in sUriMatcher and of
	 * CONTENT_SCORERANK_URI.
	 */
	public static final String AUTHORITY = "com.calsatia.breakblock";
	
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/breakblock";  
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/breakblock";
	/**
	 * The collection URI. Insert returns it with the new row id appended, for example
	 * /scorerank/7.
	 */
	public static final Uri CONTENT_SCORERANK_URI = Uri.parse("content://" + AUTHORITY + "/scorerank");
	
	private static final String DATABASE_NAME = "breakblock.db";
	/**
	 * Raising this value makes onUpgrade run on existing installs, which deletes every stored
	 * score.
	 */
	private static final int DATABASE_VERSION = 8;
	private static final String TABLE_SCORE_RANK = "scorerank";

    /**
     * Maps each column to itself. With setProjectionMap, SQLiteQueryBuilder rejects a requested
     * column missing from this map, so only these five can be queried.
     */
    private static HashMap<String, String> sBreakBlockProjectionMap;

    private static final UriMatcher sUriMatcher;
    
    private static final int SCOREALL = 1;
    private static final int SCOREITEM = 2;
  
    private static final String TAG = "BreakBlockContentProvider";
    /**
     * Gates only the debug log in query.
     */
    private static final boolean DEBUG=true;
  
    static 
    {        
    	sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, "scorerank", SCOREALL);
        // The # matches one numeric segment, so scorerank/5 becomes SCOREITEM. Only getType
        // accepts that code.
        sUriMatcher.addURI(AUTHORITY, "scorerank/#", SCOREITEM);

        sBreakBlockProjectionMap = new HashMap<String, String>();
        sBreakBlockProjectionMap.put("_id", "_id");
        sBreakBlockProjectionMap.put("slevel", "slevel");
        sBreakBlockProjectionMap.put("flevel", "flevel");
        sBreakBlockProjectionMap.put("score", "score");
        sBreakBlockProjectionMap.put("speed", "speed");
    }
    
    private static class DatabaseHelper extends SQLiteOpenHelper 
    {
    	  
        DatabaseHelper(Context context) 
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) 
        {
            // The column names here must stay in step with the projection map and with the names
            // the score page binds to views.
            db.execSQL("CREATE TABLE " + TABLE_SCORE_RANK + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "slevel INTEGER NOT NULL,"
                    + "flevel INTEGER NOT NULL,"
                    + "score INTEGER NOT NULL,"
                    + "speed TEXT NOT NULL"
                    + ");");
            Log.w("tag","-------------------------create successful");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Any version change drops the table and recreates it empty; no rows are carried over.
            db.execSQL("drop table if exists scorerank");
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() 
    {
        mOpenHelper = new DatabaseHelper(getContext());
        
        // Opening the database here creates the file and runs DatabaseHelper.onCreate at provider
        // start rather than on first use.
        mOpenHelper.getWritableDatabase();
        if(mOpenHelper == null)
        {
        	Log.e(TAG,"datebasehelper create failed");
        }
      
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) 
    {
        // Lazy creation in case a call reaches the provider without a helper.
        if(mOpenHelper == null) 
        {
        	mOpenHelper = new DatabaseHelper(getContext());
        }
      
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
      
        if(DEBUG)
        Log.d(TAG,"query gestures");
      
        //the returned cursor
        Cursor c;
        switch (sUriMatcher.match(uri)) 
        {
            // Only the whole-table URI is served; an item URI falls to default and throws.
            case SCOREALL:
                qb.setTables(TABLE_SCORE_RANK);
                qb.setProjectionMap(sBreakBlockProjectionMap);
                break;
            
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
      
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
      
        // No grouping or having. The caller's sortOrder passes through, for example "score desc"
        // to put the highest score first.
        c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
      
        // Registers the cursor for change notifications on this URI, so notifyChange calls from
        // the write methods reach it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri)
    {
        switch (sUriMatcher.match(uri))
        {
            case SCOREALL:
                return CONTENT_TYPE;

            case SCOREITEM:
                return CONTENT_ITEM_TYPE;
                
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) 
    {
        if(mOpenHelper == null) 
        {
        	mOpenHelper = new DatabaseHelper(getContext());
        }
        int match = 0;
        
        match = sUriMatcher.match(uri);
        // Rejects every URI except the collection, so the later SCOREALL check always holds.
        if(match != SCOREALL)
        {    	
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();  

        if(match == SCOREALL)
        {
            // SQLiteDatabase.insert returns -1 on failure, so only a positive id counts as
            // success.
            long rowId = db.insert(TABLE_SCORE_RANK, null, initialValues);
      
            if (rowId > 0)
            {
	            Uri rowUri = ContentUris.withAppendedId(CONTENT_SCORERANK_URI, rowId);
	            // Notifies on the row URI, which lies under the collection URI that query cursors
	            // watch.
	            getContext().getContentResolver().notifyChange(rowUri, null);
	            return rowUri;
            }
        }
      
        // Reached when the insert fails, turning the failed insert into an exception for the
        // caller.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) 
    {
        if(mOpenHelper == null) 
        {
        	mOpenHelper = new DatabaseHelper(getContext());
        }
      
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
      
        int count = 0;
      
        switch (sUriMatcher.match(uri)) 
        {
            case SCOREALL:
                // A null where clause deletes every row. The notification goes out even when count
                // is 0.
                count = db.delete(TABLE_SCORE_RANK, where, whereArgs);
                getContext().getContentResolver().notifyChange(uri, null);               
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs)
    {
        if(mOpenHelper == null) 
        {
        	mOpenHelper = new DatabaseHelper(getContext());
        }
      
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
      
        int count = 0; 
      
        switch (sUriMatcher.match(uri)) 
        {
            case SCOREALL:
                // Returns the number of rows changed. A null where clause applies the values to
                // all rows.
                count = db.update(TABLE_SCORE_RANK, values, where,whereArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
      
        return count;
    }
}
