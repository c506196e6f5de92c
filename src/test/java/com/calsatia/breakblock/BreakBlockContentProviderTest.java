/*
 * Drives BreakBlockContentProvider through the application's ContentResolver, as other apps would.
 * row() builds a complete score row with a chosen score. The first test inserts, types, queries,
 * updates and deletes rows. The second checks that item URIs, unknown paths and rows missing a
 * column are refused, and that no row remains afterwards.
 */
package com.calsatia.breakblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BreakBlockContentProviderTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	/**
	 * The collection URI. Inserts return item URIs that are this URI followed by "/" and the row
	 * id.
	 */
	private final Uri scores = BreakBlockContentProvider.CONTENT_SCORERANK_URI;

	private ContentValues row(int score) {
		ContentValues values = new ContentValues();
		values.put(ScoreColumns.START_LEVEL, 1);
		values.put(ScoreColumns.FINISH_LEVEL, 2);
		values.put(ScoreColumns.SPEED, "slow");
		values.put(ScoreColumns.SCORE, score);
		return values;
	}

	@Test
	public void scoresAreInsertedQueriedUpdatedAndDeleted() {
		Uri first = resolver.insert(scores, row(300));
		resolver.insert(scores, row(900));
		assertTrue(first.toString().startsWith(scores + "/"));
		// The collection and an item report different MIME types.
		assertEquals(BreakBlockContentProvider.CONTENT_TYPE, resolver.getType(scores));
		assertEquals(BreakBlockContentProvider.CONTENT_ITEM_TYPE, resolver.getType(first));

		// Sorted by "score desc", so the 900 row comes before the 300 row.
		Cursor c = resolver.query(scores, new String[] { "score" }, null, null, "score desc");
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals(900, c.getInt(0));
		c.close();

		ContentValues change = new ContentValues();
		change.put(ScoreColumns.SCORE, 1000);
		// Matching by the first row's id changes exactly one row, from 300 to 1000.
		assertEquals(1, resolver.update(scores, change, "_id = ?", new String[] { "" + ContentUris.parseId(first) }));
		// After the update the scores are 1000 and 900, so only the 900 row is below 950 and is
		// deleted.
		assertEquals(1, resolver.delete(scores, "score < ?", new String[] { "950" }));
		c = resolver.query(scores, null, null, null, null);
		c.moveToFirst();
		// With a null projection all columns come back, so the score column is found by name.
		assertEquals(1000, c.getInt(c.getColumnIndex("score")));
		c.close();
	}

	@Test
	public void unknownUrisAndIncompleteRowsAreRefused() {
		// The item URI for id 1. It is refused for query and insert.
		Uri item = ContentUris.withAppendedId(scores, 1);
		// A path matching neither the collection nor an item URI, refused by every operation.
		Uri other = Uri.parse("content://" + BreakBlockContentProvider.AUTHORITY + "/other");
		try {
			resolver.query(item, null, null, null, null);
			fail("an item URI is not queried");
		} catch (IllegalArgumentException expected) {
		}
		try {
			resolver.insert(item, row(1));
			fail("an item URI takes no insert");
		} catch (IllegalArgumentException expected) {
		}
		try {
			resolver.delete(other, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			resolver.update(other, row(1), null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			resolver.getType(other);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		ContentValues noScore = row(1);
		noScore.remove(ScoreColumns.SCORE);
		try {
			// With the score column missing, the insert fails with SQLException.
			resolver.insert(scores, noScore);
			fail("every column is required");
		} catch (SQLException expected) {
		}
		// None of the refused inserts left a row behind.
		assertEquals(0, resolver.query(scores, null, null, null, null).getCount());
	}
}
