package com.dorledex.tangyuan;

import android.content.Context;

import java.io.File;

/** The app's working folder, made by the Application at start. */
public class AppFolder {
    private static File folder;

    public static void init(Context context) {
        File root = context.getExternalFilesDir(null);
        folder = root != null ? root : context.getFilesDir();
        folder.mkdirs();
    }

    public static File get() {
        return folder;
    }
}
