/*
 * Copies the app's SQLite database file between its private data directory and a versioned folder
 * on external storage. exportDb builds a timestamped file name, creates the folder if needed and
 * copies the private file out, while restoreDb copies a named file from that folder back over the
 * private file. Both first require mounted external storage, do the byte copy through copyFile,
 * and return false after printing any IOException.
 */
package com.lanlaza.EasyCRM;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class will take care of db export, import (SQLite) operation.
 */

public class DbExportImport {
    public static Global_declaration global_var = new Global_declaration();
    public static String sVersion_Name = "V" + global_var.getVersion();
    public static final String TAG = DbExportImport.class.getName();
    public static final String PACKAGE_NAME = "com.lanlaza.EasyCRM";
    /**
     * Resolves to easyCRM/V<version> under the external storage root, built once at class load so
     * export and restore use the same folder.
     */
    protected final static File DATABASE_DIRECTORY = new File(Environment.getExternalStorageDirectory(), "easyCRM" + "/" + sVersion_Name);
    /**
     * DATABASE_NAME is a compile-time constant, so it is already available here even though it is
     * declared below.
     */
    private final static File DATA_DIRECTORY_DATABASE = new File(Environment.getDataDirectory() + "/data/" + PACKAGE_NAME + "/databases/" + DbExportImport.DATABASE_NAME);
    public static final String DATABASE_TABLE = "entryTable";
    public static final String DATABASE_NAME = "easyCRM.sqlite";

    /**
     * Exports local storage SQLite db to external (SDcard in our case).
     *
     * @return true if export successful. false if export fails.
     */
    protected static boolean exportDb() {
        boolean result = false;
        if (SdIsPresent()) {
            final File local_db_file = DATA_DIRECTORY_DATABASE;
            Date date = new Date();
            // The pattern gives the date, an underscore and the time to the second, so exported
            // names sort by creation time.
            SimpleDateFormat General_Date_Formater = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
            String sDate_Time = General_Date_Formater.format(date);

            // Dots in the version become underscores, so a version name "V1.2" yields
            // easyCRM_<stamp>_V1_2.sqlite.
            final String DatabaseExportedFileName = "easyCRM_" + sDate_Time + "_" + sVersion_Name.replace(".", "_") + ".sqlite";

            final File exported_db_file = new File(DATABASE_DIRECTORY, DatabaseExportedFileName);

            // mkdirs also creates a missing easyCRM parent folder.
            if (!DATABASE_DIRECTORY.exists()) {
                DATABASE_DIRECTORY.mkdirs();
            }

            try {
                exported_db_file.createNewFile();
                copyFile(local_db_file, exported_db_file);
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Restores exported DB to local storage. Pass restoring file name as param.
     *
     * @param file_name_to_restore = Exported db file name.
     * @return true if restore successful. false if restore fails.
     */
    protected static boolean restoreDb(String file_name_to_restore) {
        boolean result = false;
        if (SdIsPresent()) {
            final File local_db_file = DATA_DIRECTORY_DATABASE;
            final File exported_db_file = new File(DATABASE_DIRECTORY, file_name_to_restore);
            try {
                // If the file already exists, createNewFile leaves it alone; the FileOutputStream
                // in copyFile then truncates it.
                local_db_file.createNewFile();
                copyFile(exported_db_file, local_db_file);
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        Log.i("dst", dst.getPath());
        Log.i("src", src.getPath());

        try {
            // Copies from position 0 up to the source size in one call; the finally block closes
            // both channels even if the transfer throws.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * @return True if sdcard exists.
     */
    public static boolean SdIsPresent() {
        // A storage state of MEDIA_MOUNTED_READ_ONLY also returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
