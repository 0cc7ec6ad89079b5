/*
 * Stand-in for the device's media store (authority "media"), for runs without a device: Robolectric
 * holds none. It indexes the real image and video files under the primary storage folder
 * /storage/emulated/0 (dot folders and folders holding .nomedia left out, as the device does) in
 * an in-memory SQLite table, and answers the app's queries, inserts, updates and deletes on the
 * images, video and files collections, e.g. content://media/external/images/media/<id>. A
 * delete also removes the file; a row whose file is missing is dropped unless it is pending. The folder is synced before each query, so files the app writes
 * are found; scanFile indexes one path as the device's media scanner does. The delete and write
 * consent requests (MediaStore.createDeleteRequest, createWriteRequest) get a PendingIntent whose
 * intent carries the uris; allow(intent) does what the system does when the user agrees.
 * Registration (test code): Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").
 */
package com.galnovex.stubs;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {
    public static final String AUTHORITY = "media";
    public static final File ROOT = new File("/storage/emulated/0");
    /** Action of the consent intents; the extra METHOD names the request, the ClipData the uris. */
    public static final String ACTION_REQUEST = "com.galnovex.stubs.action.MEDIA_REQUEST";
    public static final String EXTRA_METHOD = "method";

    private static final String TABLE = "files";
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 3;
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[] types = {"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "webp", "image/webp", "bmp", "image/bmp", "heic", "image/heic",
                "mp4", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska", "webm", "video/webm",
                "avi", "video/avi", "mov", "video/quicktime", "m4v", "video/x-m4v"};
        for (int i = 0; i < types.length; i += 2) {
            MIME_TYPES.put(types[i], types[i + 1]);
        }
    }

    private SQLiteDatabase db;
    private int requestCount;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, media_type INTEGER, _size INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, duration INTEGER,"
                + " width INTEGER, height INTEGER, orientation INTEGER DEFAULT 0, bucket_id INTEGER,"
                + " bucket_display_name TEXT, relative_path TEXT, volume_name TEXT DEFAULT 'external',"
                + " is_pending INTEGER DEFAULT 0)");
        return true;
    }

    /** Brings the table in line with the folder: drops rows of vanished files, indexes new or changed ones. */
    public synchronized void scan() {
        if (sync()) {
            notifyChange();
        }
    }

    /** Indexes (or, when the file is gone, drops) one path; returns its uri, null for no media file. */
    public synchronized Uri scanFile(String path) {
        File file = new File(path);
        long id = idOf(file.getAbsolutePath());
        Uri uri = null;
        if (file.isFile() && mediaType(file) != 0) {
            ContentValues values = describe(file);
            if (id < 0) {
                id = db.insert(TABLE, null, values);
            } else {
                values.remove("date_added");
                db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
            }
            uri = itemUri(mediaType(file), id);
        } else if (id >= 0) {
            db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
        }
        notifyChange();
        return uri;
    }

    /** Carries out a consent request as the system does when the user agrees. */
    public synchronized void allow(Intent request) {
        // Only create_delete_request is carried out; for write, trash or favorite requests allow
        // changes nothing, whereas on a device agreeing to a trash or favorite request marks those
        // items trashed or favorite.
        if ("create_delete_request".equals(request.getStringExtra(EXTRA_METHOD)) && request.getClipData() != null) {
            for (int i = 0; i < request.getClipData().getItemCount(); i++) {
                delete(request.getClipData().getItemAt(i).getUri(), null, null);
            }
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        if (where == null) {
            return null;
        }
        sync();
        Cursor cursor = db.query(TABLE, projection, where, args.toArray(new String[0]), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        int collection = collection(uri);
        if (collection < 0 || values == null) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        String path = row.getAsString("_data");
        if (path == null) {
            String relativePath = row.getAsString("relative_path");
            path = new File(new File(ROOT, relativePath == null ? "" : relativePath), row.getAsString("_display_name")).getAbsolutePath();
        }
        File file = new File(path);
        ContentValues derived = describe(file);
        derived.putAll(row);
        derived.put("_data", file.getAbsolutePath());
        if (collection > 0) {
            derived.put("media_type", collection);
        }
        // A second row for a path already held breaks the UNIQUE _data column, so insert returns
        // null here, whereas the device's store picks a free name instead, such as one ending in
        // (1).
        long id = db.insert(TABLE, null, derived);
        if (id < 0) {
            return null;
        }
        notifyChange();
        return itemUri(derived.getAsInteger("media_type"), id);
    }

    /** Changing _data (or _display_name / relative_path) of one row moves its file, as on Android 11+. */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        if (where == null || values == null) {
            return 0;
        }
        int count = 0;
        Cursor cursor = db.query(TABLE, new String[]{"_id", "_data", "relative_path", "_display_name"}, where, args.toArray(new String[0]), null, null, null);
        while (cursor.moveToNext()) {
            ContentValues row = new ContentValues(values);
            File oldFile = new File(cursor.getString(1));
            File newFile = oldFile;
            if (row.containsKey("_data")) {
                newFile = new File(row.getAsString("_data"));
            } else if (row.containsKey("_display_name") || row.containsKey("relative_path")) {
                String relativePath = row.containsKey("relative_path") ? row.getAsString("relative_path") : cursor.getString(2);
                String name = row.containsKey("_display_name") ? row.getAsString("_display_name") : cursor.getString(3);
                newFile = new File(new File(ROOT, relativePath == null ? "" : relativePath), name);
            }
            if (!newFile.equals(oldFile) && oldFile.exists()) {
                newFile.getParentFile().mkdirs();
                if (!oldFile.renameTo(newFile)) {
                    continue;
                }
                ContentValues derived = describe(newFile);
                derived.remove("date_added");
                derived.putAll(row);
                row = derived;
            }
            count += db.update(TABLE, row, "_id = ?", new String[]{cursor.getString(0)});
        }
        cursor.close();
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        if (where == null) {
            return 0;
        }
        String[] whereArgs = args.toArray(new String[0]);
        Cursor cursor = db.query(TABLE, new String[]{"_data"}, where, whereArgs, null, null, null);
        while (cursor.moveToNext()) {
            new File(cursor.getString(0)).delete();
        }
        cursor.close();
        int count = db.delete(TABLE, where, whereArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public synchronized String getType(Uri uri) {
        return isItem(uri) ? column(uri, "mime_type") : null;
    }

    /** Opens the file of an item; a write creates it (e.g. after an insert). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path;
        synchronized (this) {
            path = isItem(uri) ? column(uri, "_data") : null;
        }
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /** One column of the row a uri names, read without syncing the folder. */
    private String column(Uri uri, String column) {
        List<String> args = new ArrayList<>();
        String where = where(uri, null, null, args);
        if (where == null) {
            return null;
        }
        Cursor cursor = db.query(TABLE, new String[]{column}, where, args.toArray(new String[0]), null, null, null);
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    /** The consent requests MediaStore.createDeleteRequest / createWriteRequest / ... ask for. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only create_..._request methods with extras get an answer; any other call gives null,
        // whereas the device's store answers further calls, such as the one MediaStore.getVersion
        // makes.
        if (method == null || !method.startsWith("create_") || !method.endsWith("_request") || extras == null) {
            return null;
        }
        Intent intent = new Intent(ACTION_REQUEST).putExtra(EXTRA_METHOD, method);
        intent.setClipData((ClipData) extras.getParcelable("clip_data"));
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), ++requestCount, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return result;
    }

    /**
     * The WHERE clause for a uri: media/<volume>/images/media, video/media or file, optionally with
     * /<id>, combined with the caller's selection. Null for any other uri.
     */
    private String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        int collection = collection(uri);
        if (collection < 0) {
            return null;
        }
        StringBuilder where = new StringBuilder("1");
        if (collection > 0) {
            where.append(" AND media_type = ?");
            args.add(String.valueOf(collection));
        }
        if (isItem(uri)) {
            where.append(" AND _id = ?");
            args.add(uri.getLastPathSegment());
        }
        if (selection != null && !selection.trim().isEmpty()) {
            where.append(" AND (").append(selection).append(")");
            if (selectionArgs != null) {
                for (String arg : selectionArgs) {
                    args.add(arg);
                }
            }
        }
        return where.toString();
    }

    /** 1 images, 3 video, 0 files (every media type), -1 not a collection this store holds. */
    private static int collection(Uri uri) {
        // Only the external images, video and file collections are known: audio, downloads and any
        // other collection give -1, so query returns null and insert, update and delete do
        // nothing, whereas the device's store serves them. The volume segment is never read, so
        // internal and external uris reach the same table.
        List<String> segments = uri.getPathSegments();
        if (!AUTHORITY.equals(uri.getAuthority()) || segments.size() < 2) {
            return -1;
        }
        String kind = segments.get(1);
        if ("file".equals(kind) && segments.size() <= 3) {
            return 0;
        }
        boolean media = segments.size() >= 3 && segments.size() <= 4 && "media".equals(segments.get(2));
        if ("images".equals(kind) && media) {
            return MEDIA_TYPE_IMAGE;
        }
        if ("video".equals(kind) && media) {
            return MEDIA_TYPE_VIDEO;
        }
        return -1;
    }

    private static boolean isItem(Uri uri) {
        int size = uri.getPathSegments().size();
        return size == ("file".equals(uri.getPathSegments().get(1)) ? 3 : 4);
    }

    private static Uri itemUri(int mediaType, long id) {
        String collection = mediaType == MEDIA_TYPE_IMAGE ? "images/media" : mediaType == MEDIA_TYPE_VIDEO ? "video/media" : "file";
        return ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/external/" + collection), id);
    }

    private boolean sync() {
        boolean changed = false;
        Map<String, long[]> known = new HashMap<>();
        Cursor cursor = db.query(TABLE, new String[]{"_id", "_data", "date_modified", "_size", "is_pending"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            File file = new File(cursor.getString(1));
            if (file.isFile()) {
                known.put(file.getAbsolutePath(), new long[]{cursor.getLong(0), cursor.getLong(2), cursor.getLong(3)});
            } else if (cursor.getInt(4) == 0) {
                changed |= db.delete(TABLE, "_id = ?", new String[]{cursor.getString(0)}) > 0;
            }
        }
        cursor.close();
        return walk(ROOT, known) || changed;
    }

    private boolean walk(File dir, Map<String, long[]> known) {
        File[] files = dir.listFiles();
        if (files == null || new File(dir, ".nomedia").exists()) {
            return false;
        }
        boolean changed = false;
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                changed |= walk(file, known);
            } else if (mediaType(file) != 0) {
                long[] row = known.get(file.getAbsolutePath());
                if (row == null) {
                    db.insert(TABLE, null, describe(file));
                    changed = true;
                } else if (row[1] != file.lastModified() / 1000 || row[2] != file.length()) {
                    ContentValues values = describe(file);
                    values.remove("date_added");
                    db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(row[0])});
                    changed = true;
                }
            }
        }
        return changed;
    }

    private long idOf(String path) {
        Cursor cursor = db.query(TABLE, new String[]{"_id"}, "_data = ?", new String[]{path}, null, null, null);
        long id = cursor.moveToFirst() ? cursor.getLong(0) : -1;
        cursor.close();
        return id;
    }

    private static String mimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    private static int mediaType(File file) {
        String mimeType = mimeType(file);
        if (mimeType == null) {
            return 0;
        }
        return mimeType.startsWith("image/") ? MEDIA_TYPE_IMAGE : MEDIA_TYPE_VIDEO;
    }

    /** The columns the device's scanner fills for a file. */
    private static ContentValues describe(File file) {
        ContentValues values = new ContentValues();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File parent = file.getAbsoluteFile().getParentFile();
        String rootPath = ROOT.getAbsolutePath();
        String parentPath = parent == null ? "" : parent.getAbsolutePath();
        int mediaType = mediaType(file);
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("title", dot < 0 ? name : name.substring(0, dot));
        values.put("mime_type", mimeType(file));
        values.put("media_type", mediaType);
        values.put("_size", file.length());
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        // datetaken is always the file's modification time and orientation stays 0, whereas the
        // device's scanner reads both from a photo's EXIF data where it has them.
        values.put("datetaken", file.lastModified());
        values.put("bucket_id", parentPath.toLowerCase(Locale.ROOT).hashCode());
        values.put("bucket_display_name", parent == null ? null : parent.getName());
        values.put("relative_path", parentPath.startsWith(rootPath + "/") ? parentPath.substring(rootPath.length() + 1) + "/" : null);
        if (mediaType == MEDIA_TYPE_IMAGE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            values.put("width", options.outWidth);
            values.put("height", options.outHeight);
        } else if (mediaType == MEDIA_TYPE_VIDEO) {
            // Videos get only a duration here; the device's scanner also fills in their width and
            // height.
            values.put("duration", videoDuration(file));
        }
        return values;
    }

    private static long videoDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void notifyChange() {
        if (getContext() != null) {
            for (String collection : new String[]{"images/media", "video/media", "file"}) {
                getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/external/" + collection), null);
            }
        }
    }
}
