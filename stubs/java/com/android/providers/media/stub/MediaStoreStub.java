// Stand-in for the device's media store provider (authority "media", MediaStore.Audio.Media):
// lists the audio files of the folder named by the system property "mediastore.dir".
package com.android.providers.media.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MediaStoreStub extends ContentProvider {

    private static final String[] COLUMNS = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE};
    private static final String[] EXTENSIONS = {"mp3", "wav", "m4a", "ogg"};
    private static final String[] MIME_TYPES = {"audio/mpeg", "audio/x-wav", "audio/mp4", "audio/ogg"};

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * One row per audio file of the folder; the selection is not applied (every row is music).
     * A sort order "column ASC|DESC" is honoured.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Object[]> rows = new ArrayList<>();
        String dir = System.getProperty("mediastore.dir");
        // The uri is never examined: any uri, even one naming a single item, gets every file,
        // unlike MediaStore.
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                int type = audioType(file.getName());
                if (file.isFile() && type >= 0) {
                    rows.add(row(rows.size() + 1, file, type));
                }
            }
        }
        sort(rows, sortOrder);
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                int index = Arrays.asList(COLUMNS).indexOf(columns[i]);
                // A projection column this stub lacks becomes null, where MediaStore would reject
                // the query.
                values[i] = index < 0 ? null : row[index];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static Object[] row(long id, File file, int type) {
        String name = file.getName().substring(0, file.getName().lastIndexOf('.'));
        String artist = MediaStore.UNKNOWN_STRING;
        String title = name;
        // Artist and title come from an "Artist - Title" file name rather than from tags, and
        // album is always unknown with ALBUM_ID 0.
        int dash = name.indexOf(" - ");
        if (dash > 0) {
            artist = name.substring(0, dash).trim();
            title = name.substring(dash + 3).trim();
        }
        // Only WAV files get a duration; MP3, M4A and OGG report 0, unlike scanned media.
        long duration = type == 1 ? wavDuration(file) : 0;
        return new Object[]{id, title, artist, MediaStore.UNKNOWN_STRING, 0L, duration, file.getAbsolutePath(),
                file.getName(), file.lastModified() / 1000, 1, MIME_TYPES[type], file.length()};
    }

    private static int audioType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (int i = 0; i < EXTENSIONS.length; i++) {
            if (lower.endsWith("." + EXTENSIONS[i])) return i;
        }
        return -1;
    }

    /**
     * Milliseconds of PCM data: the data chunk's size over the header's byte rate.
     */
    private static long wavDuration(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] header = new byte[12];
            in.readFully(header);
            long byteRate = 0;
            while (in.getFilePointer() + 8 <= in.length()) {
                byte[] chunk = new byte[8];
                in.readFully(chunk);
                String id = new String(chunk, 0, 4, "US-ASCII");
                long size = littleEndian(chunk, 4);
                if (id.equals("fmt ")) {
                    byte[] fmt = new byte[16];
                    in.readFully(fmt);
                    byteRate = littleEndian(fmt, 8);
                    in.seek(in.getFilePointer() + size - 16);
                } else if (id.equals("data")) {
                    return byteRate == 0 ? 0 : size * 1000 / byteRate;
                } else {
                    in.seek(in.getFilePointer() + size + (size & 1));
                }
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }

    private static long littleEndian(byte[] b, int at) {
        return (b[at] & 0xffL) | (b[at + 1] & 0xffL) << 8 | (b[at + 2] & 0xffL) << 16 | (b[at + 3] & 0xffL) << 24;
    }

    private static void sort(List<Object[]> rows, String sortOrder) {
        if (sortOrder == null || sortOrder.trim().isEmpty()) return;
        // Only a first column and an optional DESC are used, not a full SQL ORDER BY; an unknown
        // column leaves the rows in file-name order.
        String[] parts = sortOrder.trim().split("\\s+");
        final int index = Arrays.asList(COLUMNS).indexOf(parts[0]);
        if (index < 0) return;
        Comparator<Object[]> byColumn = new Comparator<Object[]>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(Object[] a, Object[] b) {
                return ((Comparable<Object>) a[index]).compareTo(b[index]);
            }
        };
        Collections.sort(rows, parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? Collections.reverseOrder(byColumn) : byColumn);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only media store stand-in");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only media store stand-in");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only media store stand-in");
    }
}
