/*
 * Finds the app's DorleLia folder under the device's external storage, creating it on first use,
 * and builds the database file path inside that folder.
 */
package no.dorlelia.business.parser;

import android.os.Environment;

import java.io.File;

public class FileHelper {
    private static File getExternalStorage() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Creates DorleLia under external storage when absent, including any missing parent folders.
     */
    public static File getRootFolder() {
        File newFile = new File(getExternalStorage() + "/DorleLia");

        if(!newFile.exists()) {
            newFile.mkdirs();
        }

        return newFile;
    }

    public static File getDatabaseFile() {
        // Goes through getRootFolder, so each call also creates the folder if it is absent; the
        // database file itself is not created here.
        return new File(getRootFolder().getPath(), "dorlelia.db");
    }
}
