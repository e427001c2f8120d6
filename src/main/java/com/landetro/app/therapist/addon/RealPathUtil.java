package com.landetro.app.therapist.addon;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The plain file path behind a Uri: a file Uri gives its path, a content Uri the MediaStore
 * "_data" column; null when there is none. The three names are one lookup, kept for the callers.
 */
public class RealPathUtil {

    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        return getPath(context, uri);
    }

    public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
        return getPath(context, uri);
    }

    public static String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
        return getPath(context, uri);
    }

    private static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || "file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] column = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, column, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column[0]));
            }
        } catch (RuntimeException e) {
            // a provider without a "_data" column
        }
        return null;
    }
}
