// Stand-in for AgentWeb's file chooser (com.just.agentweb, not served): one pick of the system file
// picker under request code 596. The result goes back, from the activity's onActivityResult, either
// to the WebView's valueCallback (bigRequest: the page's <input type=file>) or, as file contents, to
// uploadCallback (hasMultiple: the JavaScript upload). getDataColumn finds the file path behind a
// content Uri.
package app.filechooser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.ValueCallback;

import core.UploadCallback;

public class FileChooser {
    public Activity activity;
    public ValueCallback<Uri[]> valueCallback;
    public UploadCallback uploadCallback;
    public boolean hasMultiple;
    public boolean bigRequest;

    /** Starts the picker; false when there is no activity or no app that picks files. */
    public boolean open(Intent intent) {
        if (activity == null) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, 596);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** The "_data" column (the file path) of the first row that uri, selection and args select. */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
