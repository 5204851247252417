/*
 * Plays the other apps that MainActivity deals with in tests. FilesProvider acts as a separate
 * package's exported provider that serves any absolute path as a readable file; it reports name,
 * size and type the way a real files app would. uriOf and register share the authority, so URIs
 * built by one resolve through the other. sendSmsRetrieved and answerConsent together run the SMS
 * consent round: broadcast, the consent screen the receiver starts, and that screen's result.
 */
package com.caldano.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** What other apps do, for the tests and the start: a files app's provider, and Play services' SMS. */
final class OtherApps {
    /**
     * uriOf builds URIs under this authority, and register declares the provider for it.
     */
    static final String AUTHORITY = "com.example.files.provider";
    /**
     * sendSmsRetrieved grants or denies this permission on the application before broadcasting.
     */
    static final String SMS_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND";

    /** Another app's provider of files, by absolute path; it may report another size for a name. */
    public static final class FilesProvider extends ContentProvider {
        /**
         * Keyed by the file's last name, not by its path. An entry makes query report that size
         * instead of the real length.
         */
        static final Map<String, Long> reportedSizes = new HashMap<>();

        /**
         * Both steps are needed. The package manager entry makes the provider look like an
         * exported provider of another package with its own uid. buildContentProvider creates the
         * instance that the resolver will call for the authority.
         */
        static void register(Application application) {
            ProviderInfo info = new ProviderInfo();
            info.authority = AUTHORITY;
            info.name = FilesProvider.class.getName();
            info.packageName = "com.example.files";
            info.exported = true;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.uid = 10123;
            shadowOf(application.getPackageManager()).addOrUpdateProvider(info);
            Robolectric.buildContentProvider(FilesProvider.class).create(info);
        }

        static Uri uriOf(File file) {
            // The absolute path follows the authority directly, so uri.getPath() in query and
            // openFile gives the original file path back.
            return Uri.parse("content://" + AUTHORITY + file.getAbsolutePath());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            File file = new File(uri.getPath());
            // File.length gives 0 for a file that does not exist, so a missing file still gets a
            // row.
            Long size = reportedSizes.getOrDefault(file.getName(), file.length());
            // Only the requested columns are filled. _display_name gets the file name, _size gets
            // the size, and any other column gets null. There is always exactly one row.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = projection[i].equals("_display_name") ? file.getName() : projection[i].equals("_size") ? size : null;
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            String name = uri.getLastPathSegment();
            // The text after the last dot is lowercased, so "Clip.MP4" looks up "mp4". A name
            // without a dot uses the whole name, because lastIndexOf returns -1 and the substring
            // then starts at 0.
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens read-only whatever the mode asks for. A missing path makes open throw
            // FileNotFoundException.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider only serves reads; every write method throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }
    }

    /** Play services' SMS_RETRIEVED broadcast carrying a consent intent, sent with its permission or without. */
    static void sendSmsRetrieved(Application application, boolean withPermission) {
        if (withPermission) {
            shadowOf(application).grantPermissions(SMS_PERMISSION);
        } else {
            shadowOf(application).denyPermissions(SMS_PERMISSION);
        }
        Intent consent = new Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT");
        application.sendBroadcast(new Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT", consent));
        // Idling the main looper delivers the broadcast now. Any receiver therefore runs, and may
        // start the consent screen, before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The consent screen that the activity started, answering with resultCode and the message. */
    static ShadowActivity.IntentForResult answerConsent(Activity activity, int resultCode, String message) {
        // Takes the next activity started for a result, which removes it from the shadow's queue.
        // The answer is fed back with the original intent, so onActivityResult gets the request
        // code it was started with. The message travels in EXTRA_SMS_MESSAGE.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = new Intent().putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", message);
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started;
    }
}
