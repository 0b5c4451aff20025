/*
 * Drives MfrmAddDeviceController under Robolectric for each add type given by the int
 * "addFromType" extra. Across the tests, 2001 is fed a device ID, 2002 an IP, 2003 a domain, 2006
 * an ID plus stored server preferences, and 2007 DDNS fields. Each test types into the real
 * EditText views and taps save or preview. It then reads back the Host that LogonController lists
 * under the typed caption, the next activity the shadow recorded, and the latest toast or dialog.
 * Captions differ per case so that online() finds the host that case saved.
 */
package com.mobile.device.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.common.macro.AppMacro;
import com.mobile.common.util.AppUtils;
import com.mobile.common.vo.Host;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.LogonController;
import com.urmet.neius.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The add-device screen: each add type's form, its errors, and what reaches the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MfrmAddDeviceControllerTest {
    /**
     * A 22-digit ID that the ID type accepts; the error table shows that a 21-digit ID is refused.
     */
    private static final String ID2 = "1000000000000000000002";

    /**
     * setup() takes the activity through create, start and resume, so the form accepts input
     * straight away.
     */
    private Activity start(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MfrmAddDeviceController.class);
        intent.putExtra("addFromType", type);
        return Robolectric.buildActivity(MfrmAddDeviceController.class, intent).setup().get();
    }

    private static EditText edit(Activity a, int id) {
        return (EditText) a.findViewById(id);
    }

    /** Fills id, caption, user, password (a null leaves the field as it is) and taps save. */
    private static void fill(Activity a, String id, String caption, String user, String pwd) {
        int[] ids = {R.id.edittxt_device_add_productid, R.id.edittxt_device_add_caption,
                R.id.edittxt_device_add_username, R.id.edittxt_device_add_password};
        String[] texts = {id, caption, user, pwd};
        // ids and texts are paired by index, in the order ID, caption, user, password.
        for (int i = 0; i < ids.length; i++) {
            if (texts[i] != null) {
                edit(a, ids[i]).setText(texts[i]);
            }
        }
    }

    private static Host online(String caption) {
        // Linear scan where the first match wins, so a repeated caption would return the earlier
        // host.
        for (Host h : LogonController.getInstance().getOnlineHostList()) {
            if (caption.equals(h.getStrCaption())) {
                return h;
            }
        }
        return null;
    }

    private static Intent next(Activity a) {
        // Each call consumes the recorded intent, so a later call returns the following start or
        // null.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void savesDeviceIdAndReturnsToHostList() {
        Activity a = start(2001);
        assertEquals(View.GONE, a.findViewById(R.id.rl_device_add_port).getVisibility());
        fill(a, ID2, "Front door", "admin", "Admin123");
        a.findViewById(R.id.btn_deviceadd_save).performClick();
        Host h = online("Front door");
        assertEquals(ID2, h.getStrId());
        assertEquals(0, h.getiConnType());
        assertEquals(AppMacro.APP_DEVICE_ID, h.getStrOwnerId());
        Intent back = next(a);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Both flags must be set, so the app returns to an existing MainActivity instead of
        // stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        assertTrue(a.isFinishing());
    }

    @Test
    public void adminWithDefaultPasswordIsWarnedBeforeLeaving() {
        Activity a = start(2002);
        // User "admin" with password "123456" brings up the default-password warning instead of
        // leaving at once.
        fill(a, "192.168.1.65", "Lobby", "admin", "123456");
        a.findViewById(R.id.btn_deviceadd_save).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.user_password_default),
                ((TextView) d.findViewById(R.id.txt_commom_dialog_content)).getText().toString());
        // Nothing starts until the dialog's confirm is tapped.
        assertNull(next(a));
        d.findViewById(R.id.txt_commom_dialog_confirm).performClick();
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void previewOfIpDeviceOpensItsChannels() {
        Activity a = start(2002);
        fill(a, "192.168.1.65", "Lobby IP", "admin", "123456");
        a.findViewById(R.id.btn_deviceadd_preview).performClick();
        Host h = online("Lobby IP");
        assertEquals("192.168.1.65", h.getStrAddress());
        // The port field is never touched here, so 3000 is the port the IP type saves by default.
        assertEquals(3000, h.getiPort());
        assertEquals(1, h.getiConnType());
        assertEquals(0, h.getiSubConnType());
        assertEquals(h.getStrId(), next(a).getStringExtra("previewHostId"));
    }

    @Test
    public void domainActiveModeAndDdnsAccountBuildTheirHosts() {
        Activity a = start(2003);
        fill(a, "garage.ddns.test", "Garage dom", "admin", "Admin123");
        a.findViewById(R.id.btn_deviceadd_save).performClick();
        Host h = online("Garage dom");
        assertEquals("garage.ddns.test", h.getStrAddress());
        assertEquals(3000, h.getiPort());
        assertEquals(0, h.getiSubConnType());

        // commit() writes the active-mode server address, port and username synchronously, before
        // start(2006) reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.ACTIVE_MODE_PREFS, 0).edit()
                .putString(AppUtils.KEY_SERVER_IP, "10.1.2.3").putInt(AppUtils.KEY_SERVER_PORT, 6003)
                .putString(AppUtils.KEY_SERVER_USERNAME, "dir").commit();
        a = start(2006);
        fill(a, ID2, "Active cam", "admin", "Admin123");
        a.findViewById(R.id.btn_deviceadd_save).performClick();
        h = online("Active cam");
        // For this type the typed ID is stored as the QR code, while address, port and server
        // username come from the preferences.
        assertEquals(ID2, h.getStrQrcode());
        assertEquals("10.1.2.3", h.getStrAddress());
        assertEquals(6003, h.getiPort());
        assertEquals("dir", h.getStrServerUsername());
        // The sub connection type tells the hosts apart: 0 for the plain domain host, 1 for active
        // mode, 2 for DDNS.
        assertEquals(1, h.getiSubConnType());

        a = start(2007);
        assertEquals(View.GONE, a.findViewById(R.id.rl_ip).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_ddns_domain_name_parent).getVisibility());
        // A null ID leaves the ID field alone; the DDNS form takes its address from the domain
        // field instead.
        fill(a, null, "Ddns cam", "admin", "Admin123");
        edit(a, R.id.edittxt_device_ddns_username).setText("me");
        edit(a, R.id.edittxt_device_ddns_password).setText("Secret99");
        edit(a, R.id.edittxt_device_ddns_domain_name).setText("garage.ddns.test");
        a.findViewById(R.id.btn_deviceadd_save).performClick();
        h = online("Ddns cam");
        assertEquals("me", h.getStrServerUsername());
        assertEquals("Secret99", h.getStrServerPassword());
        assertEquals(2, h.getiSubConnType());
    }

    @Test
    public void eachBadInputShowsItsMessageAndSavesNothing() {
        // Each row holds the add type, ID, caption, user, password, port (null leaves the advanced
        // panel closed) and the expected toast string.
        Object[][] cases = {
                {2001, ID2, "", "admin", "Admin123", null, R.string.device_input_can_not_be_empty},
                {2001, "100000000000000000000", "X", "admin", "Admin123", null, R.string.device_enter_correct_id},
                {2002, "192.168.1.256", "X", "admin", "Admin123", null, R.string.device_enter_correct_ip},
                {2003, "192.168.1.64", "X", "admin", "Admin123", null, R.string.device_enter_correct_domain},
                {2002, "192.168.1.65", "X", "admin", "Admin123", "65536", R.string.device_valuecheck},
                {2002, "192.168.1.65", "X", "admin", "Admin123", "0", R.string.device_valuecheck},
                {2001, ID2, "X", "ad min", "Admin123", null, R.string.device_remotesetting_edittext_username},
                {2001, ID2, "X", "admin", "Admin 123", null, R.string.device_remotesetting_edittext_password},
        };
        // Comparing the host count before and after proves that none of the failing cases saved a
        // host.
        int before = LogonController.getInstance().getOnlineHostList().size();
        for (Object[] c : cases) {
            // Clearing old toasts makes the check below see only this case's message.
            ShadowToast.reset();
            Activity a = start((Integer) c[0]);
            fill(a, (String) c[1], (String) c[2], (String) c[3], (String) c[4]);
            if (c[5] != null) {
                // The port field lives in the advanced panel, which opens on this tap. Both 65536
                // and 0 are refused.
                a.findViewById(R.id.txt_advanced_parameter).performClick();
                assertEquals(View.VISIBLE, a.findViewById(R.id.rl_advanced_parameter).getVisibility());
                edit(a, R.id.edittxt_device_add_port).setText((String) c[5]);
            }
            a.findViewById(R.id.btn_deviceadd_save).performClick();
            assertEquals(a.getString((Integer) c[6]), ShadowToast.getTextOfLatestToast());
            assertNull(next(a));
        }
        assertEquals(before, LogonController.getInstance().getOnlineHostList().size());
    }

    @Test
    public void autoSearchFillsTheForm() {
        Activity a = start(2002);
        a.findViewById(R.id.rl_select_auto_search).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        android.widget.ListView list = ((android.support.v7.app.AlertDialog) d).getListView();
        // Picks position 1 of the search results; the asserted values are what that row fills into
        // the form.
        list.performItemClick(null, 1, 1);
        assertEquals("192.168.1.65", edit(a, R.id.edittxt_device_add_productid).getText().toString());
        assertEquals("Lobby", edit(a, R.id.edittxt_device_add_caption).getText().toString());
        assertEquals("admin", edit(a, R.id.edittxt_device_add_username).getText().toString());
    }

    @Test
    public void captionIsCutAt32CharsWithoutSplittingASurrogatePair() {
        EditText caption = edit(start(2001), R.id.edittxt_device_add_caption);
        // Thirty 'a' characters.
        String a30 = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
        caption.setText(a30 + "bcdef");
        // 30 + 5 = 35 characters are cut to the first 32, which ends in "bc".
        assertEquals(a30 + "bc", caption.getText().toString());
        caption.getText().append("x");
        // Appending at the limit is refused, so the length stays 32.
        assertEquals(32, caption.length());
        caption.setText(a30 + "b\uD83D\uDE00");
        // "b" is character 31, and the emoji pair would take positions 32 and 33. Keeping half of
        // the pair is not allowed, so both are dropped and 31 characters remain.
        assertEquals(a30 + "b", caption.getText().toString());
    }

    @Test
    public void strengthLabelFollowsThePasswordCode() {
        Activity a = start(2001);
        EditText pwd = edit(a, R.id.edittxt_device_add_password);
        TextView label = (TextView) a.findViewById(R.id.txt_password_lv);
        // Codes 3001, 3002 and 1001 all show as weak in red; 1002 shows as medium in yellow; 1003
        // shows as strong in blue.
        Object[][] cases = {
                {"123456", R.string.strength_status_weak, R.color.red},        // 3001
                {"ab1", R.string.strength_status_weak, R.color.red},           // 3002
                {"qwerty", R.string.strength_status_weak, R.color.red},        // 1001
                {"qwerty12", R.string.strength_status_medium, R.color.password_yellow},
                {"Qwerty12", R.string.strength_status_strong, R.color.password_blue},
        };
        for (Object[] c : cases) {
            pwd.setText((String) c[0]);
            assertEquals(View.VISIBLE, label.getVisibility());
            assertEquals(a.getString((Integer) c[1]), label.getText().toString());
            assertEquals(a.getResources().getColor((Integer) c[2]), label.getCurrentTextColor());
        }
        pwd.setText("");
        // Clearing the password hides the label entirely.
        assertEquals(View.GONE, label.getVisibility());
    }
}
