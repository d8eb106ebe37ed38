/*
 * Creates and opens the hotmusic.db SQLite database at schema version 1, defining the single
 * playlist table that MyDataStorer reads and writes.
 */
package com.belrador.freemusic.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class MyOpenHelper extends SQLiteOpenHelper {
    public MyOpenHelper(Context context) {
        super(context, "hotmusic.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement _id records insertion order, which select_playlist sorts on in
        // descending order to list the newest rows first.
        db.execSQL("create table playlist(_id integer primary key autoincrement, trackId char(64), streamUrl char(1024), " +
                "artworkUrl char(1024), title char(256), username char(256), " +
                "duration integer(10), listname char(256))");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades change nothing, so the existing table is kept as it is.
        System.out.println("upgrade db, do nothing!");
    }
}
