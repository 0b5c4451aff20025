/*
 * A device-adding form that collects an ID, IP or domain, a port, a caption, device credentials
 * and optional DDNS credentials, then turns them into a Host for a MfrmAddDeviceViewDelegate. Save
 * and preview clicks both run getAddDeviceInfo. It validates the input in a fixed order, shows a
 * toast and stops at the first failure, and otherwise builds the Host whose connection type
 * depends on addFromType and on the shape of the entered ID. The controller's setters
 * (setFromType, hidePortAndImg, setText, setText4Share, setID) store state that validation reads
 * later, so they must run before the user taps save or preview. Both password fields show a live
 * strength indicator and an eye icon that toggles masking.
 */
package com.mobile.device.device;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.macro.Enum.ConnType;
import com.mobile.common.macro.Enum.SubConnType;
import com.mobile.common.util.AppUtils;
import com.mobile.common.util.CheckInput;
import com.mobile.common.util.CheckPasswordStrength;
import com.mobile.common.util.T;
import com.mobile.common.vo.DirectoryServerCfg;
import com.mobile.common.vo.Host;
import com.mobile.device.remotesetting.smartcamera.CommomDialog;
import com.mobile.init.InitApplication;
import com.urmet.neius.R;

import java.util.UUID;

public class MfrmAddDeviceView extends BaseView {

	private TextView titleTxt;
	private ImageView backImg;
	private EditText productIdEditTxt;
	private EditText deviceCaptionEditTxt;
	private EditText editDeviceAddPort;
	private EditText deviceUsernameEditTxt;
	private EditText devicePasswordEditTxt;
	private TextView txtPasswordLv;
	private ImageView passwordImg;

	private Button addDeviceSaveBtn;

	private Button addDevicePreviewBtn;
	private LinearLayout deviceSaveLL;
	private LinearLayout devicePreviewLL;

	/**
	 * An ID made of exactly this many digits is treated as P2P by checkDeviceAddress, and setID
	 * cuts longer IDs down to this length.
	 */
	private int P2P_ID_LENGTH = 22;
	/**
	 * Replaced only when getAddDeviceInfo passes every check, and then handed to the delegate's
	 * save or preview callback.
	 */
	private Host host;

	/**
	 * True while the device password is shown in plain text; the passwordImg click flips it.
	 */
	private boolean showPassWord;

	/**
	 * The unmasked ID kept by setText4Share. getAddDeviceInfo puts it back when the field holds
	 * "****", and a non-null value marks a P2P host as added through sharing.
	 */
	private String shareProductId;
	private RelativeLayout rlSelectAutoSearch;
	private RelativeLayout rlPort;
	private RelativeLayout rlIp;
	private ImageView imgbtnSync;
	private ImageView imgDeviceAddIDorIP;
	private RelativeLayout mRlDnsPassswordLevel;
	private ImageView mImgPasswordLevelDns;
	private TextView mTxtPasswordLvDns;
	private RelativeLayout mRl_ddns_username_parent;
	private RelativeLayout mRl_ddns_password_parent;
	private RelativeLayout mRl_ddns_domain_name_parent;
	private EditText edittxt_device_ddns_username;
	private EditText edittxt_device_ddns_password;
	private ImageView img_ddns_password_end;
	private boolean showPassWordDDNS;
	private ImageView imgPasswordLevel;
	private EditText mEdittxt_device_ddns_domain_name;
	public CircleProgressBarView circleProgressBarView;
	private TextView bindTipTxt;

	/* add ddns */
	private int DDNSPort;
	/**
	 * DDNSAddress and DDNSPort are written by getDDNSInfo or by the addFromType 2003 branch, then
	 * read when building an IPDOMAIN host.
	 */
	private String DDNSAddress;
	/**
	 * Together with DDNSPortMin this accepts ports where 0 < port <= 65535. Port 0 is rejected
	 * because the checks compare against the minimum with >= and <.
	 */
	private int DDNSPortMax = 65535;
	private int DDNSPortMin = 0;
	/* ADD smartIpc */
	private int smartIpcType;
	/**
	 * Set by hidePortAndImg. When true, getAddDeviceInfo neither reads nor checks the port field,
	 * and its port string stays null.
	 */
	private boolean hidePort;
	/* ADD ddns/smartipc PortType */
	private int addFromType;

	private final String ADMIN = "admin";
	/**
	 * Caps the caption through LimitCharLengthFilter and the product ID through
	 * InputFilter.LengthFilter.
	 */
	private final int MAX_INPUT_LENGTH = 32;

	public MfrmAddDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initData(Object... params) {

	}

	@Override
	protected void setInflate() {
		// Passing this as the root attaches the inflated layout directly to this view.
		view = LayoutInflater.from(context).inflate(R.layout.activity_device_add, this);
	}

	@Override
	protected void initViews() {
		titleTxt = (TextView) findViewById(R.id.txt_device_add_modify_tittle);
		rlSelectAutoSearch = (RelativeLayout) findViewById(R.id.rl_select_auto_search);
		rlPort = (RelativeLayout) findViewById(R.id.rl_device_add_port);
		rlIp = (RelativeLayout) findViewById(R.id.rl_ip);
		editDeviceAddPort = (EditText) findViewById(R.id.edittxt_device_add_port);
		// Prefilled default port. setText and setText4Share overwrite it unless they are given -1.
		editDeviceAddPort.setText("3000");
		titleTxt.setText(R.string.device_add);
		productIdEditTxt = (EditText) findViewById(R.id.edittxt_device_add_productid);
		deviceCaptionEditTxt = (EditText) findViewById(R.id.edittxt_device_add_caption);
		deviceUsernameEditTxt = (EditText) findViewById(R.id.edittxt_device_add_username);
		devicePasswordEditTxt = (EditText) findViewById(R.id.edittxt_device_add_password);
		edittxt_device_ddns_username = (EditText) findViewById(R.id.edittxt_device_ddns_username);
		edittxt_device_ddns_password = (EditText) findViewById(R.id.edittxt_device_ddns_password);
		mEdittxt_device_ddns_domain_name = (EditText) findViewById(R.id.edittxt_device_ddns_domain_name);

		devicePasswordEditTxt.setTypeface(Typeface.DEFAULT);
		backImg = (ImageView) findViewById(R.id.img_add_back);
		addDeviceSaveBtn = (Button) findViewById(R.id.btn_deviceadd_save);
		addDevicePreviewBtn = (Button) findViewById(R.id.btn_deviceadd_preview);
		deviceSaveLL = (LinearLayout) findViewById(R.id.linearlayout_device_save);
		devicePreviewLL = (LinearLayout) findViewById(R.id.linearlayout_device_preview);
		txtPasswordLv = (TextView) findViewById(R.id.txt_password_lv);
		mRlDnsPassswordLevel = (RelativeLayout) findViewById(R.id.rl_dns_passsword_level);
		mImgPasswordLevelDns = (ImageView) findViewById(R.id.img_password_level_dns);
		mTxtPasswordLvDns = (TextView) findViewById(R.id.txt_password_lv_dns);
		mRl_ddns_username_parent = (RelativeLayout) findViewById(R.id.rl_ddns_username_parent);
		mRl_ddns_password_parent = (RelativeLayout) findViewById(R.id.rl_ddns_password_parent);
		mRl_ddns_domain_name_parent = (RelativeLayout) findViewById(R.id.rl_ddns_domain_name_parent);
		imgDeviceAddIDorIP = (ImageView) findViewById(R.id.img_deviceadd_deviceid);
		imgPasswordLevel = (ImageView) findViewById(R.id.img_password_levelv);
		passwordImg = (ImageView) findViewById(R.id.img_password);
		img_ddns_password_end = (ImageView) findViewById(R.id.img_ddns_password_end);
		// The DDNS eye icon gets its click listener here, while the other clickable views get
		// theirs in addListener.
		img_ddns_password_end.setOnClickListener(this);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.add_device_circleProgressBarView);

		imgbtnSync = (ImageView) findViewById(R.id.imgbtn_sync);
		bindTipTxt = (TextView) findViewById(R.id.txt_bind_tip);

		// Limits the caption to 32 chars and never keeps half of a surrogate pair.
		InputFilter[] filters = { new LimitCharLengthFilter(MAX_INPUT_LENGTH) };
		deviceCaptionEditTxt.setFilters(filters);
		// Each password field gets its own watcher bound to its own icon and label, so the device
		// and DDNS indicators update independently.
		devicePasswordEditTxt
				.addTextChangedListener(new AddUserPasswordChangedListener(devicePasswordEditTxt,
						imgPasswordLevel, txtPasswordLv));
		// The eye icon shows only while the field has focus. It stays INVISIBLE rather than GONE,
		// so the layout does not shift.
		devicePasswordEditTxt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					passwordImg.setVisibility(View.VISIBLE);

				} else {

					passwordImg.setVisibility(View.INVISIBLE);
				}
			}
		});
		edittxt_device_ddns_password
				.addTextChangedListener(new AddUserPasswordChangedListener(
						edittxt_device_ddns_password, mImgPasswordLevelDns, mTxtPasswordLvDns));
		edittxt_device_ddns_password.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					img_ddns_password_end.setVisibility(View.VISIBLE);

				} else {

					img_ddns_password_end.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Returning "" drops the whole inserted chunk whenever CheckInput.StrFilter flags it, so a
		// paste with one flagged character is discarded entirely. Returning null keeps the input
		// unchanged.
		InputFilter strFilter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				if (CheckInput.StrFilter(source.toString())) {
					return "";
				}
				return null;
			}
		};
		// The character filter runs before the 32-char length limit on the ID field.
		productIdEditTxt.setFilters(new InputFilter[] { strFilter, new InputFilter.LengthFilter(
				MAX_INPUT_LENGTH) });
		// These fields are declared near the end of the class, but they must be assigned here
		// before addListener registers the click on txtAdvancedParameter, or that call throws a
		// NullPointerException.
		txtAdvancedParameter = (TextView) findViewById(R.id.txt_advanced_parameter);
		rlAdvancedParameter = (RelativeLayout) findViewById(R.id.rl_advanced_parameter);
	}

    /**
     * Only reveals the DDNS username, password, domain and strength rows; nothing in this class
     * hides them again.
     */
    public void showDomain(){
        mRl_ddns_username_parent.setVisibility(View.VISIBLE);
        mRl_ddns_password_parent.setVisibility(View.VISIBLE);
        mRl_ddns_domain_name_parent.setVisibility(View.VISIBLE);
        mRlDnsPassswordLevel.setVisibility(View.VISIBLE);
    }
	/**
	 * Toggles only the IP row; no image is changed here.
	 */
	public void hideIpAndImg(boolean isHide){
		if(isHide) {
			rlIp.setVisibility(View.GONE);
		}else{
			rlIp.setVisibility(View.VISIBLE);
		}
	}

	public void setBindTipTxt(String tipInfo) {
		bindTipTxt.setText(tipInfo);
	}

	/**
	 * Besides toggling the port row, this records hidePort for validation and swaps the leading
	 * icon. The ID image is used when the port is hidden, and the IP image when it is shown.
	 */
	public void hidePortAndImg(boolean isHide) {
		hidePort = isHide;
		if (isHide) {
			rlPort.setVisibility(View.GONE);
			imgDeviceAddIDorIP.setImageResource(R.drawable.device_add_id);
		} else {
			rlPort.setVisibility(View.VISIBLE);
			imgDeviceAddIDorIP.setImageResource(R.drawable.device_add_ip);
		}
	}

	/**
	 * Codes read by getAddDeviceInfo: 2001 and 2002 pick the error toast, 2002 also requires an
	 * IP, 2003 requires a non-IP domain, 2006 forces a directory-server DDNS host, and 2007 skips
	 * the ID and uses the DDNS fields.
	 */
	public void setFromType(int addFromType) {
		this.addFromType = addFromType;
	}

	/**
	 * Changes only the hint of the ID field, not its text or validation.
	 */
	public void setIDorIPorDDNSText(String text) {
		productIdEditTxt.setHint(text);
	}

	public void hideAutoSearch(boolean isHide) {
		if (isHide) {
			rlSelectAutoSearch.setVisibility(View.GONE);
		} else {
			rlSelectAutoSearch.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void addListener() {
		backImg.setOnClickListener(this);
		deviceSaveLL.setOnClickListener(this);
		devicePreviewLL.setOnClickListener(this);
		addDeviceSaveBtn.setOnClickListener(this);
		addDevicePreviewBtn.setOnClickListener(this);
		imgbtnSync.setOnClickListener(this);
		rlSelectAutoSearch.setOnClickListener(this);
		passwordImg.setOnClickListener(this);
		txtAdvancedParameter.setOnClickListener(this);
	}

	/**
	 * Ignores null or IDs shorter than 22 chars. A 25-char ID keeps its first 22 chars, and that
	 * value fills both the ID and caption fields, with the username set to "admin".
	 */
	public void setID(String productID) {
		if (productID == null || productID.length() < P2P_ID_LENGTH) {
			return;
		}
		productID = productID.substring(0, P2P_ID_LENGTH);
		productIdEditTxt.setText(productID);
		deviceCaptionEditTxt.setText(productID);
		deviceUsernameEditTxt.setText(ADMIN);
	}

	/**
	 * A port of -1 keeps whatever port text is already there, which is 3000 by default.
	 * smartIpcType is stored and copied onto the Host on save.
	 */
	public void setText(String productID, int port, String caption, String personalID,
			int smartIpcType) {
		productIdEditTxt.setText(productID);
		if (port != -1) {
			editDeviceAddPort.setText(port + "");
		}
		deviceUsernameEditTxt.setText(personalID);
		deviceCaptionEditTxt.setText(caption);
		this.smartIpcType = smartIpcType;
	}

	/**
	 * Masks the ID as its first four chars, "****" and its last four, so "1234567890" shows as
	 * "1234****7890". productID must be non-null with at least four chars, or substring throws.
	 * The three fields are disabled so the masked text is not edited before save restores
	 * shareProductId.
	 */
	public void setText4Share(String productID, int port, String caption, String personalID,
			int smartIpcType) {
		shareProductId = productID;
		productIdEditTxt.setEnabled(false);
		productIdEditTxt.setText(productID.substring(0, 4) + "****"
				+ productID.substring(productID.length() - 4));
		if (port != -1) {
			editDeviceAddPort.setText(port + "");
		}
		deviceUsernameEditTxt.setEnabled(false);
		deviceUsernameEditTxt.setText(personalID);
		deviceCaptionEditTxt.setEnabled(false);
		deviceCaptionEditTxt.setText(caption);
		this.smartIpcType = smartIpcType;
	}

	@Override
	protected void onClickListener(View v) {
		// Save and preview share the same validation and differ only in which delegate callback
		// gets the host.
		switch (v.getId()) {
		case R.id.img_add_back:
			closeSoftKeyBoard(deviceCaptionEditTxt);
			closeSoftKeyBoard(editDeviceAddPort);
			closeSoftKeyBoard(devicePasswordEditTxt);
			closeSoftKeyBoard(deviceUsernameEditTxt);
			closeSoftKeyBoard(productIdEditTxt);

			if (delegate instanceof MfrmAddDeviceViewDelegate) {
				((MfrmAddDeviceViewDelegate) delegate).onClickBackBtn();
			}
			break;

		case R.id.btn_deviceadd_preview:
		case R.id.linearlayout_device_preview:
			// Nothing reaches the delegate when validation fails, because getAddDeviceInfo has
			// already shown the toast.
			if (getAddDeviceInfo()) {
				if (delegate instanceof MfrmAddDeviceViewDelegate) {
					((MfrmAddDeviceViewDelegate) delegate).onClickPreViewBtn(host);
				}
			}
			break;

		case R.id.btn_deviceadd_save:
		case R.id.linearlayout_device_save:
			if (getAddDeviceInfo()) {
				if (delegate instanceof MfrmAddDeviceViewDelegate) {
					((MfrmAddDeviceViewDelegate) delegate).onClickSaveBtn(host);
				}
			}
			break;
		// PasswordTransformationMethod masks the text and HideReturnsTransformationMethod shows it
		// plainly. The icon is swapped so it reflects the state just set.
		case R.id.img_ddns_password_end:
			if (showPassWordDDNS) {
				edittxt_device_ddns_password
						.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showPassWordDDNS = false;
				img_ddns_password_end.setBackgroundResource(R.drawable.device_pwd_apper);
			} else {
				edittxt_device_ddns_password
						.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				showPassWordDDNS = true;
				img_ddns_password_end.setBackgroundResource(R.drawable.device_pwd_hide);
			}
			break;
		// Same toggle as above for the device password, tracked by showPassWord.
		case R.id.img_password:
			if (showPassWord) {
				devicePasswordEditTxt
						.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showPassWord = false;
				passwordImg.setBackgroundResource(R.drawable.device_pwd_apper);
			} else {
				devicePasswordEditTxt
						.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				showPassWord = true;
				passwordImg.setBackgroundResource(R.drawable.device_pwd_hide);
			}
			break;
		case R.id.imgbtn_sync:
			if (delegate instanceof MfrmAddDeviceViewDelegate) {
				((MfrmAddDeviceViewDelegate) delegate).onClickSync();
			}
			break;
		case R.id.rl_select_auto_search:
			if (delegate instanceof MfrmAddDeviceViewDelegate) {
				((MfrmAddDeviceViewDelegate) delegate).onClickAutoSearch();
			}
			break;
		case R.id.txt_advanced_parameter:
			if (delegate instanceof MfrmAddDeviceViewDelegate) {
				((MfrmAddDeviceViewDelegate) delegate).onClickAdvancedParameter();
			}
			break;
		default:
			break;
		}
	}

	public void showHintDialog() {
		CheckPasswordStrength checkPasswordStrength = new CheckPasswordStrength();
		// The username is compared to "admin" ignoring case. Only the checkPassword code
		// DEFAULT_PASSWORD shows the dialog, and closing it jumps to the device list. In every
		// other case the jump happens at once.
		if (ADMIN.equals(deviceUsernameEditTxt.getText().toString().toLowerCase())
				&& checkPasswordStrength
						.checkPassword(devicePasswordEditTxt.getText().toString()) == CheckPasswordStrength.DEFAULT_PASSWORD) {
			// With the negative button hidden, the dialog offers a single action, and its listener
			// performs the jump to the device list.
			final CommomDialog commomDialog = new CommomDialog(context, R.style.dialog);
			commomDialog.show();
			commomDialog.setNegativeButtonShow(false);
			commomDialog.setTitle(getResources().getString(R.string.user_password_default));
			commomDialog.setListener(new CommomDialog.OnCloseListener() {
				@Override
				public void onClick(Dialog dialog) {
					if (delegate instanceof MfrmAddDeviceViewDelegate) {
						((MfrmAddDeviceViewDelegate) delegate).jumpToDeviceListView();
					}
				}
			});
		} else if (delegate instanceof MfrmAddDeviceViewDelegate) {
			((MfrmAddDeviceViewDelegate) delegate).jumpToDeviceListView();
		}
	}

	/**
	 * Hides the soft keyboard using the given field's window token, with no flags.
	 */
	public void closeSoftKeyBoard(EditText view) {
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Checks run in this order: port unless hidden, required fields, shared ID restore, the 2002
	 * IP check, choice of connection type, username and password characters, then the DDNS fields
	 * for 2007. Each failure shows one toast and returns false, leaving host untouched. Only full
	 * success builds a new Host and returns true.
	 */
	private boolean getAddDeviceInfo() {
		String productID = productIdEditTxt.getText().toString().trim();
		String appCaption = deviceCaptionEditTxt.getText().toString().trim();
		String port = null;
		// Examples: "" shows the empty-input toast, "abc" fails isDigitsOnly, and "0" or "65536"
		// fails the range check. Checking isDigitsOnly first keeps letters away from parseInt.
		if (!hidePort) {
			port = editDeviceAddPort.getText().toString().trim();
			if (TextUtils.isEmpty(port)) {
				T.showShort(context, R.string.device_input_can_not_be_empty);
				return false;
			} else if (!TextUtils.isDigitsOnly(port)) {
				T.showShort(context, R.string.device_valuecheck);
				return false;
			} else if (DDNSPortMin >= Integer.parseInt(port)
					|| Integer.parseInt(port) > DDNSPortMax) {
				T.showShort(context, R.string.device_valuecheck);
				return false;
			}
		}
		String userName = deviceUsernameEditTxt.getText().toString().trim();
		String password = devicePasswordEditTxt.getText().toString().trim();
		String ddnsUserName = edittxt_device_ddns_username.getText().toString().trim();
		String ddnsPassWord = edittxt_device_ddns_password.getText().toString().trim();
		String ddnsDomainName = mEdittxt_device_ddns_domain_name.getText().toString().trim();
		// Type 2007 does not require the ID field, because its address comes from the DDNS domain
		// field.
		if (addFromType == 2007) {
			if (TextUtils.isEmpty(appCaption) || TextUtils.isEmpty(userName)
					|| TextUtils.isEmpty(password)) {
				T.showShort(context, R.string.device_input_can_not_be_empty);
				return false;
			}
		} else {
			if (TextUtils.isEmpty(productID) || TextUtils.isEmpty(appCaption)
					|| TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
				T.showShort(context, R.string.device_input_can_not_be_empty);
				return false;
			}

		}

		// A masked shared ID is swapped back for the full value before any address check uses it.
		if (productID.contains("****")) {
			productID = shareProductId;
		}
		if (addFromType == 2002 && !CheckInput.CheckIP(productID)) {
			T.showShort(context, R.string.device_enter_correct_ip);
			return false;
		}
		// checkDeviceAddress runs for every type except 2007, and it may store DDNSAddress and
		// DDNSPort as a side effect. For 2006 and 2003 its result is then overridden. For example,
		// with 2003, "cam.example.org" and port "3000", getDDNSInfo returns 2 because the text is
		// not an IP, but the 2003 branch accepts the domain and sets the address and port itself.
		int connType = 0;
		if (addFromType != 2007) {
			connType = checkDeviceAddress(productID, port);
			if (addFromType == 2006) {
				connType = ConnType.DDNS.getValue();
			} else if (addFromType == 2003) {
				if (CheckInput.CheckIP(productID)) {
					T.showShort(context, R.string.device_enter_correct_domain);
					return false;
				}
				connType = ConnType.DDNS.getValue();
				DDNSAddress = productID;
				DDNSPort = Integer.valueOf(port);
			} else if (connType == 2) {
				switch (addFromType) {
				case 2001:
					T.showShort(context, R.string.device_enter_correct_id);
					break;
				case 2002:
					T.showShort(context, R.string.device_enter_correct_ip);
					break;

				default:
					break;
				}
				return false;
			}
		} else {
			connType = ConnType.DDNS.getValue();
		}
		// The username must pass checkNumAndLetter and the password CheckPassword. Each toast
		// shows the label string of the field that failed.
		if (!CheckInput.checkNumAndLetter(userName)) {
			T.showShort(context,
					context.getResources()
							.getString(R.string.device_remotesetting_edittext_username));
			return false;
		} else {
			if (!CheckInput.CheckPassword(password)) {
				T.showShort(context,
						context.getResources()
								.getString(R.string.device_remotesetting_edittext_password));
				return false;
			}
		}
		// Type 2007 needs all three DDNS fields filled, and the DDNS password must pass the same
		// CheckPassword rule as the device password.
		if (addFromType == 2007) {
			if (TextUtils.isEmpty(ddnsUserName) || TextUtils.isEmpty(ddnsPassWord)
					|| TextUtils.isEmpty(ddnsDomainName)) {
				T.showShort(context, R.string.device_valuecheck);
				return false;
			} else {
				if (!CheckInput.CheckPassword(ddnsPassWord)) {
					T.showShort(context,
							context.getResources().getString(
									R.string.device_remotesetting_edittext_password));
					return false;
				}
			}
		}
		host = new Host();
		// The P2P ID serves as both strId and product ID, with an empty address. The owner ID is
		// the shared-host marker when shareProductId is set, or the app's device ID otherwise.
		if (connType == ConnType.P2P.getValue()) {
			host.setStrId(productID);
			host.setStrCaption(appCaption);
			host.setStrProductId(productID);
			host.setPassword(password);
			host.setUsername(userName);
			host.setAddress("");
			if (shareProductId != null) {
				host.setStrOwnerId("THIS_OWNER_ID_MEANS_THE_HOST_ADDED_BY_SHARED");
			} else {
				host.setStrOwnerId(AppMacro.APP_DEVICE_ID);
			}
			host.setiConnType(connType);
			host.setStrDevTypeCaption(ConnType.P2P.getName());

		} else if (connType == ConnType.DDNS.getValue()) {
			// Hosts of type 2006 take their address, port and server credentials from the active
			// directory-server config, and the entered ID goes into the QR code field.
			if (addFromType == 2006) {
				DirectoryServerCfg directoryServerCfg = AppUtils
						.getActiveModeParam(InitApplication.getInstance());
				// A UUID with its dashes removed gives a 32-char hex ID. The same scheme is used
				// for each DDNS host.
				String id = UUID.randomUUID().toString().replace("-", "");
				host.setStrId(id);
				host.setiSubConnType(SubConnType.ACTIVE.getValue());
				host.setStrQrcode(productID);
				host.setStrCaption(appCaption);
				host.setAddress(directoryServerCfg.getDirectoryServerIp());
				host.setiPort(directoryServerCfg.getDirectoryServerPort());
				host.setServerPassword(directoryServerCfg.getDirectoryServerPassword());
				host.setServerUsername(directoryServerCfg.getDirectoryServerUsername());
				host.setiConnType(connType);
				host.setPassword(password);
				host.setUsername(userName);
				host.setStrDevTypeCaption(SubConnType.ACTIVE.getName());
			} else if (addFromType == 2007) {
				String id = UUID.randomUUID().toString().replace("-", "");
				host.setStrId(id);
				host.setiConnType(connType);
				host.setiSubConnType(SubConnType.MYVIDEO.getValue());
				host.setStrServerUsername(ddnsUserName);
				host.setStrServerPassword(ddnsPassWord);
				host.setStrUsername(userName);
				host.setStrPassword(password);
				host.setPassword(password);
				host.setUsername(userName);
				host.setStrAddress(ddnsDomainName);
				host.setStrCaption(appCaption);
				host.setStrDevTypeCaption(SubConnType.MYVIDEO.getName());
			} else {
				String id = UUID.randomUUID().toString().replace("-", "");
				host.setStrId(id);
				host.setStrCaption(appCaption);
				host.setAddress(DDNSAddress);
				host.setiPort(DDNSPort);
				host.setPassword(password);
				host.setUsername(userName);
				host.setiConnType(connType);
				host.setiSubConnType(SubConnType.IPDOMAIN.getValue());
			}
			// Runs after each DDNS branch, so the final dev type caption is the DDNS name,
			// replacing the ACTIVE or MYVIDEO name set above.
			host.setStrDevTypeCaption(ConnType.DDNS.getName());
		}
		// Comes from setText or setText4Share and stays 0 if neither was called.
		host.setSmartIpcType(smartIpcType);
		return true;
	}

	private int checkDeviceAddress(String deviceID, String port) {
		if (!TextUtils.isDigitsOnly(deviceID) || deviceID.length() != P2P_ID_LENGTH) {
			return getDDNSInfo(deviceID, port);
		}
		return ConnType.P2P.getValue();
	}

	/**
	 * Text containing ':' skips the IP check, while other text must pass CheckIP. The port must
	 * then be a digit string in 0 < port <= 65535. DDNSAddress is stored before the port check, so
	 * it changes even when this returns 2, while DDNSPort changes only on success. A null port
	 * hits isEmpty and returns 2.
	 */
	private int getDDNSInfo(String deviceID, String port) {
		if (!deviceID.contains(":")) {
			if (!CheckInput.CheckIP(deviceID)) {
				return 2;
			}

		}
		DDNSAddress = deviceID;
		if (TextUtils.isEmpty(DDNSAddress) || TextUtils.isEmpty(port)
				|| !TextUtils.isDigitsOnly(port) || !(DDNSPortMin < Integer.valueOf(port))
				|| !(Integer.valueOf(port) <= DDNSPortMax)) {
			return 2;
		}
		DDNSPort = Integer.valueOf(port);
		return ConnType.DDNS.getValue();
	}

	/**
	 * Implemented by the controller. The save and preview callbacks receive a Host only after
	 * validation succeeds.
	 */
	public interface MfrmAddDeviceViewDelegate {

		void onClickBackBtn();

		void onClickSaveBtn(Host host);

		void onClickPreViewBtn(Host host);

		void jumpToDeviceListView();

		void onClickSync();

		void onClickAutoSearch();

		void onClickAdvancedParameter();
	}

	/**
	 * Counts UTF-16 chars, not code points, up to mMax.
	 */
	private static class LimitCharLengthFilter implements InputFilter {
		private int mMax = 0;

		private LimitCharLengthFilter(int max) {
			super();
			mMax = max;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
				int dstart, int dend) {
			// remaining = limit minus the chars that stay after the replaced range is removed. For
			// example, with 30 chars in the field, nothing selected, max 32 and a paste of "abcd",
			// remaining is 2, so only "ab" is kept.
			int remaining = mMax - (dest.length() - (dend - dstart));
			if (remaining <= 0) {
				return "";
			} else if (remaining >= end - start) {
				return null;
			} else {
				int keep = remaining + start;
				// If the cut would end on a high surrogate, it steps back one char so no half pair
				// is inserted. If that leaves nothing, the input is dropped.
				if (Character.isHighSurrogate(source.charAt(keep - 1))) {
					--keep;
					if (keep == start) {
						return "";
					}
				}
				return source.subSequence(start, keep);
			}
		}
	}

	/**
	 * Reads the whole field text rather than the change arguments, and rechecks strength on every
	 * edit with a fresh CheckPasswordStrength.
	 */
	static class AddUserPasswordChangedListener implements TextWatcher {

		EditText editText;
		ImageView mImageView;
		TextView textViewLv;

		public AddUserPasswordChangedListener(EditText editText, ImageView mImageView,
				TextView textViewLv) {
			super();
			this.editText = editText;
			this.mImageView = mImageView;
			this.textViewLv = textViewLv;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// An empty field resets the icon to its default and hides the strength label.
			if ("".equals(editText.getText().toString())) {
				mImageView.setImageResource(R.drawable.password_lv_default);
				textViewLv.setVisibility(View.GONE);
			} else {
				textViewLv.setVisibility(View.VISIBLE);
				CheckPasswordStrength checkPasswordStrength = new CheckPasswordStrength();
				int strength = checkPasswordStrength.checkPassword(editText.getText().toString());
				switch (strength) {

				// DEFAULT_PASSWORD, INVALID_PASSWORD and WEAK all show weak, MEDIUM shows medium and
				// STRONG shows strong. Any other code leaves the previous icon and text but keeps the
				// label visible.
				case CheckPasswordStrength.DEFAULT_PASSWORD:
				case CheckPasswordStrength.INVALID_PASSWORD:
				case CheckPasswordStrength.WEAK:
					mImageView.setImageResource(R.drawable.password_lv_low);
					textViewLv.setText(textViewLv.getContext().getResources()
							.getText(R.string.strength_status_weak));
					textViewLv.setTextColor(textViewLv.getContext().getResources()
							.getColor(R.color.red));
					break;
				case CheckPasswordStrength.MEDIUM:
					mImageView.setImageResource(R.drawable.password_lv_mi);
					textViewLv.setText(textViewLv.getContext().getResources()
							.getText(R.string.strength_status_medium));
					textViewLv.setTextColor(textViewLv.getContext().getResources()
							.getColor(R.color.password_yellow));
					break;
				case CheckPasswordStrength.STRONG:
					mImageView.setImageResource(R.drawable.password_lv_hi);
					textViewLv.setText(textViewLv.getContext().getResources()
							.getText(R.string.strength_status_strong));
					textViewLv.setTextColor(textViewLv.getContext().getResources()
							.getColor(R.color.password_blue));
					break;
				}
			}

		}

	}

	/**
	 * Shows or hides the sync button, whose click is sent to the delegate's onClickSync.
	 */
	public void setSyncBtnState(boolean visible) {
		if (!visible) {
			imgbtnSync.setVisibility(View.GONE);
		} else {
			imgbtnSync.setVisibility(View.VISIBLE);
		}
	}

	/* 设备高级参数 */
	private TextView txtAdvancedParameter;
	private RelativeLayout rlAdvancedParameter;

	/**
	 * Toggles the advanced-parameter row. Clicks on its text view go to the delegate's
	 * onClickAdvancedParameter.
	 */
	public void showAdvancedParameter(boolean visible) {
		if (visible) {
			rlAdvancedParameter.setVisibility(View.VISIBLE);
		} else {
			rlAdvancedParameter.setVisibility(View.GONE);
		}
	}
}
