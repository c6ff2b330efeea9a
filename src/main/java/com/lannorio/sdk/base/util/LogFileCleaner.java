/*
 * Deletes a log file from the public Downloads directory, named after the game code with a .log
 * suffix, or log.log when the code is empty.
 */
package com.lannorio.sdk.base.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class LogFileCleaner
{
    static long MEGABYTE = 1024L * 1024L;
    public static void deleteDownloadLog()
    {
        try
        {
            File downloadsDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String path = downloadsDirectory.getAbsolutePath();
            String fileName = "log.log";
            if (!TextUtils.isEmpty(GameConfig.getInstance().gameCode))
            {
                fileName = GameConfig.getInstance().gameCode + ".log";
            }
            File file = new File(path, fileName);
            // Any exception, and a failed delete, is silently ignored.
            if (file.exists())
            {
                file.delete();
            }
        }catch(Exception e)
        {
        }
    }
}
