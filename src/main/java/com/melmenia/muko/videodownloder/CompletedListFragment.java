/*
 * Shows the files in the app's save folder as a two-column grid, and keeps a DownloadHistory of
 * finished file names alongside it. The history is reloaded each time the view is built. It grows
 * through onItemAdded, is emptied by the clear-all dialog and is saved on every pause, and the
 * registered DataChangeListener is told after each of these. The grid is filled once, from the
 * folder's contents, after the storage-read permission is granted, so history changes do not alter
 * what it shows. The view and its click handlers are built on the first onCreateView only and
 * reused after that.
 */
package com.melmenia.muko.videodownloder;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmenia.muko.tube.TUBE_AD;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import videos.tube.videodownloder.R;

public class CompletedListFragment extends BaseFragment implements ProgressListFragment.DownloadEventListener {
    private View rootView;
    private RecyclerView fileList;
    private CompletedListAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Names taken from history.getFileNames(); replaced after each load and each add.
     */
    private List<String> fileNames;
    private DownloadHistory history;
    /**
     * Set by the host through setDataChangeListener; it must be set before the fragment pauses or
     * gets an add or a clear, since each of these calls it.
     */
    private DataChangeListener listener;

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause keeps adds and clears on storage even if the fragment is not
        // resumed again; the host is told afterwards.
        history.save(TUBE_AD.getInstance().getApplicationContext());
        listener.onDataChanged();

    }

    public CompletedListAdapter getAdapter() {
        return adapter;
    }

    public interface DataChangeListener {
        void onDataChanged();
    }

    public void setDataChangeListener(DataChangeListener callback) {
        listener = callback;
    }


    @Override
    public void onItemAdded(String name, String extension) {
        // An add can arrive before onCreateView has loaded the history, so an empty history is
        // made in that case.
        if(history == null) history = new DownloadHistory();
        // Stores the full name: for example, name "clip" and extension "mp4" are stored as
        // "clip.mp4".
        history.add(getActivity(), name + "." + extension);
        fileNames = history.getFileNames();
        // The adapter exists only after permission was granted and the folder held files; it
        // lists the folder, which this does not change.
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
        listener.onDataChanged();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fields survive with the retained instance, so on a rebuilt view rootView is already set
        // and the block below is skipped.
        setRetainInstance(true);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        fileNames = new ArrayList<>();
        // History is reloaded from storage on every onCreateView, even when the cached view is
        // reused.
        history = DownloadHistory.load(getActivity());
        fileNames = history.getFileNames();


        if (rootView == null) {

            rootView = inflater.inflate(R.layout.tube_q, container, false);

            fileList = rootView.findViewById(R.id.downloadsCompletedList);

            Button clearAll = rootView.findViewById(R.id.clearAllFinishedButton);
            Button goToFolder = rootView.findViewById(R.id.goToFolder);
            emptyView = rootView.findViewById(R.id.empty_download);


            // The grid is set up only in the granted callback, which can run after onCreateView
            // has already returned the view.
            Dexter.withContext(getContext())
                    .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {

                            File directory = TUBE_AD.saveDirectory;
                            // If the folder does not exist, neither the grid nor the empty view is
                            // changed.
                            if (directory.exists()) {
                                List<File> files = new ArrayList<>(Arrays.asList(directory.listFiles()));
                                if (!files.isEmpty()) {
                                    emptyView.setVisibility(View.INVISIBLE);
                                    adapter = new CompletedListAdapter(files, getContext());
                                    fileList.setAdapter(adapter);
                                    // Two items per row.
                                    fileList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                                    fileList.setHasFixedSize(true);


                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }

                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {

                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Continues the request so the system prompt is shown without a custom
                            // rationale first.
                            token.continuePermissionRequest();

                        }
                    }).check();


            clearAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                            .setMessage(getResources().getString(R.string.empty_download_list))
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    // Empties the in-memory name list; the files in the folder are
                                    // not touched.
                                    fileNames.clear();
                                    if(history != null) {
                                        history.save(requireActivity());
                                    }

                                    // The grid lists the folder, which keeps its files.
                                    if (getAdapter() != null) getAdapter().notifyDataSetChanged();
                                    listener.onDataChanged();
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).create();
                    alertDialog.show();
                }
            });

            goToFolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file = TUBE_AD.saveDirectory;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    Uri uri = Uri.fromFile(file);
                    intent.setDataAndType(uri, "video/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
            });

        }

        // On later calls the retained view is returned unchanged.
        return rootView;

    }



}
