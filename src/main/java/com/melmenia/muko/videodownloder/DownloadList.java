package com.melmenia.muko.videodownloder;

import android.content.Context;
import android.os.Environment;

import com.melmenia.muko.tube.TUBE_AD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import videos.tube.videodownloder.R;

/**
 * A serializable object that persists the list of downloads in the file "downloads.dat"
 */

public class DownloadList implements Serializable {
    //list of the downloads.
    private List<DownloadEntry> downloads;

    /**
     * This function will make sure that there is no two file with the same name or the name is too long or has restricted
     * characters
     * @param filename the suggested filename
     * @param extension extension of the file
     * @return the unique filename without the extension
     */
    private String uniqueFileName(String filename, String extension) {
        //removing all the restricted characters and trimming whitespace
        filename = filename.replaceAll("[^\\w ()'!\\[\\]\\-]", "").trim();
        // Crop the filename if there are too many characters (file name limit is usually 255)
        if (filename.length() > 127) filename = filename.substring(0, 127);
        else if (filename.equals("")) filename = "video";

        // A name is taken if a file with it already exists in the public directory named after the
        // app, or if another entry already holds it.
        File test = new File(Environment.getExternalStoragePublicDirectory(TUBE_AD.getInstance().getApplicationContext().getString(R.string.app_name)), filename + "." + extension);
        StringBuilder newName = new StringBuilder(filename);

        // Suffix counter, e.g. "clip.mp4" exists, so try "clip 1", then "clip 2", until both
        // checks pass.
        int num = 0;
        // Each pass rebuilds from the base name, so suffixes never stack into "clip 1 2".
        while(test.exists() || isNameTaken(newName.toString())) {
            num++;
            //appending a number to the filename
            newName = new StringBuilder(filename);
            newName.append(" ").append(num);
            test = new File(Environment.getExternalStoragePublicDirectory(TUBE_AD.getInstance().getApplicationContext().getString(R.string.app_name)), newName + "." + extension);
        }

        // Returned without the extension; callers add it back when building the file name.
        return newName.toString();
    }

    /**
     *
     * @return the list of the downloads
     */
    public List<DownloadEntry> getDownloads() {
        // This is the live list rather than a copy; edits made through it are written on the next
        // save().
        return this.downloads;
    }

    /**
     * Loads the downloads list from the file "downloads.dat" or creates a new one if it doesn't exist
     * @param context
     * @return the list of the downloads
     */
    public static DownloadList load(Context context) {

        // Must match the file name used in save(), or saved data is never read back.
        File file = new File(context.getFilesDir(), "downloads.dat");
        //create the new list if this is the first download
        DownloadList list = new DownloadList();

        // If the file is missing or unreadable, the empty list is returned and the next save()
        // overwrites the file.
        if(file.exists()) {
            try (FileInputStream fis = new FileInputStream(file);
                 ObjectInputStream objectInputStream = new ObjectInputStream(fis)) {
                // Expects the whole DownloadList as written by save(); a change to this class's
                // serialized form makes old files fail here and fall back to empty.
                list = (DownloadList) objectInputStream.readObject();
            } catch(IOException | ClassNotFoundException ex) {
                ex.printStackTrace();
            }
        }

        return list;
    }

    //Returns true if the name has already been taken.
    private boolean isNameTaken(String name) {
        // Compares without the extension, exactly and case-sensitively, matching how add() stores
        // fileName.
        for(DownloadEntry e: downloads) {
            if(e.fileName.equals(name)) return true;
        }
        return false;
    }

    public DownloadList() {
        downloads = new ArrayList<>();
    }

    //Removes the first item from the list. Saves the change immediately.
    public void removeFirst(Context context) {
        // On an empty list nothing is removed and nothing is saved.
        if(downloads.size() > 0) {
            downloads.remove(0);
            this.save(context);
        }
    }

    /**
     *
     * @return Returns the first item from the list. Does not remove it.
     */
    public DownloadEntry getFirst() {
        // null means the list is empty.
        if(downloads.size() > 0) return downloads.get(0);
        else return null;
    }

    //Adds a new download to the list and gives it a unique filename.
    public void add(String url, String extension, String thumbnail, String filename, String title, boolean isAudio, String quality) {
        // Runs before the entry is inserted, so the name is checked only against earlier entries.
        String name = uniqueFileName(filename, extension);
        DownloadEntry newDownload = new DownloadEntry();
        newDownload.url = url;
        newDownload.fileName = name;
        newDownload.thumbnail = thumbnail;
        newDownload.title = title;
        newDownload.extension = extension;
        newDownload.isAudio = isAudio;
        newDownload.quality = quality;

        // Newest entries go to index 0, so getFirst() and removeFirst() act on the most recent
        // one. Nothing is saved here; call save() to keep it.
        downloads.add(0, newDownload);
    }

    //Renames a file and ensures its name is unique.
    public void renameDownload(int position, String newName) {
        // Skipped when the name is unchanged, because the entry's own name would count as taken
        // and gain a number.
        if(!downloads.get(position).fileName.equals(newName))
            downloads.get(position).fileName = uniqueFileName(newName, downloads.get(position).extension);
    }

    //Saves the list to a file named downloads.dat
    public void save(Context context) {
        File downloadsList = new File(context.getFilesDir(), "downloads.dat");
        try (FileOutputStream fos = new FileOutputStream(downloadsList);
             ObjectOutputStream objectOutputStream = new ObjectOutputStream(fos)) {
            // The whole object is written each time, replacing the previous file; failures are
            // only printed.
            objectOutputStream.writeObject(this);
        } catch(IOException ex) {
            ex.printStackTrace();
        }
    }
}
