/*
 * Checks that ImageGridFragment lists the images a content provider reports. The nested Media
 * provider is registered under the "media" authority and answers queries from an in-memory SQLite
 * table laid out like the media store's images table. The test inserts one row that points at a
 * real temporary file, attaches the fragment to a bare activity, and then polls until the grid's
 * adapter has an item. The load does not finish inside commitNow, so the test alternates short
 * sleeps with draining the main looper.
 */
package com.dralalia.xldutils.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.dralalia.xldutils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageGridFragmentTest {

    /** The media store's images table, queried as the store queries it. */
    public static class Media extends ContentProvider {
        /**
         * Passing null to SQLiteDatabase.create gives an in-memory database, so each provider
         * instance starts empty and writes nothing to disk.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " date_added INTEGER, mime_type TEXT, _size INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The caller's projection, selection, arguments and sort go straight to the table and
            // the uri is ignored, so the fragment's own query shape is what gets exercised.
            return db.query("images", projection, selection, args, null, null, sort);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theGridShowsTheStoresPictures() throws Exception {
        // The row's _data names a file that really exists; it is removed when the JVM exits.
        File photo = File.createTempFile("photo", ".jpg");
        photo.deleteOnExit();
        Media media = Robolectric.setupContentProvider(Media.class, "media");
        media.db.execSQL("INSERT INTO images (_data, _display_name, date_added, mime_type, _size) VALUES (?, 'a.jpg', 1, 'image/jpeg', 10)",
                new Object[]{photo.getPath()});
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ImageGridFragment grid = new ImageGridFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();

        RecyclerView list = grid.findView(R.id.mRecyclerView);
        // Polls up to 100 times at 20 ms each, about two seconds, and stops as soon as an item
        // appears. Each round runs whatever the load has posted to the main looper.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one row was inserted, so exactly one cell is expected.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
