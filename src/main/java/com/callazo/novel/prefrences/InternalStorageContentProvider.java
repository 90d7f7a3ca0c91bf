/*
 * Serves a single file in the app's files directory through a content URI. onCreate makes sure the
 * file exists, openFile hands out a read-write descriptor to it, and every table operation throws.
 */
package com.callazo.novel.prefrences;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.callazo.novel.profile.AccountSettingsActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hands the camera the app's private photo file (AccountSettingsActivity.TEMP_PHOTO_FILE_NAME)
 * when there is no external storage to write the picture to. It serves that one file only.
 */
public class InternalStorageContentProvider extends ContentProvider {

    /**
     * Every URI under this authority maps to the same file, because openFile ignores its uri
     * argument.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.callazo.novel.internalstorage/");

    /**
     * Builds a fresh File on each call; it relies on getContext(), which is set once the provider
     * is attached.
     */
    private File photo() {
        return new File(getContext().getFilesDir(), AccountSettingsActivity.TEMP_PHOTO_FILE_NAME);
    }

    @Override
    public boolean onCreate() {
        try {
            // Creates an empty file if none exists, so the first openFile call can succeed; an
            // IOException makes onCreate report failure.
            return photo().exists() || photo().createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is not consulted: the descriptor is always read-write, and
        // FileNotFoundException propagates if the file is gone.
        return ParcelFileDescriptor.open(photo(), ParcelFileDescriptor.MODE_READ_WRITE);
    }

    @Override
    public String getType(Uri uri) {
        // Reports JPEG for every URI, since only the one photo file is served.
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("Only the photo file is served");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Only the photo file is served");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Only the photo file is served");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Only the photo file is served");
    }
}
