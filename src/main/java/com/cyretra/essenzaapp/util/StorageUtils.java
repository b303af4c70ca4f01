/*
 * Returns the app's private files directory, under which the drawer header image is read.
 */
package com.cyretra.essenzaapp.util;

import android.content.Context;

import java.io.File;

public class StorageUtils
{
    public static File getAppDataDir(Context context)
    {
        return context.getFilesDir();
    }
}
