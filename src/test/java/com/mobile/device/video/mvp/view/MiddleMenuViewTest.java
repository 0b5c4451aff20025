/*
 * Robolectric tests for the live view's middle menu. Each test starts MainActivity after resetting
 * BusinessController and takes the menu view from the activity's layout. The channel display style
 * is written to shared preferences, the view is told to reread it, and the main looper is idled so
 * posted redraws run before the grid is inspected. Helpers build online hosts with a chosen device
 * type and one channel per given status, and walk view trees to collect texts or count views of a
 * class. The tests cover grid contents per style, null channel entries, when a channel is
 * clickable, pull-down visibility and the fade of the pull image while dragging.
 */
package com.mobile.device.video.mvp.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.common.macro.Enum.DevType;
import com.mobile.common.util.LocalSettingSaveUtils;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;
import com.urmet.neius.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** MiddleMenuView's rules, in the live view (which opens on the stand-in's first host, the NVR). */
@RunWith(RobolectricTestRunner.class)
public class MiddleMenuViewTest {
    private MainActivity activity;
    private MiddleMenuView view;

    @Before
    public void setUp() {
        // The reset runs before the activity is built, so the activity starts from the state reset
        // leaves and not from one left by an earlier test.
        BusinessController.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = activity.findViewById(R.id.main_middle_menu);
    }

    @Test
    public void channelStyleSwitch_redrawsNumbersNamesThumbnails() {
        // In style 0 each cell is expected to show the channel's zero-based number plus one, so
        // iNum 0 shows "1".
        List<String> numbers = new ArrayList<>();
        for (Channel c : view.getHost().getChannels()) {
            numbers.add(String.valueOf(c.getiNum() + 1));
        }
        setStyle(0);
        // The whole text list must equal the numbers, so style 0 shows no captions.
        assertEquals(numbers, texts(grid()));
        setStyle(1);
        assertEquals("[Gate, Yard, Hall, Stairs, Office, Store, Roof, Back]", texts(grid()).toString());
        // Style 1 shows captions with no images in the grid, while style 2 below shows the same
        // eight captions with one ImageView each.
        assertEquals(0, count(grid(), ImageView.class));
        setStyle(2);
        assertEquals("[Gate, Yard, Hall, Stairs, Office, Store, Roof, Back]", texts(grid()).toString());
        assertEquals(8, count(grid(), ImageView.class));
    }

    @Test
    public void nullChannelEntrySkipped_nullChannelListDrawsNothing_inEveryStyle() {
        // With statuses 1 and 1 and a null inserted at index 1, the list becomes [c0, null, c1],
        // so index 2 is the second real channel.
        Host h = host("N", 0, 1, 1);
        h.getChannels().add(1, null);
        for (int style = 0; style < 3; style++) {
            // Clicking is cleared before each refresh, so the assertion proves that this style's
            // redraw reached the channel after the null entry and enabled it again.
            h.getChannels().get(2).setClickEnable(false);
            setStyle(style);
            view.refreshHost(h);
            assertTrue("style " + style, h.getChannels().get(2).isClickEnable());
        }
        // A null channel list makes resetChannelList return false instead of drawing.
        h.setChannels(null);
        assertFalse(view.resetChannelList());
    }

    @Test
    public void channelOnline_needsOwnStatusOnNetVideoServer_hostStatusElsewhere() {
        // On a NetVideoServer, channel 1 has status 0 and stays unclickable even though the helper
        // marks the host online. On the recorder (type 0) with the same statuses, the host's
        // online flag makes it clickable.
        Host nvs = host("N", DevType.NetVideoServer.getValue(), 1, 0);
        view.refreshHost(nvs);
        assertFalse(nvs.getChannels().get(1).isClickEnable());
        Host recorder = host("R", 0, 1, 0);
        view.refreshHost(recorder);
        assertTrue(recorder.getChannels().get(1).isClickEnable());
    }

    @Test
    public void pull_onlyWithTwoChannelsOneOnline_notOnIpCamera() {
        int nvs = DevType.NetVideoServer.getValue();
        // Only host C shows the pull image: two channels with one online. A has a single channel,
        // B has two channels with none online, and D is an IP camera even though both of its
        // channels are online.
        Object[][] cases = {{host("C", nvs, 0, 1), View.VISIBLE}, {host("A", nvs, 1), View.GONE},
                {host("B", nvs, 0, 0), View.GONE}, {host("D", DevType.IpCamera.getValue(), 1, 1), View.GONE}};
        for (Object[] c : cases) {
            view.refreshHost((Host) c[0]);
            // The host id is the failure message, so a failing assertion names its case.
            assertEquals(((Host) c[0]).getStrId(), c[1], activity.findViewById(R.id.img_pull_down).getVisibility());
        }
    }

    @Test
    public void pullDown_fadesPullImageByDistance_andOpensCutView() {
        // The alpha drops as the drag distance grows: 5 keeps 250, 20 gives 150 and 60 reaches 0.
        assertEquals(250, view.getImgAlpha(5));
        assertEquals(150, view.getImgAlpha(20));
        assertEquals(0, view.getImgAlpha(60));
        ImageView pullImg = activity.findViewById(R.id.img_pull_down);
        View scroll = activity.findViewById(R.id.ll_video_scrollView);
        int[] xy = new int[2];
        scroll.getLocationInWindow(xy);
        // The touch point is 20 pixels inside the scroll view's window position, so events sent
        // from the root view land on it.
        float x = xy[0] + 20;
        float y = xy[1] + 20;
        long t = SystemClock.uptimeMillis();
        View root = scroll.getRootView();
        // Sending events through the root view lets them take the normal dispatch path through the
        // parents to the scroll view.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each move is measured from the down point, so the last move leaves a drag distance of
        // 35.
        for (int dy : new int[]{20, 30, 35}) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        }
        shadowOf(getMainLooper()).idle();
        // A drag of 35 gives 250 - 35 * 5 = 75.
        assertEquals(250 - 35 * 5, pullImg.getImageAlpha());
        // A jump to 400 pixels and a release are followed by 500 ms of looper time, so delayed
        // work can finish. The image is then fully faded and the cut view is shown.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, x, y + 400, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y + 400, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, pullImg.getImageAlpha());
        assertTrue(view.isShowCutVideoView());
    }

    private void setStyle(int style) {
        // commit writes synchronously, so resetShowChannelName reads the new style right away.
        activity.getSharedPreferences(LocalSettingSaveUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(LocalSettingSaveUtils.KEY_CHANNEL_STYLE, style).commit();
        view.resetShowChannelName();
        shadowOf(getMainLooper()).idle();
    }

    private ViewGroup grid() {
        return activity.findViewById(R.id.ll_video_channellist);
    }

    /**
     * Builds an online host whose channel i has iNum i, caption "c" + i and status[i]. With no
     * statuses the host has no channels.
     */
    private static Host host(String id, int devType, int... status) {
        Host h = new Host();
        h.setStrId(id);
        h.setStrCaption(id);
        h.setIsOnline(1);
        h.setiDevTypeId(devType);
        for (int i = 0; i < status.length; i++) {
            Channel c = new Channel();
            c.setiNum(i);
            c.setStrCaption("c" + i);
            c.setStatus(status[i]);
            h.getChannels().add(c);
        }
        return h;
    }

    /**
     * Collects texts depth-first in child order, with each TextView's text placed before the texts
     * of its children.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /**
     * Counts the root as well as every descendant that is an instance of the type.
     */
    private static int count(View v, Class<?> type) {
        int n = type.isInstance(v) ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += count(((ViewGroup) v).getChildAt(i), type);
        }
        return n;
    }
}
