/*
 * Drives MainActivity under Robolectric with real clicks and touch events and checks what the
 * screen shows. Picking a host from the pop-up list fills the channel grid, a tap on a channel
 * changes its text color, and an empty devices file brings up the no-device view, whose tap starts
 * the add-device screen. The second test points the "devices.file" system property at a file and
 * then resets BusinessController, whose next getInstance reloads the devices file. resetDevices
 * undoes both around every test. find, tap and press are shared helpers that send input through
 * the window and advance the main looper so posted work runs.
 */
package com.mobile.mainframe.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.device.device.MfrmAddDeviceController;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.urmet.neius.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs both before and after each test, so a file set by one test cannot reach the next, and
     * the next controller instance starts with no tasks or logins.
     */
    @Before
    @After
    public void resetDevices() {
        System.clearProperty("devices.file");
        BusinessController.reset();
    }

    @Test
    public void pickHostFromListAndTapChannel_showsGridAndPlayingChannel() {
        // setup() takes the activity through create, start and resume, so its views exist and take
        // clicks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pickHost(activity, "Garden");
        TextView hostName = activity.findViewById(R.id.et_video_selecthost);
        assertEquals("Garden", hostName.getText().toString());
        // With text null, find returns the captions of every shown TextView, so comparing the list
        // string checks both which channels appear and their order.
        assertEquals("[Garden]", find(activity.findViewById(R.id.ll_video_channellist), null).toString());

        pickHost(activity, "NVR");
        ViewGroup grid = activity.findViewById(R.id.ll_video_channellist);
        assertEquals("[Gate, Yard, Hall, Stairs, Office, Store, Roof, Back]", find(grid, null).toString());
        TextView yard = (TextView) find(grid, "Yard").get(0);
        // Channels start in one color and only the tapped Yard changes, while Gate keeps the first
        // color, so a tap affects its own channel alone.
        assertEquals(0xff525252, yard.getCurrentTextColor());
        tap(yard);
        assertEquals(0xff41d228, yard.getCurrentTextColor());
        assertEquals(0xff525252, ((TextView) find(grid, "Gate").get(0)).getCurrentTextColor());

        // a long press follows the tap's rule: the offline Stairs does not play, Yard goes on
        TextView stairs = (TextView) find(grid, "Stairs").get(0);
        // Stairs starts in a third color, and a 1000 ms press runs past the long-press timeout,
        // yet neither Stairs nor Yard changes afterwards.
        assertEquals(0xffcccccc, stairs.getCurrentTextColor());
        press(stairs, 1000);
        assertEquals(0xffcccccc, stairs.getCurrentTextColor());
        assertEquals(0xff41d228, yard.getCurrentTextColor());
    }

    @Test
    public void noDevice_showsNoDeviceViewWhoseTapOpensAddDevice() throws Exception {
        // Copies stubs/devices.json with only its "devices" array emptied, so any other keys in
        // that file are kept.
        File empty = File.createTempFile("devices", ".json");
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/devices.json").toPath()), "UTF-8"));
        Files.write(empty.toPath(), data.put("devices", new JSONArray()).toString().getBytes("UTF-8"));
        // The property must be set before reset, and the activity built after it, so the reloaded
        // controller reads the empty file.
        System.setProperty("devices.file", empty.getPath());
        BusinessController.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_video_nodevices).getVisibility());
        activity.findViewById(R.id.img_video_nodevices).performClick();
        // Robolectric records the intent instead of launching it, so the test can check its target
        // class and its addFromType extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MfrmAddDeviceController.class.getName(), next.getComponent().getClassName());
        assertEquals(2001, next.getIntExtra("addFromType", 0));
    }

    private static void pickHost(MainActivity activity, String caption) {
        // Opening the list posts work to the main looper, and idle runs it before the list is
        // read.
        activity.findViewById(R.id.et_video_selecthost).performClick();
        shadowOf(getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.ltv_select_hostlist);
        assertTrue(list.isShown());
        // The adapter holds exactly one row more than LogonController's online host list.
        assertEquals(LogonController.getInstance().getOnlineHostList().size(), list.getAdapter().getCount() - 1);
        ((View) ((View) find(list, caption).get(0)).getParent()).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_video_hostlist).getVisibility());
    }

    /** The TextViews under root showing text, or (text null) the texts of all of them. */
    static java.util.List<Object> find(View root, String text) {
        java.util.List<Object> out = new java.util.ArrayList<>();
        if (root instanceof TextView && root.isShown()) {
            String t = ((TextView) root).getText().toString();
            if (text == null) {
                out.add(t);
            } else if (t.equals(text)) {
                out.add(root);
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return out;
    }

    /** A finger's tap on the view, through the window. */
    public static void tap(View view) {
        press(view, 150);
    }

    /** A finger on the view for the given time, through the window. */
    static void press(View view, long millis) {
        // The events aim at the view's center in window coordinates and enter at the root view, so
        // they reach the target by hit testing; a 100 by 60 view at (40, 200) gets (90, 230).
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        float x = xy[0] + view.getWidth() / 2f;
        float y = xy[1] + view.getHeight() / 2f;
        // Both events share down time t, and the UP event time is taken after idling, so it lies
        // millis after t.
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the clock while the finger is down lets a long-press check fire once millis
        // passes its timeout.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // After release, 500 ms more lets the delayed click handling and the UI updates it posts
        // run before the caller asserts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
