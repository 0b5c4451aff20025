/*
 * Binds a list of Host records to the rows of a list widget. Rows are reused through convertView,
 * and each bind rewrites the caption, the online text and colour, and both click listeners, so a
 * recycled row never keeps the previous host's values or taps. The list is held by reference;
 * upDataView swaps it and asks the widget to redraw.
 */
package com.mobile.device.video.mvp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.common.vo.Host;
import com.urmet.neius.R;

import java.util.List;

/**
 * Rows of the host list of the live view: caption, online state and a "play all" button. A tap
 * on the row chooses the host (onMoveDown), the button plays all its channels (onClickPlayAll).
 */
public class HostListAdapter extends BaseAdapter {
    private Context context;
    private List<Host> list;
    private HostListAdapterDelegate delegate;

    public HostListAdapter(Context context, List<Host> list) {
        this.context = context;
        this.list = list;
    }

    public void upDataView(List<Host> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setDelegate(HostListAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not asked for any position.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_host_list, parent, false);
        }
        // Final so the two listeners below capture this row's host and not whatever host the row
        // shows later.
        final Host host = list.get(position);
        TextView caption = (TextView) convertView.findViewById(R.id.txt_host_list_caption);
        TextView online = (TextView) convertView.findViewById(R.id.txt_host_list_online);
        Button playAll = (Button) convertView.findViewById(R.id.btn_host_list_play_all);
        caption.setText(host.getStrCaption());
        // Only the exact value 1 counts as online; any other value is shown as offline.
        boolean isOnline = host.getIsOnline() == 1;
        online.setText(isOnline ? R.string.live_host_online : R.string.live_host_offline);
        online.setTextColor(context.getResources().getColor(isOnline ? R.color.live_host_online : R.color.live_host_offline));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delegate is read when the tap happens, not when the row is bound, so a
                // delegate set after binding still receives taps.
                if (delegate != null) {
                    delegate.onMoveDown(host);
                }
            }
        });
        playAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickPlayAll(host);
                }
            }
        });
        return convertView;
    }

    public interface HostListAdapterDelegate {
        void onMoveDown(Host host);

        void onClickPlayAll(Host host);
    }
}
