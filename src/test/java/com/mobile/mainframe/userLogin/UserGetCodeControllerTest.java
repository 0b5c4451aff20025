/*
 * Exercises UserGetCodeController, the screen that requests a verification code and then either
 * registers an account or sets a new password, against AccountServer. start opens the screen: its
 * "title" extra picks the mode, and its "account" extra supplies the account, so later steps need
 * not type it. AccountServer writes each code it makes to the log under its TAG, so sentCode reads
 * the code back from ShadowLog, and the count of log lines shows whether a code request reached
 * the server. Within a test AccountServer is one instance, so a password stored early stays for
 * the later steps. Messages are read from toasts, from the newest window (shownMessage) and from
 * the latest dialog.
 */
package com.mobile.mainframe.userLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.mobile.common.vo.AreaConfig;
import com.mobile.mainframe.main.AreaUtils;
import com.mobile.wiget.business.AccountServer;
import com.urmet.neius.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Register and find password through UserGetCodeController and the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserGetCodeControllerTest {

    @Test
    public void registerWithCodeThenResetPassword() {
        String mail = "anna.reg@example.com";
        // Mode 0 with no account opens registration with an empty account field.
        Activity a = start(0, null);
        // the clear icons show only while their field has text
        assertEquals(View.GONE, a.findViewById(R.id.img_register_phone_num_clear).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.img_register_valicate_code_clear).getVisibility());
        // setText notifies the field's text watchers without any idling, and that alone is enough
        // to show the clear icon here.
        type(a, R.id.edt_register_phone_num, mail);
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_register_phone_num_clear).getVisibility());
        // The section with the code and password fields stays INVISIBLE until a code has been
        // requested.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_register_detail).getVisibility());
        click(a, R.id.ll_register_get_valicate_code);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_register_detail).getVisibility());
        // 60-second countdown holds the button, then frees it.
        View getCode = a.findViewById(R.id.ll_register_get_valicate_code);
        // The countdown starts at 60s. After 58 simulated seconds the label reads 1 to 3 seconds,
        // a range that allows for tick timing, and after 62 in all the button is free again.
        assertEquals("60s", text(a, R.id.text_register_get_valicate_code));
        assertFalse(getCode.isClickable());
        idle(58);
        assertTrue(text(a, R.id.text_register_get_valicate_code).matches("[1-3]s"));
        assertFalse(getCode.isClickable());
        idle(4);
        assertEquals(a.getString(R.string.res_register_get_code), text(a, R.id.text_register_get_valicate_code));
        assertTrue(getCode.isClickable());

        // sentCode takes the newest log line, so it must run after the request that made the code.
        fill(a, sentCode(), "Secret123", "Secret123");
        tickAgreements(a);
        // This check passes only after the form is filled and both agreements are ticked.
        assertTrue(a.findViewById(R.id.text_register).isClickable());
        click(a, R.id.text_register);
        assertEquals(a.getString(R.string.user_register_success), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The stored password equals the typed one, which shows the register request reached the
        // server and succeeded.
        assertEquals("Secret123", AccountServer.getInstance().getPassword(mail));

        // The server refuses a second account of that name; the screen stays.
        a = start(0, mail);
        click(a, R.id.ll_register_get_valicate_code);
        fill(a, sentCode(), "Other456", "Other456");
        tickAgreements(a);
        click(a, R.id.text_register);
        assertEquals(a.getString(R.string.user_account_exists), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Find password: a wrong code is refused, the right one sets the new password.
        a = start(1, mail);
        assertEquals(a.getString(R.string.register_find_password), text(a, R.id.txt_register_title));
        click(a, R.id.ll_register_get_valicate_code);
        String code = sentCode();
        // The wrong code is chosen to differ from the sent one on every run: if the sent code is
        // 000000, the test uses 111111.
        fill(a, code.equals("000000") ? "111111" : "000000", "NewPass789", "NewPass789");
        // The button is clickable here even though no agreements were ticked in this mode.
        assertTrue(a.findViewById(R.id.text_register).isClickable());
        click(a, R.id.text_register);
        assertEquals(a.getString(R.string.user_code_wrong), ShadowToast.getTextOfLatestToast());
        // The server removes a code only after a successful set, so the same code still works
        // after the wrong attempt.
        fill(a, code, "NewPass789", "NewPass789");
        click(a, R.id.text_register);
        assertEquals(a.getString(R.string.user_find_password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals("NewPass789", AccountServer.getInstance().getPassword(mail));
    }

    @Test
    public void formRefusalsReachNoServer() {
        String mail = "bob.reg@example.com";
        Activity a = start(0, null);
        // The screen's e-mail check refuses this address, and the error shows in a new window; the
        // empty log shows no code request went out.
        type(a, R.id.edt_register_phone_num, "bob.reg@example");
        click(a, R.id.ll_register_get_valicate_code);
        assertEquals(a.getString(R.string.login_email_error), shownMessage());
        assertTrue(ShadowLog.getLogsForTag(AccountServer.TAG).isEmpty());

        type(a, R.id.edt_register_phone_num, mail);
        // No code has been requested at this point, so after the agreements are ticked the click
        // is refused with the code error message.
        fill(a, "123456", "Secret123", "Secret123");
        // Agreements unticked: the button is disabled, and a click is refused.
        assertFalse(a.findViewById(R.id.text_register).isClickable());
        click(a, R.id.text_register);
        assertEquals(a.getString(R.string.register_have_read_unselect), ShadowToast.getTextOfLatestToast());
        tickAgreements(a);
        click(a, R.id.text_register);
        assertEquals(a.getString(R.string.local_setting_cloud_sync_get_valicate_code_error), shownMessage());

        click(a, R.id.ll_register_get_valicate_code);
        String code = sentCode();
        // A mismatched confirmation is refused first; "secretpass", typed twice to match, is then
        // refused with the password error. Neither attempt stores a password.
        fill(a, code, "Secret123", "Secret124");
        click(a, R.id.text_register);
        assertEquals(a.getString(R.string.set_password_no_equal), shownMessage());
        fill(a, code, "secretpass", "secretpass");
        click(a, R.id.text_register);
        assertEquals(a.getString(R.string.set_password_error), shownMessage());
        assertNull(AccountServer.getInstance().getPassword(mail));
        assertFalse(a.isFinishing());

        // In the China area the account is a mobile number.
        AreaConfig cn = new AreaConfig();
        cn.setType(AreaUtils.AREA_CHINA);
        cn.setDomain(AreaUtils.SERVER_ADDRESS_CHINA);
        AreaUtils.saveRealSelectAreaConfig(RuntimeEnvironment.getApplication(), cn);
        a = start(0, null);
        // The log count before the clicks is the baseline: the rejected e-mail leaves it
        // unchanged, and the mobile number adds exactly one code request.
        int sent = ShadowLog.getLogsForTag(AccountServer.TAG).size();
        type(a, R.id.edt_register_phone_num, mail);
        click(a, R.id.ll_register_get_valicate_code);
        assertEquals(a.getString(R.string.login_phone_num_error), shownMessage());
        assertEquals(sent, ShadowLog.getLogsForTag(AccountServer.TAG).size());
        type(a, R.id.edt_register_phone_num, "13812345678");
        click(a, R.id.ll_register_get_valicate_code);
        assertEquals(sent + 1, ShadowLog.getLogsForTag(AccountServer.TAG).size());
    }

    @Test
    public void agreementLinksShowTheirTextsAndBackCloses() {
        Activity a = start(0, null);
        // Each link opens a dialog whose content view holds the agreement text, and that dialog is
        // dismissed before the next link is clicked.
        click(a, R.id.text_register_team_of_use);
        assertEquals(a.getString(R.string.user_terms_of_use_text), dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        click(a, R.id.text_register_privacy);
        assertEquals(a.getString(R.string.user_privacy_text), dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        click(a, R.id.img_register_back);
        assertTrue(a.isFinishing());
    }

    /**
     * The account extra is added only when the account is non-null, so a null account leaves the
     * field empty.
     */
    private static Activity start(int title, String account) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserGetCodeController.class)
                .putExtra("title", title);
        if (account != null) {
            intent.putExtra("account", account);
        }
        return Robolectric.buildActivity(UserGetCodeController.class, intent).setup().get();
    }

    /**
     * Advances the main looper's clock by whole seconds, running the countdown's delayed ticks.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Server replies arrive through BusinessController.startTask, which posts them to the main
     * looper, so without idle no reply would reach the screen before the asserts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Overwrites all three fields, so each attempt starts from known text whatever earlier
     * attempts left.
     */
    private static void fill(Activity a, String code, String password, String again) {
        type(a, R.id.edt_register_valicate_code, code);
        type(a, R.id.edt_password, password);
        type(a, R.id.edt_password_second, again);
    }

    private static void tickAgreements(Activity a) {
        click(a, R.id.rl_register_team_of_use_select);
        click(a, R.id.rl_register_private_select);
    }

    /** The code the stand-in last "sent": its log line ends with it. */
    private static String sentCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AccountServer.TAG);
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.lastIndexOf(' ') + 1);
    }

    /** Text of the newest window (ShowMessage's bubble). */
    private static String shownMessage() {
        // The last entry of the window list is taken as the newest window.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return findText(windows.get(windows.size() - 1));
    }

    private static String dialogText() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_commom_dialog_content);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first TextView text met in depth-first child order, or null when the tree has
     * none, so shownMessage reports the first text of the window.
     */
    private static String findText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = findText(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
