// Stand-in for the Google Drive API: keeps uploaded files in the local folder named by the system property cloud.drive.dir.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class Drive {
    private final File folder;

    private Drive(File folder) {
        this.folder = folder;
    }

    /** The drive of a connected client; the folder defaults to cloud_drive in the app's files dir. */
    public static Drive getClient(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected");
        }
        String dir = System.getProperty("cloud.drive.dir");
        return new Drive(dir != null ? new File(dir) : new File(client.getContext().getFilesDir(), "cloud_drive"));
    }

    /** Stores a copy of the file as a new upload and returns its id. */
    public String upload(File file) throws IOException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        long time = System.currentTimeMillis();
        while (new File(folder, time + "-" + file.getName()).exists()) {
            time++;
        }
        String id = time + "-" + file.getName();
        copy(file, new File(folder, id));
        return id;
    }

    /** The id of the newest upload, or null when nothing was uploaded. */
    public String latest() {
        String latest = null;
        long latestTime = -1;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                int dash = f.getName().indexOf('-');
                try {
                    long time = Long.parseLong(f.getName().substring(0, dash));
                    if (time > latestTime) {
                        latestTime = time;
                        latest = f.getName();
                    }
                } catch (RuntimeException notAnUpload) {
                    // files not named by upload() are not uploads
                }
            }
        }
        return latest;
    }

    /** Writes the upload with this id over target. */
    public void download(String id, File target) throws IOException {
        copy(new File(folder, id), target);
    }

    private static void copy(File from, File to) throws IOException {
        try (FileChannel src = new FileInputStream(from).getChannel();
             FileChannel dst = new FileOutputStream(to).getChannel()) {
            dst.transferFrom(src, 0, src.size());
        }
    }
}
