/*
 * Items are looked up by the id at the end of each Uri; openFile opens the file kept in DATA, and
 * delete removes the row together with that file.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone's media store (the system's media provider), which the host here,
 * Robolectric, does not have. Tests register it for MediaStore.AUTHORITY. Each inserted item gets
 * the next id and an empty file in the app's cache folder; its columns are kept in memory, with
 * DATA holding the file's path.
 */
public class MediaStoreStub extends ContentProvider {

    private final Map<Long, ContentValues> items = new HashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        File folder = new File(getContext().getCacheDir(), "media");
        File file = new File(folder, id + ".jpg");
        try {
            folder.mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ContentValues item = new ContentValues(values);
        item.put(MediaStore.MediaColumns.DATA, file.getPath());
        items.put(id, item);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues item = items.get(ContentUris.parseId(uri));
        if (item == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(item.getAsString(MediaStore.MediaColumns.DATA)),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Unlike the system media provider, query finds at most one item, by the id at the end of
        // the Uri, and ignores the selection, its arguments and the sort order.
        ContentValues item = items.get(ContentUris.parseId(uri));
        String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (item != null) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = item.get(columns[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues item = items.get(ContentUris.parseId(uri));
        if (item == null) {
            return 0;
        }
        item.putAll(values);
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentValues item = items.remove(ContentUris.parseId(uri));
        if (item == null) {
            return 0;
        }
        new File(item.getAsString(MediaStore.MediaColumns.DATA)).delete();
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        ContentValues item = items.get(ContentUris.parseId(uri));
        return item == null ? null : item.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }
}
