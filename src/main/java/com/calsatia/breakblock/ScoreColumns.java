/*
 * Holds the column names, authority, content URI and MIME type strings for the score-rank table,
 * as constants used for content-provider inserts and queries. The private constructor keeps the
 * class from being instantiated.
 */
package com.calsatia.breakblock;

import android.net.Uri;
import android.provider.BaseColumns;

public class ScoreColumns implements BaseColumns {

    private ScoreColumns() {
    }

    public static final String AUTHORITY = "com.calsatia.breakblock";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/scorerank");
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/scorerank";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/scorerank";
    public static final String DEFAULT_SORT_ORDER = "modified DESC";
    public static final String SPEED = "speed";
    public static final String SCORE = "score";
    public static final String START_LEVEL = "slevel";
    public static final String FINISH_LEVEL = "flevel";
    /**
     * This is the same string as BaseColumns._ID, the row id column that Android cursor adapters
     * expect.
     */
    public static final String ID = "_id";
}
