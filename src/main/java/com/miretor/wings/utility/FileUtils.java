/*
 * Turns a content or file Uri into a filesystem path string, or null when no path can be found.
 * Document Uris from the external-storage, downloads and media providers are rewritten first.
 * External storage maps straight to a path, downloads become a public_downloads content Uri, and
 * media becomes its MediaStore table plus an _id selection. The resulting content Uri is then
 * queried for its _data column, while file Uris return their path directly.
 */
package com.miretor.wings.utility;

import java.net.URISyntaxException;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.miretor.wings.WingApplication;

public class FileUtils {
    /**
     * Only static helpers; the private constructor prevents instances.
     */
    private FileUtils() {
    }

    @SuppressLint({"NewApi"})
    public static String getPathFromUri(Uri uri) throws URISyntaxException {
        String[] split;
        Uri uri2 = uri;
        String[] selectionArgs = null;
        String selection = null;
        // DocumentsContract exists from API 19, so older devices go straight to the scheme checks
        // below.
        boolean mIsKitKat = Build.VERSION.SDK_INT >= 19;
        if (mIsKitKat && DocumentsContract.isDocumentUri(WingApplication.getApplicationCtx(), uri)) {
            if (isExternalStorageDocument(uri)) {
                // External-storage document ids have the form volume:relative path, so
                // "primary:Download/a.pdf" becomes the external storage directory plus
                // "/Download/a.pdf"; the volume part is ignored.
                split = DocumentsContract.getDocumentId(uri).split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                // A document id that parses as a long is appended as the row id to the public
                // downloads Uri; any other id yields null.
                try {
                    uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)));
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (isMediaDocument(uri)) {
                split = DocumentsContract.getDocumentId(uri).split(":");
                // For example, "image:42" selects the MediaStore images table with _id=42. An
                // unknown type leaves uri2 as the document Uri itself, still with the _id
                // selection.
                String type = split[0];
                if ("image".equals(type)) {
                    uri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri2 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                uri = uri2;
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
            // Copies the possibly rewritten uri into uri2 so the scheme checks below use it.
            uri2 = uri;
        }
        if ("content".equalsIgnoreCase(uri2.getScheme())) {
            String[] projection = new String[]{"_data"};
            Cursor cursor = null;
            try {
                // Any failure in the query, the column lookup or the read is swallowed and ends in
                // null, as does a cursor with no rows.
                cursor = WingApplication.getApplicationCtx().getContentResolver().query(uri2, projection, selection, selectionArgs, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri2.getScheme())) {
            return uri2.getPath();
        }
        return null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
