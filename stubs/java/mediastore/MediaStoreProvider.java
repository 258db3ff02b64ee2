// Stand-in for the phone's MediaStore provider (authority "media"), which Robolectric does not
// have: insert keeps a row of the given columns (DISPLAY_NAME, RELATIVE_PATH, MIME_TYPE,
// IS_PENDING, ...) and returns its content Uri under the Uri it was given; openFile opens the
// row's own file; update changes the row; delete removes it; query answers the row's columns, or
// those of every row inserted under a collection Uri. The start and the tests register it as the
// phone would.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    private final Map<Long, String> collections = new LinkedHashMap<>();
    private long lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = ++lastId;
        ContentValues row = new ContentValues(values);
        row.put(BaseColumns._ID, id);
        rows.put(id, row);
        collections.put(id, uri.toString());
        return ContentUris.withAppendedId(uri, id);
    }

    private ContentValues row(Uri uri) {
        try {
            return rows.get(ContentUris.parseId(uri));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (row(uri) == null) throw new FileNotFoundException(uri.toString());
        File dir = new File(getContext().getFilesDir().getParentFile(), "media");
        dir.mkdirs();
        return ParcelFileDescriptor.open(new File(dir, String.valueOf(ContentUris.parseId(uri))),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
                                   String[] selectionArgs) {
        ContentValues row = row(uri);
        if (row == null) return 0;
        row.putAll(values);
        return 1;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        List<ContentValues> found = new ArrayList<>();
        ContentValues one = row(uri);
        if (one != null) {
            found.add(one);
        } else {
            for (Map.Entry<Long, String> entry : collections.entrySet()) {
                if (entry.getValue().equals(uri.toString())) found.add(rows.get(entry.getKey()));
            }
        }
        String[] columns = projection;
        if (columns == null) {
            columns = found.isEmpty() ? new String[] {BaseColumns._ID}
                    : found.get(0).keySet().toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = row(uri);
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        if (row(uri) == null) return 0;
        rows.remove(ContentUris.parseId(uri));
        collections.remove(ContentUris.parseId(uri));
        return 1;
    }
}
