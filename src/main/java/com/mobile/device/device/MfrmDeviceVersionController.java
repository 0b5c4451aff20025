/*
 * Runs a device firmware upgrade screen and, in forced mode, walks in turn through online devices
 * that still need a forced upgrade. A forced run reads the device's version, asks for the latest
 * version and then starts the update itself; a normal run shows the versions passed in and waits
 * for the user's update click. Each asynchronous request returns a handle kept in a field, and
 * MessageNotify routes every reply by matching that handle. Once the device accepts the update,
 * one timer animates progress locally while a second polls the device's status until it reports
 * 100 percent or gives up. Back is refused while polling runs, and leaving stops every pending
 * task and timer.
 */
package com.mobile.device.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.mobile.common.base.BaseController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.po.ConfigUpdate;
import com.mobile.common.po.DeviceVersion;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;
import com.urmet.neius.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MfrmDeviceVersionController extends BaseController implements MfrmDeviceVersionView.MfrmDeviceVersionDelegate {
    
    /**
     * View that shows versions, the progress ring and the success state, and reports clicks back
     * through the delegate.
     */
    private MfrmDeviceVersionView mfrmDeviceVersion;
    private Host host;
    /**
     * Version the device reports now; filled from the bundle, or from the device-version reply in
     * forced mode.
     */
    private DeviceVersion curVersion = new DeviceVersion();
    /**
     * Target version; its force flag picks the flow, and its fields feed both the update config
     * and the modify call.
     */
    private DeviceVersion newVersion = new DeviceVersion();
    /**
     * Update config sent to the device, rebuilt from newVersion by copyDeviceInfo before each
     * send.
     */
    private ConfigUpdate configUpdate = new ConfigUpdate();
    /**
     * Task handles for pending requests; -1 means no task, and a reply is handled only if its
     * handle still matches one of these.
     */
    private long updatefd = -1, modifyDeviceVersionfd = -1, getConfigUpdateStatus = -1;
    private long getDeviceVersionfd = -1, getLatestVersionfd = -1;
    private Handler myHandler;
    /**
     * Online host list; checkNextNeedDevice fetches it again before each search, so this copy can
     * be out of date.
     */
    private List<Host> hosts;
    
    /**进度条更新时间毫秒*/
    private final int UPDATE_PROGRESS_TIME = 3000;
    /**
     * Status poll period in milliseconds, ten seconds between device queries.
     */
    private final int GET_UPDATE_STATUS_TIME = 10000;
    /**
     * Message codes for MyHandler: a local progress step, or status polling that timed out.
     */
    private final int UPDATE_PROGRESS = 1, GET_UPDATE_PROGRESS_FAIL = 2;
    /**已更新单调自增时间*/
    private int updateProgressTimeCount = 0, getUpdateStatusTimeCount = 0;
    
    /**进度条定时器*/
    private Timer updateProgressTimer;
    private TimerTask updateProgressTimerTask;
    
    /**获取更新状态定时器*/
    private Timer getUpdateStatusTimer;
    private TimerTask getUpdateStatudTimerTask;

    /**
     * Only the first positive latest-version reply starts the update by itself; later replies are
     * forwarded to MainActivity instead.
     */
    private boolean isFirst = true;
    /**
     * Set from the bundle; like a force flag of 1, it keeps the flow going on to the next device
     * after a success or failure.
     */
    private boolean isFouceUpdate;

    @Override
    protected void onCreateFunc(Bundle icicle) {
        setContentView(R.layout.activity_device_update_controller);
        
        mfrmDeviceVersion= (MfrmDeviceVersionView)findViewById(R.id.deviceVersionMfrm);
        mfrmDeviceVersion.setDelegate(this);
        myHandler = new MyHandler();
        
        // A forced upgrade starts by reading the device's own version, which leads on to the
        // latest-version check and an automatic update; otherwise the bundled versions are shown
        // and nothing runs until the user taps update.
        if(newVersion.getIsUpdateForce() == 1){
        	mfrmDeviceVersion.showProgressVisiable(true);
        	getP2PDeviceType();
        	// Snapshot of online hosts at start.
        	hosts = LogonController.getInstance().getOnlineHostList();
        }else{
        	mfrmDeviceVersion.showVersionInfo(curVersion, newVersion);
            mfrmDeviceVersion.showProgressVisiable(false);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("设备升级");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设备升级");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle == null){
            L.e("bundle == null");
            return;
        }
        // Reads the keys "isFouceUpdate", "Host" and "latestVersion"; a bundle without
        // "latestVersion" would leave newVersion null, and the next line would then throw.
        isFouceUpdate = bundle.getBoolean("isFouceUpdate");
        host = (Host)bundle.getSerializable("Host");
        newVersion = (DeviceVersion)bundle.getSerializable("latestVersion");
        // The current version comes from the bundle only in non-forced mode, since the forced flow
        // asks the device directly.
        if(newVersion.getIsUpdateForce() != 1){
            curVersion = (DeviceVersion)bundle.getSerializable("curVersion");
        }
    }


    
    @Override
    public void MessageNotify(long lFd, String strBuf, int nMsgType, int nErrorID) {
        try {
            // Reply to the update config sent by updateDeviceVersion.
            if (updatefd == lFd) {
                if(mfrmDeviceVersion.circleProgressBarView != null){
                    mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
                }
                if (strBuf == null || "".equals(strBuf)) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                JSONObject json = new JSONObject(strBuf);
                int ret = json.getInt("ret");
                // The device accepted the config, so the progress UI and both timers start before
                // the version record is changed on the server side.
                if (ret == 0) {
                    mfrmDeviceVersion.showProgressVisiable(true);
                    startGetUpdateStatusTimer();
                    startUpdateProgressTimer();
                    // Sends every type and version field of newVersion; if this fails it only
                    // shows a toast, and the timers keep running.
                    modifyDeviceVersionfd = BusinessController.getInstance().modifyDeviceVersionEx(host.getStrId(), newVersion.getDev_type(),
                            newVersion.getVersion(), newVersion.getIeType(), newVersion.getIeVersion(),
                            newVersion.getWgType(), newVersion.getWgVersion(), newVersion.getUiType(), newVersion.getUiVersion(), messageCallBack);
                    if (modifyDeviceVersionfd == -1) {
                        T.showShort(this, getResources().getString(R.string.smart_camera_ext_dev_detail_get_info_fail));
                    }else {
                        if(BusinessController.getInstance().startTask(modifyDeviceVersionfd) != 0){
                            L.e("!startTask");
                        }
                    }
                }else{
                    // Appends BusinessController's last error code in parentheses, e.g. "update
                    // failed(5)".
                    int errcode = BusinessController.getInstance().getLastErrorCode();
                    T.showShort(this, getResources().getString(R.string.device_update_failed) + "(" + errcode + ")");
                }
            }else if(modifyDeviceVersionfd == lFd){
                if(mfrmDeviceVersion.circleProgressBarView != null){
                    mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
                }
                if (strBuf == null || "".equals(strBuf)) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                JSONObject json = new JSONObject(strBuf);
                int ret = json.getInt("ret");
                if(ret == 0){
                    T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_update_start));
                }else {
                    T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_update_failed));
                }
            }else if(getConfigUpdateStatus == lFd){
                if (strBuf == null || "".equals(strBuf)) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                JSONObject json = new JSONObject(strBuf);
                int ret = json.getInt("ret");
                if (ret != 0) {
                    return;
                }
                JSONObject content = json.getJSONObject("content");
                int isNeedUpdate = content.getInt("update");
                int percent = content.getInt("percent");
                
                // Below 100 nothing happens here, because the ring is driven by the local progress
                // timer, not by the device's percent.
                if (percent >= 100) {
                    // Both timers stop first, so getUpdateStatusTimer is null and the back guard
                    // in onClickBack lets later exits through.
                    stopGetUpdateStatusTimer();
                    stopUpdateProgressTimer();

                    mfrmDeviceVersion.updateProgress(100);

                    T.showShort(MfrmDeviceVersionController.this, R.string.device_update_success);

                    // Normal mode shows success; forced mode hands over to the next device that
                    // needs a forced upgrade, or shows success when none remain.
                    if((newVersion.getIsUpdateForce() != 1 )&& !isFouceUpdate ){
                        mfrmDeviceVersion.showUpdateSuccess();
                    }else{//强制升级
                        if(checkNextNeedDevice(true)){
                            mfrmDeviceVersion.showProgressVisiable(true);
                        }else {
                            mfrmDeviceVersion.showUpdateSuccess();
                        }
                    }
                }
            }else if (getDeviceVersionfd == lFd) {
                if (strBuf == null || "".equals(strBuf)) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                if(mfrmDeviceVersion.circleProgressBarView != null){
                    mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
                }
                JSONObject json = new JSONObject(strBuf);
                int ret = json.getInt("ret");
                if (ret == 0) {
                    JSONObject content = (JSONObject) json.get("content");
                    int ietype = content.getInt("ietype"), wgtype = content.getInt("wgtype"),uitype = content.getInt("uitype");
                    // A type of -1 in any part ends the flow quietly: the spinner is already
                    // hidden and no latest-version check is made.
                    if(ietype == -1 || wgtype== -1 || uitype== -1){
                        return;
                    }
                    if(curVersion == null){
                        curVersion = new DeviceVersion();
                    }
                    curVersion.setVersion(content.getString("version"));
                    curVersion.setWgVersion(content.getString("wg_version"));
                    curVersion.setDev_type(content.getInt("devtype"));
                    curVersion.setIeType(content .getInt("ietype"));
                    curVersion.setWgType(content.getInt("wgtype"));
                    curVersion.setUiType(content.getInt("uitype"));
                    // The same content object carries the device's types and versions into the
                    // latest-version query.
                    getLatestVersion(content);
                }
            }else if (lFd == getLatestVersionfd) {
                if(mfrmDeviceVersion.circleProgressBarView != null){
                    mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
                }
                if (strBuf == null || "".equals(strBuf)) {
                    L.e("buf == null ");
                    return;
                }
                JSONObject json;
                try {
                    json = new JSONObject(strBuf);
                    int iRet = json.getInt("ret");
                    if (iRet == 0) {
                        JSONObject content = json.getJSONObject("content");
                        int isUpdate = content.getInt("update");
                        if (isUpdate == 1) {//有更新
                            if(newVersion == null){
                                newVersion = new DeviceVersion();
                            }

                            // optInt yields 0 when the key is absent, so such a reply counts as
                            // not forced.
                            newVersion.setIsUpdateForce(content.optInt("isUpdateForce"));
                            newVersion.setVersion(content.getString("kernel_version"));
                            newVersion.setIeVersion(content.getString("ie_version"));
                            newVersion.setWgVersion(content.getString("wg_version"));
                            newVersion.setUiVersion(content.getString("ui_version"));
                            newVersion.setUpdateInfo(content.optString("updateInfo"));
                            newVersion.setUpdate(true);
                            mfrmDeviceVersion.showVersionInfo(curVersion, newVersion);
                            // The first positive reply in this screen starts the upgrade; later
                            // ones, after checkNextNeedDevice switched hosts, tag the version with
                            // the new host's id and name and post it to MainActivity.
                            if(isFirst){
                                onClickUpdate();
                                isFirst = false;
                            }else {
                                newVersion.setDeviceId(host.getStrId());
                                newVersion.setDeviceName(host.getStrCaption());
                                // If MainActivity or its handler is absent, the result is dropped.
                                if(MainActivity.getInstanceActivity() == null || MainActivity.getInstanceActivity().getMaictivyHandler() == null){
                                    return;
                                }
                                Message msg = new Message();
                                msg.what = AppMacro.MAINACTIVY_MESSAGE_VERSION_YES;
                                msg.obj = newVersion;
                                MainActivity.getInstanceActivity().getMaictivyHandler().sendMessage(msg);
                            }
                        }
                    }
                } catch (JSONException e) {
                    L.e("JSONException e error ");
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void MainNotifyFun(int msgId, int param1, String param2, int param3,
            Object param4) {
    }
    
    /**
     * Runs on the status timer's thread once per tick; it stops any earlier status task so that
     * only the newest reply matches getConfigUpdateStatus. With no login fd it returns quietly,
     * and the tick count still runs up to the timeout.
     */
    private void getUpdateStatus() {
        int fd = LogonController.getInstance().getLogonFdByConnType(host.getStrId(), host.getiConnType());
        if(fd == -1){
            return;
        }
        if(getConfigUpdateStatus != -1){
            BusinessController.getInstance().stopTask(getConfigUpdateStatus);
            getConfigUpdateStatus = -1;
        }
        getConfigUpdateStatus = BusinessController.getInstance().sdkGetConfigEx(fd, 0, 14, newVersion, messageCallBack);
        if(getConfigUpdateStatus == -1){
            return;
        }
        if(BusinessController.getInstance().startTask(getConfigUpdateStatus) != 0){
            L.e("!startTask");
        }
    }
    
    /**
     * Copies the four version strings from newVersion into configUpdate; types are not copied.
     */
    private void copyDeviceInfo(){
        if(newVersion == null){
            L.e("newVersion == null");
            return;
        }
        configUpdate.setIe_version(newVersion.getIeVersion());
        configUpdate.setUi_version(newVersion.getUiVersion());
        configUpdate.setVersion(newVersion.getVersion());
        configUpdate.setWg_version(newVersion.getWgVersion());
    }
    
    /**
     * Sends the update config to the device through its login fd; without a login the screen
     * reports this and exits through onClickBack.
     */
    private void updateDeviceVersion() {
        int fd = LogonController.getInstance().getLogonFdByConnType(host.getStrId(), host.getiConnType());
        copyDeviceInfo();
        if (fd == -1) {
            T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_detail_cannot_get_info));
            onClickBack();
            return;
        }
        // Cancels an earlier update request so a late reply can no longer match updatefd.
        if (updatefd != -1) {
            BusinessController.getInstance().stopTask(updatefd);
            updatefd = -1;
        }
        mfrmDeviceVersion.circleProgressBarView.showProgressBar();
        updatefd = BusinessController.getInstance().sdkSetconfigEx(fd, 0, 13, configUpdate, messageCallBack);
        // On failure to create or start the task, the spinner is hidden and a failure toast shown;
        // no timers have started yet.
        if (updatefd == -1) {
            if(mfrmDeviceVersion.circleProgressBarView != null){
                mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
            }
            T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_update_failed));
            return;
        }
        if(BusinessController.getInstance().startTask(updatefd) != 0){
            if(mfrmDeviceVersion.circleProgressBarView != null){
                mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
            }
            L.e("!startTask");
            T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_update_failed));
        }
    }
    
    /**
     * Blocked while the status poller exists, so the user cannot leave mid-upgrade; otherwise it
     * stops all five tasks and both timers, clears MainActivity's forced flag, reopens
     * MainActivity in forced mode and finishes.
     */
    @Override
    public void onClickBack() {
    	if(getUpdateStatusTimer != null){
    		T.showShort(this, R.string.device_updating_cannot_operate);
    		return;
    	}
        if (updatefd != -1) {
            BusinessController.getInstance().stopTaskEx(updatefd);
            updatefd = -1;
        }
        if (modifyDeviceVersionfd != -1) {
            BusinessController.getInstance().stopTaskEx(modifyDeviceVersionfd);
            modifyDeviceVersionfd = -1;
        }
        if (getConfigUpdateStatus != -1) {
            BusinessController.getInstance().stopTaskEx(getConfigUpdateStatus);
            getConfigUpdateStatus = -1;
        }
        if (getDeviceVersionfd != -1) {
            BusinessController.getInstance().stopTaskEx(getDeviceVersionfd);
            getDeviceVersionfd = -1;
        }
        if (getLatestVersionfd != -1) {
            BusinessController.getInstance().stopTaskEx(getLatestVersionfd);
            getLatestVersionfd = -1;
        }
        MainActivity.getInstanceActivity().isForcedUpgradeing=false;
        stopGetUpdateStatusTimer();
        stopUpdateProgressTimer();
        if(isFouceUpdate){
            startActivity(new Intent(this,MainActivity.class));
        }
        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking a repeat count of 0 lets a held back key act only once.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onClickBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Starts the forced flow for the current host: it replaces any earlier read and asks the
     * device for its version. The reply arrives as JSON through MessageNotify, and the
     * DeviceVersion passed here is not read again.
     */
    private void getP2PDeviceType() {
        int fd = LogonController.getInstance().getLogonFdByConnType(host.getStrId(), host.getiConnType());
        if (fd == -1) {
            T.showShort(MfrmDeviceVersionController.this, getResources().getText(R.string.device_detail_cannot_get_info));
            onClickBack();
            return;
        }
        if (getDeviceVersionfd != -1) {
            BusinessController.getInstance().stopTaskEx(getDeviceVersionfd);
            getDeviceVersionfd = -1;
        }
        mfrmDeviceVersion.circleProgressBarView.showProgressBar();
        DeviceVersion deviceVersion = new DeviceVersion();
        getDeviceVersionfd = BusinessController.getInstance().sdkGetConfigEx(fd, 0, 12, deviceVersion, messageCallBack);
        if (getDeviceVersionfd == -1) {
            if(mfrmDeviceVersion.circleProgressBarView != null){
                mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
            }
            T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.get_version_fail));
            return;
        }
        if(BusinessController.getInstance().startTask(getDeviceVersionfd) != 0){
            if(mfrmDeviceVersion.circleProgressBarView != null){
                mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
            }
            L.e("!startTask");
            T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.get_version_fail));
        }
    }
    

    /**
     * Records a click event, marks MainActivity as upgrading until onClickBack or
     * checkNextNeedDevice clears it, then sends the update config.
     */
    @Override
    public void onClickUpdate() {
        MobclickAgent.onEvent(this,"android_update_btn_click", ViewMap.view(MfrmDeviceVersionController.class));
        MainActivity.getInstanceActivity().isForcedUpgradeing=true;        
        updateDeviceVersion();
    }
    
    /**
     * Runs on the thread that created it, so timer ticks reach the view through here and not from
     * the timer thread.
     */
    public class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case UPDATE_PROGRESS:
                mfrmDeviceVersion.updateProgress(msg.arg1);
                break;
            // Polling timed out: timers stop, then normal mode hides progress, while forced mode
            // moves on to the next device or exits once none remain.
            case GET_UPDATE_PROGRESS_FAIL:
                stopUpdateProgressTimer();
                stopGetUpdateStatusTimer();
                T.showShort(MfrmDeviceVersionController.this, R.string.device_update_failed);
                if((newVersion.getIsUpdateForce() != 1) &&!isFouceUpdate ){
                    mfrmDeviceVersion.showProgressVisiable(false);
                }else{
                    if(checkNextNeedDevice(false)){
                        mfrmDeviceVersion.showProgressVisiable(true);
                    }else {
                        onClickBack();
                    }
                }
                break;
            }
        }
        
    }

    @Override
    public void onClickSuccess() {
        onClickBack();
    }
    
    /**
     * 开启更新进度定时器
     */
    private void startUpdateProgressTimer(){
        // The Timer is reused if it exists, but each call adds a new task to it.
        if(updateProgressTimer == null){
            updateProgressTimer = new Timer();
        }
        updateProgressTimerTask = new TimerTask(){
            @Override
            public void run() {
                updateProgressTimeCount++;
                if(updateProgressTimeCount > 99){
                    stopUpdateProgressTimer();
                }else{
                    Message msg = myHandler.obtainMessage();
                    msg.what = UPDATE_PROGRESS;
                    msg.arg1 = updateProgressTimeCount;
                    myHandler.sendMessage(msg);
                }
            }
        };
        updateProgressTimer.schedule(updateProgressTimerTask, 0, UPDATE_PROGRESS_TIME);
    }
    
    /**
     * 停止更新进度定时器
     */
    private void stopUpdateProgressTimer(){
        if(updateProgressTimer != null){
            updateProgressTimer.cancel();
            updateProgressTimer = null;
            updateProgressTimeCount = 0;
        }
    }
    
    /**
     * 开启获取更新状态定时器
     */
    private void startGetUpdateStatusTimer(){
        if(getUpdateStatusTimer == null){
            getUpdateStatusTimer = new Timer();
        }
        getUpdateStatudTimerTask = new TimerTask(){
            @Override
            public void run() {
                getUpdateStatusTimeCount++;
                // The counter changes on the timer thread, and stopGetUpdateStatusTimer resets it
                // to 0 for the next upgrade.
                if(getUpdateStatusTimeCount > 42){
                    stopGetUpdateStatusTimer();
                    myHandler.sendEmptyMessage(GET_UPDATE_PROGRESS_FAIL);
                }else{
                    getUpdateStatus();
                }
            }
        };
        getUpdateStatusTimer.schedule(getUpdateStatudTimerTask, 0, GET_UPDATE_STATUS_TIME);
    }
    
    /**
     * 停止获取更新状态定时器
     */
    private void stopGetUpdateStatusTimer(){
        if(getUpdateStatusTimer != null){
            getUpdateStatusTimer.cancel();
            getUpdateStatusTimer = null;
            getUpdateStatusTimeCount = 0;
        }
    }
    
    /**
     * 判断下一台是否需要强制升级
     */
    private boolean checkNextNeedDevice(boolean isSuccess){
        MainActivity.getInstanceActivity().isForcedUpgradeing=false;        
    	if(isSuccess){
    		host.setUpdateForce(false);
    		host.setLatestVersion(false);
    	}
    	host.setHasUpdateForce(true);
        hosts = LogonController.getInstance().getOnlineHostList();
        // Host objects from the new list may differ from host, so the flags are copied by matching
        // id.
        for(Host host_a : hosts){
        	if(host.getStrId().equals(host_a.getStrId())){
        		host_a.setUpdateForce(host.isUpdateForce());
        		host_a.setHasUpdateForce(host.isHasUpdateForce());
        		break;
        	}
        }
        for(Host host_a : hosts){
        	if(!host_a.isHasUpdateForce()){
        		if(host_a.isUpdateForce()){
                    host = host_a;
                    getP2PDeviceType();
                    return true;
                }
        	}
        }
    	return false;
    }
    
    
    /**
     * Copies the device's four type codes into newVersion, since the latest-version reply does not
     * set them, and then asks whether a newer version exists for the reported types and versions.
     */
    public void getLatestVersion(JSONObject content) {
        int device_fd = LogonController.getInstance().getLogonFdByConnType(host.getStrId(), host.getiConnType());
        if (device_fd == -1) {
            T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_detail_login_failed));
            onClickBack();
            return;
        }
        // getLatestVersionfd is reset to -1 first, so a JSONException below leaves it at -1 and
        // leads to the failure toast.
        if (getLatestVersionfd != -1) {
            BusinessController.getInstance().stopTaskEx(getLatestVersionfd);
            getLatestVersionfd = -1;
        }
        try {
            newVersion.setDev_type(content.getInt("devtype"));
            newVersion.setIeType(content.getInt("ietype"));
            newVersion.setWgType(content.getInt("wgtype"));
            newVersion.setUiType(content.getInt("uitype"));
            getLatestVersionfd = BusinessController.getInstance().haveNewVersion(
                    content.getInt("devtype"), content.getString("version"),
                    content.getInt("ietype"), content.getString("ie_version"),
                    content.getInt("wgtype"), content.getString("wg_version"),
                    content.getInt("uitype"), content.getString("ui_version"),
                    messageCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (getLatestVersionfd == -1) {
            T.showShort(MfrmDeviceVersionController.this, getResources().getText(R.string.get_version_fail));
            return;
        }
        if(BusinessController.getInstance().startTask(getLatestVersionfd) != 0){
            Log.e("TAG", "!startTask");
        }
    }

    /**
     * Stops all pending tasks and both timers, then clears queued progress and failure messages so
     * none reach the view after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updatefd != -1) {
            BusinessController.getInstance().stopTaskEx(updatefd);
            updatefd = -1;
        }
        if (modifyDeviceVersionfd != -1) {
            BusinessController.getInstance().stopTaskEx(modifyDeviceVersionfd);
            modifyDeviceVersionfd = -1;
        }
        if (getConfigUpdateStatus != -1) {
            BusinessController.getInstance().stopTaskEx(getConfigUpdateStatus);
            getConfigUpdateStatus = -1;
        }
        if (getDeviceVersionfd != -1) {
            BusinessController.getInstance().stopTaskEx(getDeviceVersionfd);
            getDeviceVersionfd = -1;
        }
        if (getLatestVersionfd != -1) {
            BusinessController.getInstance().stopTaskEx(getLatestVersionfd);
            getLatestVersionfd = -1;
        }
        stopUpdateProgressTimer();
        stopGetUpdateStatusTimer();
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
    }
}
