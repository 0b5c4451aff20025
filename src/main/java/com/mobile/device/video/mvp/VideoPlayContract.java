package com.mobile.device.video.mvp;

import android.view.View;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;

/**
 * Contract of the live-view screen and its views.
 */
public interface VideoPlayContract {

    interface Views {

        /**
         * What MiddleMenuView (host selector, channel grid, cut view) asks of its screen.
         */
        interface MiddleMenuDelegate {
            /** Host name tapped while the host list is hidden. */
            void onClickHostNameEdit();

            /** Host name tapped while the host list is shown: the list was closed. */
            void onClickSameHost();

            /** The no-device view was tapped. */
            void onClickQrCode();

            void onClickRemotePlay();

            void onClickDisConnectAndReconnectAll();

            void onClickViewSplitScreen(View anchor, int height);

            /** direction: 1 next page, 0 previous page. */
            void onClickLeftRightScreen(Host host, int direction);

            /** Tap on the cut view's left (previous page) button. */
            void onClickCutRight();

            /** Tap on the cut view's right (next page) button. */
            void onClickCutLeft();

            void onClickItemsChannelName(Host host, Channel channel);

            void longPressChannelBtn(Host host, Channel channel);

            /** A host was chosen in the host list; isPlayAll is true for its "play all" button. */
            void onMoveUpHostName(Host host, boolean isPlayAll);

            /** The view shows the channels of this host. */
            void onClickHostItem(Host host, boolean isOfflineDownload);
        }
    }
}
