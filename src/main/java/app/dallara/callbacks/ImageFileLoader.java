package app.dallara.callbacks;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Gives DallaRa a local file for uri (the video part of a Live Photo); runs off the main thread. */
public interface ImageFileLoader {
    File loadFile(Context context, Uri uri) throws Exception;
}
