package com.mobile.device.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.mobile.common.base.BaseController;
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.LogonController;
import com.urmet.neius.R;

import java.util.List;

/**
 * Screen that adds a device: sets MfrmAddDeviceView up for the add type of its Intent
 * (2001 device ID, 2002 IP, 2003 domain, 2006 active mode, 2007 DDNS account) and saves the
 * Host the view builds.
 */
public class MfrmAddDeviceController extends BaseController implements MfrmAddDeviceView.MfrmAddDeviceViewDelegate {

    private MfrmAddDeviceView mfrmAddDeviceView;
    private int addFromType = 2001;
    private String productId;
    private boolean showAdvanced;
    private static final String ADMIN = "admin";

    @Override
    protected void getBundleData() {
        Intent intent = getIntent();
        addFromType = intent.getIntExtra("addFromType", 2001);
        productId = intent.getStringExtra("setID");
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_device_controller);
        mfrmAddDeviceView = (MfrmAddDeviceView) findViewById(R.id.add_device_view);
        mfrmAddDeviceView.setDelegate(this);
        initType();
        if (productId != null) {
            mfrmAddDeviceView.setID(productId);
        }
    }

    /** Shows the fields the add type needs. */
    private void initType() {
        mfrmAddDeviceView.setFromType(addFromType);
        // Only a device ID or an IP can be found by the local search.
        mfrmAddDeviceView.hideAutoSearch(addFromType != 2001 && addFromType != 2002);
        // A device ID, an active-mode device and a DDNS account need no port.
        mfrmAddDeviceView.hidePortAndImg(addFromType == 2001 || addFromType == 2006 || addFromType == 2007);
        // The DDNS account type has no ID/IP field, but the server account and domain fields.
        mfrmAddDeviceView.hideIpAndImg(addFromType == 2007);
        if (addFromType == 2007) {
            mfrmAddDeviceView.showDomain();
        }
        switch (addFromType) {
            case 2002:
                mfrmAddDeviceView.setIDorIPorDDNSText(getString(R.string.add_device_hint_ip));
                break;
            case 2003:
                mfrmAddDeviceView.setIDorIPorDDNSText(getString(R.string.add_device_hint_domain));
                break;
            default:
                mfrmAddDeviceView.setIDorIPorDDNSText(getString(R.string.add_device_hint_id));
                break;
        }
        mfrmAddDeviceView.setSyncBtnState(false);
        mfrmAddDeviceView.showAdvancedParameter(showAdvanced);
    }

    /** Hands the host to the device SDK, which logs it in; false (and a toast) when it fails. */
    private boolean saveHost(Host host) {
        int ret = LogonController.getInstance().addHost(host);
        if (ret != 0) {
            T.showShort(this, getString(R.string.add_device_failed, ret));
            return false;
        }
        return true;
    }

    @Override
    public void onClickBackBtn() {
        finish();
    }

    @Override
    public void onClickSaveBtn(Host host) {
        if (saveHost(host)) {
            mfrmAddDeviceView.showHintDialog();
        }
    }

    @Override
    public void onClickPreViewBtn(Host host) {
        if (saveHost(host)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("previewHostId", host.getStrId());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void jumpToDeviceListView() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /** The sync button is hidden on this screen (setSyncBtnState(false)): nothing to sync with. */
    @Override
    public void onClickSync() {
    }

    @Override
    public void onClickAutoSearch() {
        final List<Host> hosts = LogonController.getInstance().searchLocalDevices();
        if (hosts.isEmpty()) {
            T.showShort(this, R.string.add_device_search_none);
            return;
        }
        String[] items = new String[hosts.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = hosts.get(i).getStrCaption();
        }
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Host host = hosts.get(which);
                // The search finds no user: "admin" as for a scanned ID. An ID is filled as found,
                // an IP with the port it answered on.
                if (addFromType == 2002) {
                    mfrmAddDeviceView.setText(host.getStrAddress(), host.getiPort(), host.getStrCaption(),
                            ADMIN, host.getSmartIpcType());
                } else {
                    mfrmAddDeviceView.setText(host.getStrId(), -1, host.getStrCaption(), ADMIN,
                            host.getSmartIpcType());
                }
            }
        }).show();
    }

    @Override
    public void onClickAdvancedParameter() {
        showAdvanced = !showAdvanced;
        mfrmAddDeviceView.showAdvancedParameter(showAdvanced);
    }

    @Override
    public void MessageNotify(long handle, String strMsg, int nMsgType, int nErrorID) {
    }

    @Override
    public void MainNotifyFun(int msgId, int param1, String param2, int param3, Object param4) {
    }
}
