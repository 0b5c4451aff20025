package com.mobile.wiget.business;

import com.mobile.common.macro.Enum.ConnType;
import com.mobile.common.macro.Enum.DevType;
import com.mobile.common.macro.Enum.SubConnType;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device SDK's login side. The simulated devices and the upgrade server's latest
 * firmware per devtype are read from a JSON file (system property "devices.file", default
 * stubs/devices.json). A host added here logs in to the device it points at when that device is
 * on line and the user and password match; hosts flagged "added" in the file are added at start.
 */
public class LogonController {

    private static LogonController instance;

    private final JSONArray devices;
    private final JSONArray serverLatest;
    /** Percent an upgrading device advances each time its progress is asked for. */
    private final int upgradePercentPerPoll;
    private final List<Host> hosts = new ArrayList<>();
    /** Login fd by host id, and the device logged in to by fd. */
    private final Map<String, Integer> hostFds = new HashMap<>();
    private final Map<Integer, JSONObject> sessions = new HashMap<>();
    private int nextFd = 1;

    public static synchronized LogonController getInstance() {
        if (instance == null) {
            instance = new LogonController();
            instance.addStartHosts();
        }
        return instance;
    }

    static synchronized void reset() {
        instance = null;
    }

    private LogonController() {
        String path = System.getProperty("devices.file", "stubs/devices.json");
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()),
                    StandardCharsets.UTF_8));
            devices = data.getJSONArray("devices");
            serverLatest = data.getJSONArray("serverLatest");
            upgradePercentPerPoll = data.getInt("upgradePercentPerPoll");
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read devices file " + path, e);
        }
    }

    private void addStartHosts() {
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.optJSONObject(i);
            if (!device.optBoolean("added")) {
                continue;
            }
            Host host = new Host();
            host.setStrId(device.optString("id"));
            host.setStrCaption(device.optString("caption"));
            host.setStrProductId(device.optString("id"));
            int connType = ConnType.valueOf(device.optString("connType")).getValue();
            host.setiConnType(connType);
            if (connType != ConnType.P2P.getValue()) {
                host.setiSubConnType(SubConnType.IPDOMAIN.getValue());
                host.setStrAddress(device.optString("address"));
                host.setiPort(device.optInt("port"));
            }
            host.setStrUsername(device.optString("username"));
            host.setStrPassword(device.optString("password"));
            addHost(host);
        }
    }

    /**
     * Adds the host (replacing one with the same id) and logs it in. Returns 0, or the error code
     * (also given by getLastErrorCode) when its device is not reachable or refuses the user and
     * password; the host is then kept off line.
     */
    public synchronized int addHost(Host host) {
        for (int i = 0; i < hosts.size(); i++) {
            if (hosts.get(i).getStrId().equals(host.getStrId())) {
                logout(hosts.remove(i));
                break;
            }
        }
        hosts.add(host);
        int code = 0;
        JSONObject device = findDevice(host);
        if (device == null || !device.optBoolean("online")) {
            code = BusinessController.ERR_DEVICE_UNREACHABLE;
        } else if (!device.optString("username").equals(host.getStrUsername())
                || !device.optString("password").equals(host.getStrPassword())) {
            code = BusinessController.ERR_USER_OR_PASSWORD;
        }
        if (code == 0) {
            int fd = nextFd++;
            hostFds.put(host.getStrId(), fd);
            sessions.put(fd, device);
            host.setIsOnline(1);
            host.setiDevTypeId(DevType.valueOf(device.optString("devType")).getValue());
            host.setChannels(channelsOf(device));
            setUpdateFlags(host, device);
        } else {
            host.setIsOnline(0);
        }
        BusinessController.getInstance().setLastErrorCode(code);
        return code;
    }

    private void logout(Host host) {
        Integer fd = hostFds.remove(host.getStrId());
        if (fd != null) {
            sessions.remove(fd);
        }
    }

    /** The device a host points at: by id for P2P, by QR code for active mode, else by address and port. */
    private JSONObject findDevice(Host host) {
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.optJSONObject(i);
            boolean match;
            if (host.getiConnType() == ConnType.P2P.getValue()) {
                match = device.optString("id").equals(host.getStrId());
            } else if (host.getiSubConnType() == SubConnType.ACTIVE.getValue()) {
                match = device.optString("id").equals(host.getStrQrcode());
            } else {
                match = (device.optString("address").equals(host.getStrAddress())
                        || device.optString("domain").equals(host.getStrAddress()))
                        && (host.getiPort() == 0 || device.optInt("port") == host.getiPort());
            }
            if (match) {
                return device;
            }
        }
        return null;
    }

    private List<Channel> channelsOf(JSONObject device) {
        List<Channel> channels = new ArrayList<>();
        JSONArray list = device.optJSONArray("channels");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            Channel channel = new Channel();
            channel.setiNum(item.optInt("num"));
            channel.setStrCaption(item.optString("caption"));
            channel.setStatus(item.optBoolean("online") ? 1 : 0);
            channels.add(channel);
        }
        return channels;
    }

    /** Flags a host whose device's firmware is older than the server's latest (forced or not). */
    private void setUpdateFlags(Host host, JSONObject device) {
        JSONObject fw = device.optJSONObject("firmware");
        JSONObject latest = fw == null ? null : getLatestFirmware(fw.optInt("devtype"));
        boolean older = latest != null && BusinessController.isOlder(fw.optString("version"),
                fw.optString("ie_version"), fw.optString("wg_version"), fw.optString("ui_version"), latest);
        host.setLatestVersion(older);
        host.setUpdateForce(older && latest.optInt("isUpdateForce") == 1);
    }

    /** Called when a device's firmware changed. */
    synchronized void refreshUpdateFlags(JSONObject device) {
        for (Host host : hosts) {
            Integer fd = hostFds.get(host.getStrId());
            if (fd != null && sessions.get(fd) == device) {
                setUpdateFlags(host, device);
            }
        }
    }

    public synchronized List<Host> getOnlineHostList() {
        List<Host> online = new ArrayList<>();
        for (Host host : hosts) {
            if (host.getIsOnline() == 1) {
                online.add(host);
            }
        }
        return online;
    }

    public synchronized Host getHostById(String id) {
        for (Host host : hosts) {
            if (host.getStrId().equals(id)) {
                return host;
            }
        }
        return null;
    }

    public synchronized int getLogonFdByConnType(String id, int connType) {
        Host host = getHostById(id);
        Integer fd = hostFds.get(id);
        if (host == null || fd == null || host.getiConnType() != connType) {
            return -1;
        }
        return fd;
    }

    /** The simulated devices on the local network, as hosts not yet logged in. */
    public synchronized List<Host> searchLocalDevices() {
        List<Host> found = new ArrayList<>();
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.optJSONObject(i);
            if (!device.optBoolean("lan") || !device.optBoolean("online")) {
                continue;
            }
            Host host = new Host();
            host.setStrId(device.optString("id"));
            host.setStrCaption(device.optString("caption"));
            host.setiConnType(ConnType.valueOf(device.optString("connType")).getValue());
            host.setiDevTypeId(DevType.valueOf(device.optString("devType")).getValue());
            host.setStrAddress(device.optString("address"));
            host.setiPort(device.optInt("port"));
            host.setIsOnline(0);
            found.add(host);
        }
        return found;
    }

    synchronized boolean isLoggedIn(int fd) {
        return sessions.containsKey(fd);
    }

    synchronized JSONObject getLoggedInDevice(int fd) {
        return sessions.get(fd);
    }

    synchronized JSONObject getDevice(String id) {
        for (int i = 0; i < devices.length(); i++) {
            if (devices.optJSONObject(i).optString("id").equals(id)) {
                return devices.optJSONObject(i);
            }
        }
        return null;
    }

    int getUpgradePercentPerPoll() {
        return upgradePercentPerPoll;
    }

    synchronized JSONObject getLatestFirmware(int devtype) {
        for (int i = 0; i < serverLatest.length(); i++) {
            if (serverLatest.optJSONObject(i).optInt("devtype") == devtype) {
                return serverLatest.optJSONObject(i);
            }
        }
        return null;
    }
}
