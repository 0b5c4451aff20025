/*
 * Robolectric tests for the record file manager screen. Each test creates empty files with chosen
 * modification times in AppMacro.RECORD_FILE_PATH, starts FileManagerController and reads rows
 * from its expandable list. Rows are told apart from group headers by the child name view. The
 * tests cover grouping, opening a file in a viewer, selection mode, deletion, the empty view and a
 * screen that is recreated.
 */
package com.mobile.mainframe.filemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mobile.common.macro.AppMacro;
import com.urmet.neius.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileManagerControllerTest {
    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Creates the record folder if needed and an empty file in it, then sets its modification
     * time, which the screen uses when grouping.
     */
    private File file(String name, long time) throws Exception {
        File dir = new File(AppMacro.RECORD_FILE_PATH);
        dir.mkdirs();
        File f = new File(dir, name);
        f.createNewFile();
        f.setLastModified(time);
        return f;
    }

    /**
     * Keeps only the laid-out child rows, meaning views that contain a file name view, so group
     * header rows are skipped.
     */
    private List<View> children(ExpandableListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.file_child_name) != null) rows.add(row);
        }
        return rows;
    }

    @Test
    public void listsOpensSelectsAndDeletesFiles() throws Exception {
        long now = System.currentTimeMillis();
        File a = file("a.jpg", now);
        File b = file("b.mp4", now - 60000);
        // a and b are minutes apart and c is three days older, so the screen is expected to show
        // two groups, both expanded.
        File c = file("c.jpg", now - 3 * DAY);
        FileManagerController screen = Robolectric.buildActivity(FileManagerController.class).setup().get();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.listView);
        // Runs any work posted to the main looper, so the list is filled before it is read.
        ShadowLooper.idleMainLooper();

        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        List<View> rows = children(list);
        assertEquals(3, rows.size());
        // The newest file is expected first.
        assertEquals("a.jpg", ((TextView) rows.get(0).findViewById(R.id.file_child_name)).getText().toString());

        rows.get(0).performClick();
        // Clicking a row is expected to start an ACTION_VIEW intent for that file with the
        // image/jpeg type.
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertTrue(viewer.getData().toString().endsWith("a.jpg"));
        assertEquals("image/jpeg", viewer.getType());

        View delete = screen.findViewById(R.id.btn_file_manager_delete);
        // A long click on b.mp4 enters selection mode: the delete button shows but stays disabled
        // until a row is selected.
        rows.get(1).performLongClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertFalse(delete.isEnabled());
        // The row list is read again because the rows may have been rebound after the mode change.
        children(list).get(1).performClick();
        assertTrue(delete.isEnabled());
        delete.performClick();
        ShadowLooper.idleMainLooper();

        // Only the selected file is deleted, two rows remain, selection mode ends and the empty
        // view stays hidden.
        assertFalse(b.exists());
        assertTrue(a.exists() && c.exists());
        assertEquals(2, children(list).size());
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_file_no_data).getVisibility());
    }

    @Test
    public void selectAllThenDeleteLeavesTheNoDataView() throws Exception {
        file("a.jpg", System.currentTimeMillis());
        FileManagerController screen = Robolectric.buildActivity(FileManagerController.class).setup().get();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.listView);
        children(list).get(0).performLongClick();
        TextView selectAll = (TextView) screen.findViewById(R.id.txt_file_manager_select_all);
        // Select all selects every row and relabels the control as "select none".
        selectAll.performClick();
        assertEquals(screen.getString(R.string.file_manager_select_none), selectAll.getText().toString());
        screen.findViewById(R.id.btn_file_manager_delete).performClick();

        // Deleting everything leaves the record folder empty and shows the empty view.
        assertEquals(0, new File(AppMacro.RECORD_FILE_PATH).list().length);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_file_no_data).getVisibility());
    }

    @Test
    public void emptyFolderShowsTheNoDataView() {
        FileManagerController screen = Robolectric.buildActivity(FileManagerController.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_file_no_data).getVisibility());
    }

    @Test
    public void recreatedScreenHoldsOneFragmentWithItsDelegate() throws Exception {
        file("a.jpg", System.currentTimeMillis());
        ActivityController<FileManagerController> controller = Robolectric.buildActivity(FileManagerController.class).setup();
        // After two recreations the screen must still hold a single fragment, and a long click
        // must still show the delete button, so the fragment is wired to the new activity.
        controller.recreate().recreate();
        FileManagerController screen = controller.get();
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
        children((ExpandableListView) screen.findViewById(R.id.listView)).get(0).performLongClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_file_manager_delete).getVisibility());
    }
}
