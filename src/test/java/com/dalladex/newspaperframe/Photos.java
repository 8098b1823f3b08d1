package com.dalladex.newspaperframe;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's media store: real picture files behind content://photos/NAME Uris, upright, and
 * MediaStore's insert and file scan, which a legacy app (targetSdk 23) may hand a file path.
 */
public class Photos extends ContentProvider {

    /** Saves a width x height picture, left half left, right half right, as NAME; its Uri. */
    static Uri save(String name, int width, int height, int left, int right) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        // Columns from width / 2 onward take the right colour: for width 100 that is x 50 to 99,
        // and an odd width such as 5 leaves the left colour one column fewer (x 0 to 1 against 2
        // to 4).
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, right);
            }
        }
        // Only the name's ending picks the encoding, and any other ending gives WebP; getType
        // applies the same rule, so the MIME type it reports matches the stored bytes.
        Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.WEBP;
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            bitmap.compress(format, 100, out);
        }
        return Uri.parse("content://photos/" + name);
    }

    static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    /** The file that MediaStore scanned last, behind its media Uri. */
    private static String scanned;

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Every media-authority Uri opens the one path that call last recorded, whatever its id;
        // other Uris take their last segment as the file name.
        File file = uri.getAuthority().equals("media") ? new File(scanned) : file(uri.getLastPathSegment());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        return name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "image/webp";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.ORIENTATION});
        cursor.addRow(new Object[] {0});
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Each insert gets id 1 appended, so every row gets the same Uri back.
        return ContentUris.withAppendedId(uri, 1);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The field is set here; the local Bundle below shares its name and hides it for the rest
        // of the method.
        scanned = arg;
        Bundle scanned = new Bundle();
        // The reply always names image 1 of external media, which openFile turns back into the
        // path recorded above.
        scanned.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
        return scanned;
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
