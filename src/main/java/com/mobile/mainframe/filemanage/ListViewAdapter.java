/*
 * Backs an ExpandableListView with files grouped by calendar day. update rebuilds the day labels
 * and per-day lists in the order the files arrive, so both groups and children keep the input's
 * order. A selection set survives redraws; each change to it, or to the mode, redraws the list and
 * tells the delegate whether all files are selected and whether any are. A child tap toggles its
 * file in selection mode and otherwise reports the file's index in the whole list; a long press
 * asks the delegate to start selecting.
 */
package com.mobile.mainframe.filemanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.common.vo.RecodeFile;
import com.urmet.neius.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Recorded files grouped by day, newest day first; each child shows the file's thumbnail, name
 * and time, and a check box in selection mode.
 */
public class ListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ListViewAdapterDelegate delegate;
    /**
     * The flat list last passed to update; indexes reported to the delegate refer to it.
     */
    private ArrayList<RecodeFile> files = new ArrayList<RecodeFile>();
    /**
     * days and groups are parallel: days.get(i) labels groups.get(i).
     */
    private List<String> days = new ArrayList<String>();
    private List<List<RecodeFile>> groups = new ArrayList<List<RecodeFile>>();
    /**
     * Holds each selected file at most once.
     */
    private Set<RecodeFile> selected = new HashSet<RecodeFile>();
    private boolean selectMode;
    /**
     * Uses the device's time zone, so files at 23:30 and at 00:10 the next day fall into two
     * groups.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public ListViewAdapter(Context context) {
        this.context = context;
    }

    public void setDelegate(ListViewAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    public void update(ArrayList<RecodeFile> list) {
        // The list is kept as given, not copied; null means no groups at all.
        files = list == null ? new ArrayList<RecodeFile>() : list;
        days.clear();
        groups.clear();
        // Drops files from the selection that are no longer in the new list, such as deleted ones.
        selected.retainAll(files);
        for (RecodeFile file : files) {
            String day = dayFormat.format(file.getTime());
            // With files on days A, A, B, A, this gives days [A, B] and groups [[1, 2, 4], [3]]: a
            // later file from an earlier day still joins that day's group.
            int index = days.indexOf(day);
            if (index < 0) {
                days.add(day);
                groups.add(new ArrayList<RecodeFile>());
                index = days.size() - 1;
            }
            groups.get(index).add(file);
        }
        notifyDataSetChanged();
    }

    /** Expands every group. */
    public void openGroup(ExpandableListView listView) {
        // Groups start collapsed; call this after update, since the group count depends on it.
        for (int i = 0; i < getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Entering or leaving the mode always starts from an empty selection.
        selected.clear();
        notifyDataSetChanged();
        notifySelection();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void selectAll(boolean all) {
        selected.clear();
        if (all) {
            // Selects every file, including those in collapsed groups.
            selected.addAll(files);
        }
        notifyDataSetChanged();
        notifySelection();
    }

    public List<RecodeFile> getSelectedFiles() {
        // A copy, so the caller can change its own lists while iterating over this one.
        return new ArrayList<RecodeFile>(selected);
    }

    private void notifySelection() {
        if (delegate != null) {
            // An empty list never counts as all selected.
            delegate.onClickChangeSelectStatus(!files.isEmpty() && selected.size() == files.size());
            delegate.onClickChangeDeleteStatus(!selected.isEmpty());
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return days.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; with hasStableIds false, the list does not rely on them across
        // updates.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_file_group, parent, false);
        }
        ((TextView) convertView).setText(days.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_file_child, parent, false);
        }
        final RecodeFile file = groups.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.file_child_name)).setText(file.getName());
        ((TextView) convertView.findViewById(R.id.file_child_time)).setText(timeFormat.format(file.getTime()));
        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.file_child_thumbnail);
        // Glide loads the thumbnail asynchronously and shows the placeholder meanwhile; loading
        // into a recycled view cancels that view's earlier request.
        Glide.with(context).load(new File(file.getPath())).placeholder(R.mipmap.img_channel_default).into(thumbnail);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.file_child_check);
        check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // Set on every bind, because recycled views keep their previous check state.
        check.setChecked(selected.contains(file));
        // Listeners are set again on each bind to capture this row's file, so a recycled view
        // never acts on the file it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    // remove returns false when the file was not selected, in which case it is
                    // added: a tap toggles the file.
                    if (!selected.remove(file)) {
                        selected.add(file);
                    }
                    notifyDataSetChanged();
                    notifySelection();
                } else if (delegate != null) {
                    // Reports the index in the flat list, not childPosition inside the day group.
                    delegate.onClickRecodeFileDetails(files.indexOf(file));
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (delegate != null) {
                    delegate.onLongClickRecodeFile();
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        return convertView;
    }

    public interface ListViewAdapterDelegate {
        void onClickRecodeFileDetails(int positon);

        void onLongClickRecodeFile();

        void onClickChangeSelectStatus(boolean b);

        void onClickChangeDeleteStatus(boolean b);
    }
}
