/*
 * Runs a two-step account form: a tap asks the account server for a verification code, and the
 * codeId from that reply is later sent with the typed code and password as a register request when
 * title is 0, or as a reset-password request otherwise. Both requests share messageCallBack, and
 * the reply comes back in MessageNotify. MessageNotify tells the two replies apart by comparing
 * the handle with getCodeFd and submitFd. A successful code reply reveals the password block and
 * starts a one-second countdown on countDownHandler. A successful submit shows a toast and
 * finishes the screen. onDestroy cancels the countdown and stops both tasks.
 */
package com.mobile.mainframe.userLogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.mobile.common.base.BaseController;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.device.remotesetting.smartcamera.CommomDialog;
import com.mobile.wiget.business.AccountServer;
import com.mobile.wiget.business.BusinessController;
import com.urmet.neius.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Register (title 0) and find-password (title 1) screen: hosts UserGetCodeView and sends its
 * requests to the account server. Intent extras: "title" (int), "account" (String, optional).
 */
public class UserGetCodeController extends BaseController implements UserGetCodeView.MfrmRegisterViewDelegate {
    /**
     * Length of the lock before a new code can be requested. countDown is set one above this
     * because countDownTask decrements before it shows anything.
     */
    private static final int COUNT_DOWN_SECONDS = 60;

    private UserGetCodeView userGetCodeView;
    private int title;
    private String account;
    private String codeId;
    /**
     * Handles returned by AccountServer, starting at -1 before any request. MessageNotify uses
     * them to tell which request a reply belongs to.
     */
    private long getCodeFd = -1, submitFd = -1;
    /**
     * Seconds left in the lock. MessageNotify resets it, and only countDownTask counts it down.
     */
    private int countDown;
    private final Handler countDownHandler = new Handler();
    /**
     * MessageNotify runs this once directly, and it then reposts itself every 1000 ms while
     * countDown stays above 0. Starting from 61, the button shows 60, 59 ... 1 as disabled, and
     * the 61st run brings countDown to 0 and restores the normal text.
     */
    private final Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            countDown--;
            if (countDown > 0) {
                userGetCodeView.updateValicateCode(getString(R.string.user_get_code_count_down, countDown), true);
                countDownHandler.postDelayed(this, 1000);
            } else {
                userGetCodeView.updateValicateCode(getString(R.string.res_register_get_code), false);
            }
        }
    };

    @Override
    protected void getBundleData() {
        Intent intent = getIntent();
        // A missing "title" extra falls back to 0, the register mode.
        title = intent.getIntExtra("title", 0);
        account = intent.getStringExtra("account");
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_get_code_controller);
        userGetCodeView = (UserGetCodeView) findViewById(R.id.user_get_code_view);
        userGetCodeView.setDelegate(this);
        userGetCodeView.setTitle(title);
        // The password block shows once a code has been sent.
        userGetCodeView.showRegisterDetail(false);
        // The account field is filled only when the caller passed one.
        if (account != null) {
            userGetCodeView.initValues(account);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick keeps countDownTask from touching the view after destruction.
        // Stopping both tasks covers requests still in flight.
        countDownHandler.removeCallbacks(countDownTask);
        BusinessController.getInstance().stopTask(getCodeFd);
        BusinessController.getInstance().stopTask(submitFd);
        super.onDestroy();
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickGetValicateCode(String phoneNumOrEmail) {
        // Any earlier code request is stopped first. Its handle is then overwritten, so a late
        // reply to it no longer matches in MessageNotify.
        BusinessController.getInstance().stopTask(getCodeFd);
        getCodeFd = AccountServer.getInstance().getValicateCode(phoneNumOrEmail, messageCallBack);
        startTask(getCodeFd);
    }

    @Override
    public void onClickRegister(String phoneNumOrEmail, String valicateCode) {
        BusinessController.getInstance().stopTask(submitFd);
        // The password is read from the view at submit time. codeId is whatever the last
        // successful code reply stored, and stays null if none has arrived.
        String password = userGetCodeView.getRegistUserPassword();
        if (title == 0) {
            submitFd = AccountServer.getInstance().register(phoneNumOrEmail, codeId, valicateCode, password, messageCallBack);
        } else {
            submitFd = AccountServer.getInstance().resetPassword(phoneNumOrEmail, codeId, valicateCode, password, messageCallBack);
        }
        startTask(submitFd);
    }

    /**
     * A handle of 0 or below means no task was created, and a nonzero startTask result means it
     * could not start. In both cases only a toast appears, and the progress bar stays hidden.
     */
    private void startTask(long fd) {
        if (fd <= 0 || BusinessController.getInstance().startTask(fd) != 0) {
            T.showShort(this, R.string.user_request_failed);
            return;
        }
        userGetCodeView.circleProgressBarView.showProgressBar();
    }

    @Override
    public boolean valicateCodeIdIsEmpty() {
        // True while no successful code reply has stored a codeId (null or empty).
        return TextUtils.isEmpty(codeId);
    }

    @Override
    public void onClickAgreement(int index) {
        CommomDialog dialog = new CommomDialog(this, R.style.dialog);
        dialog.show();
        dialog.setNegativeButtonShow(false);
        dialog.isShowTitleInfo(false);
        // Index 0 selects the terms-of-use text; any other index selects the privacy text.
        dialog.setTitle(getString(index == 0 ? R.string.user_terms_of_use_text : R.string.user_privacy_text));
    }

    @Override
    public void MessageNotify(long handle, String strMsg, int nMsgType, int nErrorID) {
        // Replies to other handles, including a superseded code request, are dropped before the
        // progress bar is touched.
        if (handle != getCodeFd && handle != submitFd) {
            return;
        }
        userGetCodeView.circleProgressBarView.hideProgressBar();
        int ret;
        JSONObject content;
        // The reply must be JSON with an integer "ret". A parse failure or a missing "ret" ends in
        // the generic failure toast.
        try {
            JSONObject json = new JSONObject(strMsg);
            ret = json.getInt("ret");
            content = json.optJSONObject("content");
        } catch (JSONException e) {
            L.e("MessageNotify " + e);
            T.showShort(this, R.string.user_request_failed);
            return;
        }
        // A nonzero ret stops here; refusalText picks the message, and the form stays as it is.
        if (ret != 0) {
            T.showShort(this, refusalText(ret));
            return;
        }
        if (handle == getCodeFd) {
            codeId = content.optString("codeId");
            userGetCodeView.showRegisterDetail(true);
            // The pending tick is removed before restarting, so that two chains never decrement
            // the same countDown.
            countDownHandler.removeCallbacks(countDownTask);
            countDown = COUNT_DOWN_SECONDS + 1;
            countDownTask.run();
        } else {
            T.showShort(this, title == 0 ? R.string.user_register_success : R.string.user_find_password_success);
            finish();
        }
    }

    /**
     * Maps three known server error codes to specific messages; any other nonzero code gets the
     * generic failure text.
     */
    private int refusalText(int ret) {
        switch (ret) {
            case AccountServer.ERR_ACCOUNT_EXISTS:
                return R.string.user_account_exists;
            case AccountServer.ERR_NO_SUCH_ACCOUNT:
                return R.string.user_account_not_exist;
            case AccountServer.ERR_WRONG_CODE:
                return R.string.user_code_wrong;
            default:
                return R.string.user_request_failed;
        }
    }

    @Override
    public void MainNotifyFun(int msgId, int param1, String param2, int param3, Object param4) {

    }
}
