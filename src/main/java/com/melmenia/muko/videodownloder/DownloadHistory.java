/*
 * Keeps finished-download names in memory and stores the whole object in app-private storage with
 * Java serialization. load gives either the stored object or a new empty one, and add inserts a
 * name and rewrites the file straight away.
 */
package com.melmenia.muko.videodownloder;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Names of finished downloads, newest first, persisted in the file "history.dat".
 */
public class DownloadHistory implements Serializable {
    private final List<String> fileNames = new ArrayList<>();

    public static DownloadHistory load(Context context) {
        File file = new File(context.getFilesDir(), "history.dat");
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                // The cast fails if the file holds another type; only IOException and
                // ClassNotFoundException are caught.
                return (DownloadHistory) in.readObject();
            } catch (IOException | ClassNotFoundException ex) {
                // A missing or unreadable file falls through to an empty history, and the next
                // save overwrites it.
                ex.printStackTrace();
            }
        }
        return new DownloadHistory();
    }

    /**
     * The live list, so clearing it and saving empties the history.
     */
    public List<String> getFileNames() {
        return fileNames;
    }

    public void add(Context context, String fileName) {
        // Inserting at index 0 keeps the newest name first; duplicates are not checked.
        fileNames.add(0, fileName);
        save(context);
    }

    public void save(Context context) {
        // FileOutputStream truncates the old file, so each save replaces the whole history.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), "history.dat")))) {
            out.writeObject(this);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
