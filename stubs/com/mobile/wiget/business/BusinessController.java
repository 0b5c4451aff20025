package com.mobile.wiget.business;

import android.os.Handler;
import android.os.Looper;

import com.mobile.common.po.ConfigUpdate;
import com.mobile.common.vo.CloudAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device and cloud SDK's task interface. Each request becomes a task with a
 * handle; startTask computes its JSON reply from the simulated devices (LogonController) and the
 * simulated upgrade server's latest versions ("serverLatest" in the devices file), and hands
 * it to the callback on the main thread. Nothing leaves the process.
 */
public class BusinessController {

    public interface MessageCallBack {
        void MessageNotify(long handle, String strMsg, int nMsgType, int nErrorID);
    }

    /** Computes a task's JSON reply when the task runs. */
    public interface TaskBody {
        String run();
    }

    /** Error codes of getLastErrorCode. */
    public static final int ERR_DEVICE_UNREACHABLE = 101;
    public static final int ERR_USER_OR_PASSWORD = 102;
    public static final int ERR_NOT_LOGGED_IN = 103;
    public static final int ERR_NO_SUCH_HOST = 104;
    public static final int ERR_UNKNOWN_COMMAND = 105;

    private static BusinessController instance;

    private final Map<Long, Task> tasks = new HashMap<>();
    private long nextHandle = 1;
    private int lastErrorCode;
    private String webServer;

    private static class Task {
        MessageCallBack callBack;
        TaskBody body;
    }

    public static synchronized BusinessController getInstance() {
        if (instance == null) {
            instance = new BusinessController();
        }
        return instance;
    }

    /** Drops all tasks and login state; the next getInstance calls reload the devices file. */
    public static void reset() {
        synchronized (BusinessController.class) {
            instance = null;
        }
        LogonController.reset();
    }

    public synchronized long newTask(MessageCallBack callBack, TaskBody body) {
        Task task = new Task();
        task.callBack = callBack;
        task.body = body;
        long handle = nextHandle++;
        tasks.put(handle, task);
        return handle;
    }

    /** Posts the task to the main thread; its reply is computed and delivered there. */
    public synchronized int startTask(final long handle) {
        if (!tasks.containsKey(handle)) {
            return -1;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Task task;
                synchronized (BusinessController.this) {
                    task = tasks.remove(handle);
                }
                // Stopped before it ran.
                if (task == null) {
                    return;
                }
                String reply = task.body.run();
                task.callBack.MessageNotify(handle, reply, 0, 0);
            }
        });
        return 0;
    }

    public synchronized int stopTask(long handle) {
        return tasks.remove(handle) == null ? -1 : 0;
    }

    public int stopTaskEx(long handle) {
        return stopTask(handle);
    }

    public synchronized int getLastErrorCode() {
        return lastErrorCode;
    }

    synchronized void setLastErrorCode(int code) {
        lastErrorCode = code;
    }

    /**
     * Reads a config of a logged-in device: cmd 12 its version record, cmd 14 its upgrade
     * progress (each such request advances a running upgrade). Returns -1 when fd is not a login.
     */
    public long sdkGetConfigEx(final int fd, int channel, final int cmd, Object param, MessageCallBack callBack) {
        if (!LogonController.getInstance().isLoggedIn(fd)) {
            setLastErrorCode(ERR_NOT_LOGGED_IN);
            return -1;
        }
        return newTask(callBack, new TaskBody() {
            @Override
            public String run() {
                LogonController logon = LogonController.getInstance();
                JSONObject device = logon.getLoggedInDevice(fd);
                if (device == null) {
                    return reply(ERR_NOT_LOGGED_IN, null);
                }
                synchronized (logon) {
                    if (cmd == 12) {
                        return reply(0, device.optJSONObject("firmware"));
                    }
                    if (cmd == 14) {
                        return reply(0, pollUpgrade(logon, device));
                    }
                }
                return reply(ERR_UNKNOWN_COMMAND, null);
            }
        });
    }

    /** cmd 13: the device takes the firmware versions of the ConfigUpdate and starts upgrading. */
    public long sdkSetconfigEx(final int fd, int channel, int cmd, Object param, MessageCallBack callBack) {
        if (cmd != 13 || !LogonController.getInstance().isLoggedIn(fd)) {
            setLastErrorCode(ERR_NOT_LOGGED_IN);
            return -1;
        }
        final ConfigUpdate update = (ConfigUpdate) param;
        return newTask(callBack, new TaskBody() {
            @Override
            public String run() {
                LogonController logon = LogonController.getInstance();
                JSONObject device = logon.getLoggedInDevice(fd);
                if (device == null) {
                    return reply(ERR_NOT_LOGGED_IN, null);
                }
                synchronized (logon) {
                    try {
                        JSONObject target = new JSONObject(device.getJSONObject("firmware").toString());
                        putIfSet(target, "version", update.getVersion());
                        putIfSet(target, "ie_version", update.getIe_version());
                        putIfSet(target, "wg_version", update.getWg_version());
                        putIfSet(target, "ui_version", update.getUi_version());
                        device.put("upgradeTarget", target);
                        device.put("upgradePercent", 0);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return reply(0, null);
            }
        });
    }

    /** One progress request to an upgrading device; at 100 it holds the new firmware. */
    private JSONObject pollUpgrade(LogonController logon, JSONObject device) {
        try {
            JSONObject content = new JSONObject();
            JSONObject target = device.optJSONObject("upgradeTarget");
            int percent = device.optInt("upgradePercent", 0);
            if (target != null) {
                percent = Math.min(100, percent + logon.getUpgradePercentPerPoll());
                device.put("upgradePercent", percent);
                if (percent >= 100) {
                    device.put("firmware", target);
                    device.remove("upgradeTarget");
                    logon.refreshUpdateFlags(device);
                }
            }
            content.put("update", device.has("upgradeTarget") ? 1 : 0);
            content.put("percent", percent);
            return content;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Asks the upgrade server whether a newer firmware exists for this version record. */
    public long haveNewVersion(final int devtype, final String version, int ietype, final String ieVersion,
                               int wgtype, final String wgVersion, int uitype, final String uiVersion,
                               MessageCallBack callBack) {
        return newTask(callBack, new TaskBody() {
            @Override
            public String run() {
                JSONObject latest = LogonController.getInstance().getLatestFirmware(devtype);
                JSONObject content = new JSONObject();
                try {
                    if (latest == null) {
                        content.put("update", 0);
                    } else {
                        content = new JSONObject(latest.toString());
                        content.remove("devtype");
                        content.put("update", isOlder(version, ieVersion, wgVersion, uiVersion, latest) ? 1 : 0);
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                return reply(0, content);
            }
        });
    }

    /** Tells the cloud side the firmware a host's device is being upgraded to; it keeps no record here. */
    public long modifyDeviceVersionEx(final String hostId, final int devtype, final String version,
                                      final int ieType, final String ieVersion, final int wgType,
                                      final String wgVersion, final int uiType, final String uiVersion,
                                      MessageCallBack callBack) {
        if (LogonController.getInstance().getHostById(hostId) == null) {
            setLastErrorCode(ERR_NO_SUCH_HOST);
            return -1;
        }
        return newTask(callBack, new TaskBody() {
            @Override
            public String run() {
                return reply(0, null);
            }
        });
    }

    /** The cloud account of the device with that product id, or null when it has none. */
    public CloudAccount getHostCloudInfo(String productId) {
        JSONObject device = LogonController.getInstance().getDevice(productId);
        if (device == null || !device.has("cloudChannels")) {
            return null;
        }
        JSONArray channels = device.optJSONArray("cloudChannels");
        int[] enabled = new int[channels.length()];
        for (int i = 0; i < enabled.length; i++) {
            enabled[i] = channels.optInt(i);
        }
        CloudAccount account = new CloudAccount();
        account.setChannelsEnable(enabled);
        return account;
    }

    public synchronized void sdkSetWebServer(String address) {
        webServer = address;
    }

    public synchronized String getWebServer() {
        return webServer;
    }

    private String reply(int ret, JSONObject content) {
        if (ret != 0) {
            setLastErrorCode(ret);
        }
        try {
            JSONObject json = new JSONObject();
            json.put("ret", ret);
            if (content != null) {
                json.put("content", content);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void putIfSet(JSONObject json, String key, String value) throws JSONException {
        if (value != null && !value.isEmpty()) {
            json.put(key, value);
        }
    }

    /** True when any part of the firmware is older than the server's latest record. */
    static boolean isOlder(String version, String ieVersion, String wgVersion, String uiVersion, JSONObject latest) {
        return isNewer(latest.optString("kernel_version"), version)
                || isNewer(latest.optString("ie_version"), ieVersion)
                || isNewer(latest.optString("wg_version"), wgVersion)
                || isNewer(latest.optString("ui_version"), uiVersion);
    }

    /** True when version a is later than b, comparing their numbers part by part. */
    static boolean isNewer(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\D+");
        String[] pb = b == null ? new String[0] : b.split("\\D+");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length && !pa[i].isEmpty() ? Long.parseLong(pa[i]) : 0;
            long y = i < pb.length && !pb[i].isEmpty() ? Long.parseLong(pb[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
