/*
 * Runs the live view's channel menu: it picks the host shown at start, keeps a list of channels
 * marked as playing, capped at the split count, and mirrors that list into the menu view. Every
 * change to the play state goes through play, stop and stopAll, which update playWindows and the
 * menu's channel marks together. stoppedWindows remembers what disconnect-all stopped until the
 * next play clears it. Channels are paged splitMode at a time; the page goes back to 0 when the
 * split count or the host changes. On resume it refreshes the host list and starts a forced
 * upgrade for the first online host flagged for one.
 */
package com.mobile.mainframe.main;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.mobile.common.base.BaseController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.po.DeviceVersion;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.device.device.MfrmAddDeviceController;
import com.mobile.device.device.MfrmDeviceVersionController;
import com.mobile.device.video.mvp.VideoPlayContract;
import com.mobile.device.video.mvp.view.MiddleMenuView;
import com.mobile.mainframe.filemanage.FileManagerController;
import com.mobile.wiget.business.LogonController;
import com.urmet.neius.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the live view. It hosts the channel menu (MiddleMenuView) and keeps which
 * channels play. Playing itself is a renderer's work; here a playing channel is shown as such
 * in the menu.
 */
public class MainActivity extends BaseController implements VideoPlayContract.Views.MiddleMenuDelegate {
    private static final int ADD_FROM_TYPE_DEVICE_ID = 2001;
    /**
     * The counts offered in the split dialog; the chosen count is also the limit on playing
     * windows.
     */
    private static final int[] SPLIT_MODES = {1, 4, 9, 16};

    /**
     * Null until the first onCreateFunc sets it.
     */
    private static MainActivity instanceActivity;
    /**
     * While true, onResume does not look for hosts flagged for a forced upgrade.
     */
    public boolean isForcedUpgradeing = false;
    private final MainActivityHandler maictivyHandler = new MainActivityHandler();

    private MiddleMenuView middleMenuView;
    private String previewHostId;
    private int splitMode = 4;
    // Index of the shown page of the current host's channels, splitMode channels a page.
    private int page;
    // Channels shown as playing, oldest first; at most splitMode.
    private final List<PlayWindow> playWindows = new ArrayList<>();
    // What "disconnect all" stopped, for "reconnect all".
    private final List<PlayWindow> stoppedWindows = new ArrayList<>();

    public static MainActivity getInstanceActivity() {
        return instanceActivity;
    }

    public Handler getMaictivyHandler() {
        return maictivyHandler;
    }

    @Override
    protected void getBundleData() {
        // Null when the screen was started without a host to preview.
        previewHostId = getIntent().getStringExtra("previewHostId");
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        instanceActivity = this;
        setContentView(R.layout.activity_main);
        middleMenuView = (MiddleMenuView) findViewById(R.id.main_middle_menu);
        middleMenuView.setDelegate(this);
        middleMenuView.setSplitScreenViewImg(splitMode);
        middleMenuView.setDisConnectAndReconnectImg(false);
        // Opens on the host just added for preview, else on the first online host.
        Host host = null;
        if (previewHostId != null) {
            // If no host is found for the id, the menu is left without a host.
            host = LogonController.getInstance().getHostById(previewHostId);
        } else {
            List<Host> hosts = LogonController.getInstance().getOnlineHostList();
            if (!hosts.isEmpty()) {
                host = hosts.get(0);
            }
        }
        if (host != null) {
            middleMenuView.onMoveDown(host);
            // Styles 0 and 1 size the channels from the view's width, known after the first layout.
            middleMenuView.setUpdate(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest extras.
        setIntent(intent);
        String hostId = intent.getStringExtra("previewHostId");
        // Without an id, or with an unknown one, the current host stays.
        Host host = hostId == null ? null : LogonController.getInstance().getHostById(hostId);
        if (host != null) {
            middleMenuView.onMoveDown(host);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<Host> hosts = LogonController.getInstance().getOnlineHostList();
        middleMenuView.checkDeviceIsExsist(hosts);
        middleMenuView.updateList(hosts);
        middleMenuView.updateHost();
        // Runs after the menu's list and host have been refreshed, so the playing marks land on
        // the refreshed views.
        showPlaying();
        // An online host flagged for a forced upgrade, not yet handled: the forced upgrade starts.
        if (!isForcedUpgradeing) {
            for (Host host : hosts) {
                if (host.isUpdateForce() && !host.isHasUpdateForce()) {
                    startDeviceVersion(host);
                    // Only the first flagged host is started on each resume.
                    break;
                }
            }
        }
    }

    /** Opens the firmware upgrade of the host in forced mode; the screen asks for the versions. */
    private void startDeviceVersion(Host host) {
        DeviceVersion latestVersion = new DeviceVersion();
        // Marks the upgrade as forced; the version fields themselves stay empty.
        latestVersion.setIsUpdateForce(1);
        Intent intent = new Intent(this, MfrmDeviceVersionController.class);
        intent.putExtra("Host", host);
        intent.putExtra("latestVersion", latestVersion);
        // These extra keys must match the ones the version screen reads.
        intent.putExtra("isFouceUpdate", true);
        startActivity(intent);
    }

    @Override
    public void MessageNotify(long handle, String strMsg, int nMsgType, int nErrorID) {
        // No tasks of its own.
    }

    @Override
    public void MainNotifyFun(int msgId, int param1, String param2, int param3, Object param4) {
    }

    @Override
    public void onClickHostNameEdit() {
        middleMenuView.initHostData(LogonController.getInstance().getOnlineHostList());
    }

    @Override
    public void onClickSameHost() {
        // The view has closed the list; the host stays as it is.
    }

    @Override
    public void onClickQrCode() {
        Intent intent = new Intent(this, MfrmAddDeviceController.class);
        intent.putExtra("addFromType", ADD_FROM_TYPE_DEVICE_ID);
        startActivity(intent);
    }

    @Override
    public void onClickRemotePlay() {
        startActivity(new Intent(this, FileManagerController.class));
    }

    @Override
    public void onClickDisConnectAndReconnectAll() {
        if (!playWindows.isEmpty()) {
            // Copied first, because stopAll empties playWindows.
            List<PlayWindow> playing = new ArrayList<>(playWindows);
            stopAll();
            stoppedWindows.addAll(playing);
        } else {
            // Iterates over a copy because the first play clears stoppedWindows; if the split
            // count has dropped since, the oldest replayed windows give way.
            for (PlayWindow w : new ArrayList<>(stoppedWindows)) {
                play(w.host, w.channel);
            }
        }
        // The icon shows whether anything is playing now.
        middleMenuView.setDisConnectAndReconnectImg(!playWindows.isEmpty());
    }

    @Override
    public void onClickViewSplitScreen(View anchor, int height) {
        String[] items = new String[SPLIT_MODES.length];
        for (int i = 0; i < SPLIT_MODES.length; i++) {
            items[i] = String.valueOf(SPLIT_MODES[i]);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.live_split_screen)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSplitMode(SPLIT_MODES[which]);
                    }
                })
                .show();
    }

    private void setSplitMode(int mode) {
        splitMode = mode;
        middleMenuView.setSplitScreenViewImg(mode);
        // The windows beyond the new count stop.
        while (playWindows.size() > mode) {
            stop(playWindows.get(playWindows.size() - 1));
        }
        middleMenuView.setDisConnectAndReconnectImg(!playWindows.isEmpty());
        page = 0;
        // getHost may return null, in which case showPage does nothing.
        showPage(middleMenuView.getHost());
    }

    @Override
    public void onClickLeftRightScreen(Host host, int direction) {
        if (host == null) {
            return;
        }
        // At least 1, so the modulo below never divides by zero.
        int pages = pageCount(host);
        // Wraps around: with 3 pages, direction 1 moves from page 2 to 0, and any other direction
        // moves from 0 to (0 - 1 + 3) % 3 = 2.
        page = direction == 1 ? (page + 1) % pages : (page - 1 + pages) % pages;
        // Stops every window, other hosts included, then plays the page's clickable channels; with
        // splitMode 4, page 1 covers indexes 4 to 7.
        stopAll();
        List<Channel> channels = host.getChannels();
        for (int i = page * splitMode; i < channels.size() && i < (page + 1) * splitMode; i++) {
            if (channels.get(i).isClickEnable()) {
                play(host, channels.get(i));
            }
        }
        middleMenuView.setDisConnectAndReconnectImg(!playWindows.isEmpty());
        showPage(host);
    }

    @Override
    public void onClickCutRight() {
        // Cutting right pages backward (direction 0); cutting left pages forward (direction 1).
        onClickLeftRightScreen(middleMenuView.getHost(), 0);
    }

    @Override
    public void onClickCutLeft() {
        onClickLeftRightScreen(middleMenuView.getHost(), 1);
    }

    @Override
    public void onClickItemsChannelName(Host host, Channel channel) {
        play(host, channel);
        // After play the channel is always playing, so the icon can be set directly.
        middleMenuView.setDisConnectAndReconnectImg(true);
    }

    @Override
    public void longPressChannelBtn(Host host, Channel channel) {
        // A long press plays only channels whose isClickEnable is true.
        if (channel.isClickEnable()) {
            onClickItemsChannelName(host, channel);
        }
    }

    @Override
    public void onMoveUpHostName(Host host, boolean isPlayAll) {
        if (!isPlayAll) {
            // Without play-all, nothing changes.
            return;
        }
        stopAll();
        for (Channel channel : host.getChannels()) {
            // Plays the host's clickable channels in order until all splitMode windows are used.
            if (playWindows.size() == splitMode) {
                break;
            }
            if (channel.isClickEnable()) {
                play(host, channel);
            }
        }
        middleMenuView.setDisConnectAndReconnectImg(!playWindows.isEmpty());
    }

    @Override
    public void onClickHostItem(Host host, boolean isOfflineDownload) {
        page = 0;
        showPage(host);
        // The channels were drawn anew: show again which of them play.
        showPlaying();
    }

    private int pageCount(Host host) {
        // Rounds up: 10 channels with splitMode 4 give (10 + 3) / 4 = 3 pages; 0 channels still
        // give 1.
        return Math.max(1, (host.getChannels().size() + splitMode - 1) / splitMode);
    }

    private void showPage(Host host) {
        if (host != null) {
            // The indicator counts pages from 1.
            middleMenuView.updateCutVideoPlayPop(page + 1, pageCount(host));
        }
    }

    private void play(Host host, Channel channel) {
        for (PlayWindow w : playWindows) {
            // The same host id and channel number means the channel is already playing; nothing
            // changes, and its place in the age order stays.
            if (w.host.getStrId().equals(host.getStrId()) && w.channel.getiNum() == channel.getiNum()) {
                return;
            }
        }
        // All windows busy: the oldest gives way.
        if (playWindows.size() >= splitMode) {
            // With splitMode 4 and windows A, B, C, D, playing E stops A and leaves B, C, D, E.
            stop(playWindows.get(0));
        }
        // Any new play forgets what disconnect-all stopped, so reconnect-all only restores a
        // disconnect that no play has followed.
        stoppedWindows.clear();
        playWindows.add(new PlayWindow(host, channel));
        middleMenuView.setChannelViewState(host, channel, true);
    }

    private void stop(PlayWindow w) {
        // PlayWindow does not override equals, so this removes that exact window object.
        playWindows.remove(w);
        middleMenuView.setChannelViewState(w.host, w.channel, false);
    }

    private void stopAll() {
        while (!playWindows.isEmpty()) {
            stop(playWindows.get(0));
        }
    }

    private void showPlaying() {
        for (PlayWindow w : playWindows) {
            middleMenuView.setChannelViewState(w.host, w.channel, true);
        }
    }

    /** A window of the split screen: the channel it plays. */
    private static class PlayWindow {
        final Host host;
        final Channel channel;

        PlayWindow(Host host, Channel channel) {
            this.host = host;
            this.channel = channel;
        }
    }

    /** Messages to the live view from other screens (see getMaictivyHandler). */
    @SuppressLint("HandlerLeak")
    private class MainActivityHandler extends Handler {
        MainActivityHandler() {
            // Bound to the main looper, so messages sent from any thread are handled on the UI
            // thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The next host of a forced walk (only flagged hosts reach it): its upgrade starts at once.
                case AppMacro.MAINACTIVY_MESSAGE_VERSION_YES:
                    // msg.obj must be a DeviceVersion whose device id names a known host.
                    startDeviceVersion(LogonController.getInstance().getHostById(((DeviceVersion) msg.obj).getDeviceId()));
                    break;
                default:
                    break;
            }
        }
    }
}
