/*
 * Stores tracks in one SQLite table named playlist, where each row holds track fields plus a
 * listname column, so several named lists share one table. The favorite and recent lists are just
 * two list names read from GlobalCache, and the public wrappers pass those names to the generic
 * insert, delete and select methods. Inserts skip a track already in the same list and mark that
 * list dirty in GlobalCache. Reads page through matching rows, newest first. A storer is built
 * with a Context, which opens the writable database that close() releases.
 */
package com.belrador.freemusic.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

//数据模型
public class MyDataStorer {

    /**
     * Resolved once when the class is initialised, so later changes to these names in GlobalCache
     * are not seen here.
     */
    private static final String FAVORITE_LIST_NAME = GlobalCache.getFavoriteListName();
    private static final String RECENT_LIST_NAME = GlobalCache.getRecentListName();

    private static MyDataStorer dataStorer = null;
    private static final String TAG = "MyDataStorer";
    /**
     * Writable database opened in the constructor and shared by every query on this instance until
     * close() releases it.
     */
    private SQLiteDatabase db;

    public MyDataStorer(Context context) {
        MyOpenHelper myOpenHelper = new MyOpenHelper(context);
        db = myOpenHelper.getWritableDatabase();
    }

    public static MyDataStorer getDataStorer(Context context) {
        if (dataStorer == null) {
            return new MyDataStorer(context);
        }
        return dataStorer;
    }

    public void close() {
        db.close();
    }

    public boolean insertToFavoriteList(final SoundCloud.MusicItem item) {
        return insertToPlayList(item, FAVORITE_LIST_NAME);
    }

    public boolean insertToRecentList(final SoundCloud.MusicItem item) {
        return insertToPlayList(item, RECENT_LIST_NAME);
    }

    /**
     * Builds the row from the item's fields, then inserts only if no row with this trackId is
     * already in the same list. Returns false for a duplicate, or true after inserting and marking
     * the list dirty.
     */
    public boolean insertToPlayList(final SoundCloud.MusicItem item, String list_name) {
        ContentValues values = new ContentValues();
        values.put("trackId", item.trackId);
        values.put("streamUrl", item.streamUrl);
        values.put("artworkUrl", item.artworkUrl);
        values.put("title", item.title);
        values.put("username", item.username);
        values.put("duration", item.duration);
        values.put("listname", list_name);
        if (!exists_by_id(item.trackId, list_name)) {
            db.insert("playlist", null, values);
            Log.d(TAG, "insert into" + list_name);
            setDirtyFlag(list_name);
            return true;
        }
        return false;
    }

    /**
     * Only the favorite and recent names set a flag; any other list name changes nothing here.
     */
    private void setDirtyFlag(String list_name) {
        if (list_name.equals(FAVORITE_LIST_NAME))
            GlobalCache.setFavoriteDirtyFlag();
        else if (list_name.equals(RECENT_LIST_NAME))
            GlobalCache.setRecentDirtyFlag();

    }

    public boolean delete_favorlist() {
        return delete_playlist(FAVORITE_LIST_NAME);
    }

    /**
     * Always returns true, whether or not any row matched.
     */
    public boolean delete_playlist(String listname) {
        db.execSQL("delete from playlist where listname=?", new Object[]{listname});
        return true;
    }

    public boolean delete_item_from_favorlist_by_id(String trackid) {
        return delete_item_from_playlist_by_id(trackid, FAVORITE_LIST_NAME);
    }

    public boolean delete_item_from_favorlist(String title) {
        return delete_item_from_playlist(title, FAVORITE_LIST_NAME);
    }

    private boolean delete_item_from_playlist_by_id(String trackid, String listname) {
        db.execSQL("delete from playlist where trackId=? and listname=?", new Object[]{trackid, listname});
        return true;
    }

    public boolean delete_item_from_playlist(String title, String listname) {
        db.execSQL("delete from playlist where title=? and listname=?", new Object[]{title, listname});
        return true;
    }

    /**
     * Returns false when any row already uses newname, so that two lists are not merged into one.
     * Renaming a list that has no rows still returns true.
     */
    public boolean update_playlist(String oldname, String newname) {
        if (exists(newname)) {
            return false;
        }
        db.execSQL("update playlist set listname=? where listname=?", new Object[]{newname, oldname});
        return true;

    }


    //select page pagenum (num items per page) of the favorite list
    public ArrayList<SoundCloud.MusicItem> select_favorlist(int pagenum, int num) {
        return select_playlist(FAVORITE_LIST_NAME, pagenum, num);
    }

    public ArrayList<SoundCloud.MusicItem> select_playlist(String playlistName, int pagenum, int num) {
        ArrayList<SoundCloud.MusicItem> musicItems = new ArrayList<SoundCloud.MusicItem>();

        // Rows with a duration of 0 or less are left out, and ordering by _id descending puts the
        // newest insert first.
        Cursor cursor = db.rawQuery("select * from playlist where listname=? and duration > 0 order by _id desc", new String[]{playlistName});
        int i = 0;
        // Pages start at 1. With num 10 and pagenum 2, offset is 10, so rows 1 to 10 are skipped
        // and rows 11 to 20 are read.
        int offset = num * (pagenum - 1);
        while (cursor.moveToNext()) {
            if (i++ < offset)
                continue;
            // Checked before a row is read, so the loop stops once a full page is held; a num of 0
            // yields an empty list.
            if (musicItems.size() == num) {
                break;
            }

            String trackId = cursor.getString(cursor.getColumnIndex("trackId"));
            String streamUrl = cursor.getString(cursor.getColumnIndex("streamUrl"));
            String artworkUrl = cursor.getString(cursor.getColumnIndex("artworkUrl"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String username = cursor.getString(cursor.getColumnIndex("username"));
            int duration = cursor.getInt(cursor.getColumnIndex("duration"));
            musicItems.add(new SoundCloud.MusicItem(trackId, streamUrl, artworkUrl, title, username, duration));

        }
        cursor.close();
        return musicItems;
    }

    /**
     * Duplicate check for inserts: true when the cursor holds any row with this trackId in this
     * list.
     */
    private boolean exists_by_id(String trackId, String listName) {
        Cursor c = db.rawQuery("select * from playlist where trackId=? and listname=?", new String[]{trackId, listName});

        boolean result = false;
        if (c.getCount() != 0) {
            result = true;
        }

        c.close();
        return result;
    }

    public boolean exists(String title, String listName) {
        Cursor c = db.rawQuery("select * from playlist where title=? and listname=?", new String[]{title, listName});

        boolean result = false;
        if (c.getCount() != 0) {
            result = true;
        }

        c.close();
        return result;
    }


    /**
     * True when any row belongs to listName, which is how update_playlist tells whether a list
     * name is taken.
     */
    private boolean exists(String listName) {
        Cursor c = db.rawQuery("select * from playlist where listname=?", new String[]{listName});

        boolean result = false;
        if (c.getCount() != 0) {
            result = true;
        }

        c.close();
        return result;
    }
}
