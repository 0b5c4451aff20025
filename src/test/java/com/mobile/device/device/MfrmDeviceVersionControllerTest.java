/*
 * Tests MfrmDeviceVersionController's firmware upgrade: a plain upgrade started by tapping, forced
 * upgrades launched by MainActivity, and two error paths. Before each test, BusinessController is
 * reset and a MainActivity is set up; that launch is what issues the forced-upgrade intents.
 * pollToEnd reaches through reflection to run the private status-poll TimerTask on the test
 * thread, so the upgrade finishes without waiting for its timer period. reportedVersion then asks
 * the device for its version through sdkGetConfigEx, so the result is checked on the device as
 * well as on screen.
 */
package com.mobile.device.device;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mobile.common.po.DeviceVersion;
import com.mobile.common.vo.Host;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.urmet.neius.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class MfrmDeviceVersionControllerTest {
    /**
     * GARAGE runs the plain upgrade and PORCH the immediate-failure case. NVR and GARDEN are the
     * two hosts MainActivity sends to forced upgrade, in that order.
     */
    private static final String NVR = "1000000000000000000001", GARDEN = "1000000000000000000002",
            GARAGE = "1000000000000000000003", PORCH = "1000000000000000000004";
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void setUp() {
        BusinessController.reset();
        // Running MainActivity's full setup is what lets it start the first forced-upgrade screen,
        // which a later test reads.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
    }

    @Test
    public void plainUpgrade_runsTo100_refusesBack_deviceHoldsNewVersion() throws Exception {
        MfrmDeviceVersionController c = start(plain(GARAGE, "1.1.0"));
        assertEquals("1.0.0", text(c, R.id.txt_device_version_cur));
        assertEquals("1.1.0", text(c, R.id.txt_device_version_new));
        c.findViewById(R.id.btn_device_version_update).performClick();
        // Delivers the posted reply to the upgrade request, after which the progress panel is
        // visible.
        idle();
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_device_version_progress).getVisibility());
        // Back is refused while the upgrade runs: it shows a toast and the screen stays open.
        c.findViewById(R.id.txt_device_version_back).performClick();
        assertEquals("The device is upgrading, please wait", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());

        pollToEnd(c);
        assertEquals("100%", text(c, R.id.txt_device_version_percent));
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_device_version_success).getVisibility());
        // Reads the version from the device, not from the screen.
        assertEquals("1.1.0", reportedVersion(GARAGE));
        c.findViewById(R.id.btn_device_version_success).performClick();
        assertTrue(c.isFinishing());
    }

    @Test
    public void forcedMode_fromMainActivity_upgradesBothFlaggedHostsWithNoTap() throws Exception {
        // The intent MainActivity started during setUp.
        Intent first = shadowOf(main).getNextStartedActivity();
        assertEquals(NVR, ((Host) first.getSerializableExtra("Host")).getStrId());
        // As on a device, MainActivity stays stopped behind the upgrade screens.
        mainController.pause().stop();
        MfrmDeviceVersionController c1 = start(first);
        pollToEnd(c1);
        assertEquals("3.2.0", reportedVersion(NVR));

        // The next flagged host reaches MainActivity, which starts its forced upgrade at once.
        Intent second = shadowOf(main).getNextStartedActivity();
        assertEquals(GARDEN, ((Host) second.getSerializableExtra("Host")).getStrId());
        // The second launch carries the forced flag and no confirm dialog appears, so it runs
        // without a tap.
        assertTrue(second.getBooleanExtra("isFouceUpdate", false));
        assertEquals(null, ShadowDialog.getLatestDialog());
        MfrmDeviceVersionController c2 = start(second);
        pollToEnd(c2);
        assertEquals("1.5.0", reportedVersion(GARDEN));
        assertEquals("1.5.0", text(c2, R.id.txt_device_version_new));
        assertEquals("100%", text(c2, R.id.txt_device_version_percent));
        assertEquals(View.VISIBLE, c2.findViewById(R.id.ll_device_version_success).getVisibility());
        // After the two flagged hosts, MainActivity starts nothing further.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void errors_notLoggedInAndRejectedUpgrade() throws Exception {
        MfrmDeviceVersionController c = start(plain(PORCH, "1.5.0"));
        c.findViewById(R.id.btn_device_version_update).performClick();
        // PORCH fails at once with a toast, and the screen closes.
        assertEquals("Cannot get the device information", ShadowToast.getTextOfLatestToast());
        assertTrue(c.isFinishing());

        c = start(plain(GARAGE, "1.1.0"));
        c.findViewById(R.id.btn_device_version_update).performClick();
        // The device drops the login before it takes the request.
        Host garage = LogonController.getInstance().getHostById(GARAGE);
        // Changing the stored password and re-adding the host drops the login after the tap but
        // before idle() delivers the request.
        garage.setStrPassword("wrong");
        LogonController.getInstance().addHost(garage);
        idle();
        assertEquals("Upgrade failed(" + BusinessController.ERR_NOT_LOGGED_IN + ")", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, c.findViewById(R.id.ll_device_version_progress).getVisibility());
    }

    private Intent plain(String hostId, String newVersion) {
        DeviceVersion cur = new DeviceVersion(), latest = new DeviceVersion();
        // GARAGE reports 1.0.0 as its current version; every other host reports 1.4.0.
        cur.setVersion(hostId.equals(GARAGE) ? "1.0.0" : "1.4.0");
        latest.setVersion(newVersion);
        return new Intent(main, MfrmDeviceVersionController.class)
                .putExtra("Host", LogonController.getInstance().getHostById(hostId))
                .putExtra("curVersion", cur).putExtra("latestVersion", latest);
    }

    private static MfrmDeviceVersionController start(Intent intent) {
        MfrmDeviceVersionController c = Robolectric.buildActivity(MfrmDeviceVersionController.class, intent).setup().get();
        // Runs messages posted during creation before the caller inspects the screen.
        idle();
        return c;
    }

    /**
     * Lets the Timer thread's first status poll be posted, then runs the poll task on this thread
     * (instead of its 10 s period) until the device reports 100 and the screen stops the timer.
     */
    private static void pollToEnd(MfrmDeviceVersionController c) throws Exception {
        // Waits up to about one second (200 × 5 ms) for the Timer thread's first run to raise
        // getUpdateStatusTimeCount. It then sleeps 20 ms so that run's post lands before idle().
        for (int i = 0; i < 200 && (int) field(c, "getUpdateStatusTimeCount") < 1; i++) {
            Thread.sleep(5);
        }
        Thread.sleep(20);
        idle();
        // At most 10 manual polls, each followed by idle() to deliver the status reply. When the
        // device reports 100, the screen nulls its timer and the loop ends.
        for (int i = 0; i < 10 && field(c, "getUpdateStatusTimer") != null; i++) {
            ((TimerTask) field(c, "getUpdateStatudTimerTask")).run();
            idle();
        }
        assertEquals(null, field(c, "getUpdateStatusTimer"));
    }

    private static Object field(Object o, String name) throws Exception {
        // A renamed private field makes this throw NoSuchFieldException.
        Field f = MfrmDeviceVersionController.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The kernel version the device itself reports (config 12). */
    private static String reportedVersion(String hostId) throws Exception {
        // An array lets the lambda store the reply.
        final String[] reply = new String[1];
        int fd = LogonController.getInstance().getLogonFdByConnType(hostId,
                LogonController.getInstance().getHostById(hostId).getiConnType());
        // The callback keeps the raw reply string. startTask and idle() deliver it, and its
        // content.version is then returned.
        long t = BusinessController.getInstance().sdkGetConfigEx(fd, 0, 12, null, (h, msg, a, b) -> reply[0] = msg);
        BusinessController.getInstance().startTask(t);
        idle();
        return new JSONObject(reply[0]).getJSONObject("content").getString("version");
    }

    private static String text(MfrmDeviceVersionController c, int id) {
        return ((TextView) c.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every message currently queued on the main looper.
        shadowOf(getMainLooper()).idle();
    }
}
