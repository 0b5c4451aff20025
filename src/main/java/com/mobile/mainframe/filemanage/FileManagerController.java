/*
 * Lists the files stored directly in the record folder, newest first, shows them through a
 * TabFileManagerFragment, and deletes the files the user selects. getBundleData fills recodeFiles
 * before onCreateFunc builds the fragment from that list. The fragment's adapter reports taps,
 * long presses and selection changes back through the delegate methods. In selection mode, the
 * back control leaves selection mode instead of closing the screen, and the select-all and delete
 * controls are visible.
 */
package com.mobile.mainframe.filemanage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.common.base.BaseController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.vo.RecodeFile;
import com.urmet.neius.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Screen of the recorded files that the app keeps in AppMacro.RECORD_FILE_PATH: opens a tapped
 * file in the system viewer; a long press starts selecting files to delete.
 */
public class FileManagerController extends BaseController implements TabFileManagerFragment.TabFileManagerFragmentDelegate, View.OnClickListener {
    private TabFileManagerFragment fragment;
    /**
     * Newest first; an entry is removed only after its file has been deleted on disk.
     */
    private ArrayList<RecodeFile> recodeFiles = new ArrayList<RecodeFile>();
    private TextView selectAllTxt;
    private Button deleteBtn;
    /**
     * Mirrors the adapter's last report, so a tap on select-all selects all files or clears the
     * selection.
     */
    private boolean allSelected;

    @Override
    protected void getBundleData() {
        File[] files = new File(AppMacro.RECORD_FILE_PATH).listFiles();
        // listFiles returns null when the folder is missing or unreadable; the list then stays
        // empty and onStart shows the no-data view.
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b before a sorts by descending last-modified time: a file changed at 2000 comes
                // before one changed at 1000.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            // Subfolders are skipped.
            if (file.isFile()) {
                recodeFiles.add(new RecodeFile(file.getAbsolutePath(), file.getName(), file.lastModified()));
            }
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_file_manager_controller);
        selectAllTxt = (TextView) findViewById(R.id.txt_file_manager_select_all);
        deleteBtn = (Button) findViewById(R.id.btn_file_manager_delete);
        findViewById(R.id.txt_file_manager_back).setOnClickListener(this);
        selectAllTxt.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);

        fragment = TabFileManagerFragment.newInstance("0", recodeFiles);
        // commitNow runs the transaction synchronously, so the fragment is attached before onStart
        // calls into it.
        fragment.setDelegate(this);
        // replace: a fragment that Android restored (rotation) gives way to this one, with today's files
        getSupportFragmentManager().beginTransaction().replace(R.id.file_manager_fragment, fragment).commitNow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // the fragment's views exist from here on
        fragment.setNoDataView(recodeFiles.isEmpty());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_file_manager_back:
                if (fragment.getListViewAdapter().isSelectMode()) {
                    showSelectMode(false);
                } else {
                    finish();
                }
                break;
            case R.id.txt_file_manager_select_all:
                // The adapter reports back through onClickChangeSelectStatus, which updates
                // allSelected and the label.
                fragment.getListViewAdapter().selectAll(!allSelected);
                break;
            case R.id.btn_file_manager_delete:
                // getSelectedFiles returns a copy, so removing entries from recodeFiles inside
                // this loop does not disturb the iteration.
                for (RecodeFile file : fragment.getListViewAdapter().getSelectedFiles()) {
                    // A file whose deletion fails stays on disk and stays in the list after the
                    // refresh.
                    if (new File(file.getPath()).delete()) {
                        recodeFiles.remove(file);
                    }
                }
                // Leaving selection mode clears the adapter's selection, so the selection has to
                // be read in the loop above first.
                showSelectMode(false);
                // Rebuilds the day groups from the shortened list.
                fragment.initAdapter(recodeFiles);
                fragment.setNoDataView(recodeFiles.isEmpty());
                break;
            default:
                break;
        }
    }

    private void showSelectMode(boolean show) {
        selectAllTxt.setVisibility(show ? View.VISIBLE : View.GONE);
        deleteBtn.setVisibility(show ? View.VISIBLE : View.GONE);
        fragment.getListViewAdapter().setSelectMode(show);
    }

    @Override
    public void onClickRecodeFileDetails(int position) {
        // position is an index into the flat list given to the adapter, which is recodeFiles, not
        // a position inside a day group.
        File file = new File(recodeFiles.get(position).getPath());
        // An extension with no known MIME type gives a null type.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // under one of its configured paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file), type);
        // Lets the viewer read the content URI without holding storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public void onLongClickRecodeFile() {
        showSelectMode(true);
    }

    @Override
    public void onClickChangeSelectStatus(boolean b) {
        allSelected = b;
        // While every file is selected, the label offers to select none.
        selectAllTxt.setText(b ? R.string.file_manager_select_none : R.string.file_manager_select_all);
    }

    @Override
    public void onClickChangeDeleteStatus(boolean b) {
        // Delete is enabled only while at least one file is selected.
        deleteBtn.setEnabled(b);
    }

    @Override
    public void MessageNotify(long handle, String strMsg, int nMsgType, int nErrorID) {
    }

    @Override
    public void MainNotifyFun(int msgId, int param1, String param2, int param3, Object param4) {
    }
}
