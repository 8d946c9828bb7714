/*
 * A content provider holding an in-memory SQLite video table. Once registered under the
 * media-store authority, it answers resolver queries made by the code under test. Tests call
 * register first and then add, giving each row a bucket id derived from the video's directory, an
 * increasing datetaken and a duration in milliseconds. Only query reads data; writes through the
 * resolver change nothing.
 */
package com.lannedex.max;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import com.lannedex.max.common.models.Video;

import org.robolectric.Robolectric;

// The device's media store for tests: a video table in SQLite that takes FileUtils' queries as
// they are, the path in column 1.
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    public static MediaStoreProvider register() {
        // setupContentProvider creates the provider, runs onCreate, and registers it under
        // MediaStore.AUTHORITY, so resolver calls for media URIs reach this instance.
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    public void add(Video video, String bucket, long duration) {
        ContentValues values = new ContentValues();
        values.put("_data", video.getPath());
        // as on a device, one bucket a directory
        values.put("bucket_id", video.getParentPath().toLowerCase().hashCode());

        values.put("bucket_display_name", bucket);
        // nanoTime grows from call to call, so a row added later counts as taken later.
        values.put("datetaken", System.nanoTime());
        values.put("duration", duration);
        db.insert("video", null, values);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so every registered provider starts with an
        // empty table.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, datetaken INTEGER, duration INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // the builder puts the selection in brackets, as the platform's providers do
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("video");
        // The URI is ignored, so every query runs against the video table whatever media URI the
        // caller uses.
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes through the resolver do nothing here: insert returns null, and delete and update
     * report zero rows. Data enters only through add.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
