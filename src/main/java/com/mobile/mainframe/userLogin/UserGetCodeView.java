/*
 * Screen view shared by registration and password recovery. It collects an account (a phone number
 * in the CN area, an e-mail elsewhere), a verification code and a password typed twice, and passes
 * actions to a delegate. Each text edit runs afterTextChanged, which recomputes whether the
 * register and get-code buttons are enabled. The two agreement ticks and the textIsNotNull and
 * startGetValicateCode flags also feed that decision. Clicks go through onClickListener, which
 * validates input in a fixed order before calling the delegate. setTitle picks the mode and the
 * account input rules, and in recovery mode it pre-sets both agreement ticks.
 */
package com.mobile.mainframe.userLogin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.util.CheckInput;
import com.mobile.common.util.KeyBoardUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.ShowMessage;
import com.mobile.common.util.T;
import com.mobile.mainframe.main.AreaUtils;
import com.urmet.neius.R;

/**
 * @Description: 注册界面view
 */

public class UserGetCodeView extends BaseView implements TextWatcher {

	/**
	 * Callbacks the host implements. Every call site checks the inherited delegate with
	 * instanceof, so a delegate of another type makes these actions silently do nothing.
	 */
	public interface MfrmRegisterViewDelegate {
		public void onClickBack();

		public void onClickRegister(String phoneNumOrEmail, String valicateCode);

		public void onClickGetValicateCode(String phoneNumOrEmail);

		/**
		 * Asked during register validation; true makes the register click show the code error
		 * under the code field and stop.
		 */
		public boolean valicateCodeIdIsEmpty();

		/**
		 * The terms-of-use link sends index 0 and the privacy link sends index 1.
		 */
		public void onClickAgreement(int index);
	}

	/**
	 * The register button is styled active and made clickable only when both agreement ticks and
	 * textIsNotNull are true. textIsNotNull caches whether the account and code fields are both
	 * non-empty. startGetValicateCode is true while a countdown keeps the get-code button
	 * disabled.
	 */
	private boolean temOfUseSelect = false,// 使用条款
			privateSelect,// 隐私保护
			textIsNotNull = false, startGetValicateCode = false,
			firstPasswordShow = false, secondPasswordShow = false;
	private ImageView backImg, clearPhoneNumImg,passowrdFirstShowImg, passowrdFirstClearImg, passwordSecondShowImg, passwordSecondClearImg, clearCodeImg;
	private TextView titleText, findPasswordTipsText, getValicateCodeText,
			registerText, txtRegisterPrivacy, txtRegisterTou;
	private EditText phoneNumEdit, valicateCodeEdit, passwordFirstEdit, passwordSecondEdit;
	private LinearLayout registerDetailLL, getValicateCodeLL, agreementLL;
	private ShowMessage showMessage;
	public CircleProgressBarView circleProgressBarView;
	private RelativeLayout registerPrivacySelectRL, registerTOUSelectRL, viewRL;
	private ImageView registerPrivacySelectImg, registerTouSelectImg;

	public UserGetCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		// Inflating with this as root attaches the layout to this view, so the findViewById
		// lookups in initViews resolve against it.
		view = LayoutInflater.from(context).inflate(
				R.layout.activity_register_view, this);
	}

	@Override
	protected void initViews() {
		backImg = (ImageView) findViewById(R.id.img_register_back);
		clearPhoneNumImg = (ImageView) findViewById(R.id.img_register_phone_num_clear);
		clearCodeImg = (ImageView) findViewById(R.id.img_register_valicate_code_clear);
		titleText = (TextView) findViewById(R.id.txt_register_title);
		findPasswordTipsText = (TextView) findViewById(R.id.txt_register_find_password_tips);
		phoneNumEdit = (EditText) findViewById(R.id.edt_register_phone_num);
		valicateCodeEdit = (EditText) findViewById(R.id.edt_register_valicate_code);
		getValicateCodeLL = (LinearLayout) findViewById(R.id.ll_register_get_valicate_code);
		getValicateCodeText = (TextView) findViewById(R.id.text_register_get_valicate_code);
		registerDetailLL = (LinearLayout) findViewById(R.id.ll_register_detail);
		registerText = (TextView) findViewById(R.id.text_register);
		registerPrivacySelectImg = (ImageView) findViewById(R.id.img_register_privacy_select);
		registerPrivacySelectRL = (RelativeLayout) findViewById(R.id.rl_register_private_select);
		registerTOUSelectRL = (RelativeLayout) findViewById(R.id.rl_register_team_of_use_select);
		registerTouSelectImg = (ImageView) findViewById(R.id.img_register_team_of_use_select);
		agreementLL = (LinearLayout) findViewById(R.id.ll_register_agreement);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.register_circleProgressBarView);
		viewRL = (RelativeLayout) findViewById(R.id.rl_view);
		// One ShowMessage instance is reused by every check to anchor its error text to the
		// failing field.
		showMessage = new ShowMessage(context);
		passwordFirstEdit = (EditText) findViewById(R.id.edt_password);
		passwordSecondEdit = (EditText) findViewById(R.id.edt_password_second);
		passowrdFirstShowImg = (ImageView) findViewById(R.id.img_password_first_show);
		passowrdFirstClearImg = (ImageView) findViewById(R.id.img_password_first_clear);
		passwordSecondShowImg = (ImageView) findViewById(R.id.img_password_second_show);
		passwordSecondClearImg = (ImageView) findViewById(R.id.img_password_second_clear);
		txtRegisterPrivacy = (TextView) findViewById(R.id.text_register_privacy);
		txtRegisterTou = (TextView) findViewById(R.id.text_register_team_of_use);
	}

	/**
	 * Prefills the account field; a null or empty account is only logged and leaves the field
	 * unchanged.
	 */
	public void initValues(@NonNull String account) {
		if (TextUtils.isEmpty(account)) {
			L.i("TextUtils.isEmpty(email)");
			return;
		}
		phoneNumEdit.setText(account);
	}

	/**
	 * Active only when enabled is true and both ticks are set; for example, enabled true with
	 * privateSelect false still gives the grey style and a non-clickable button.
	 */
	@SuppressLint("ResourceAsColor") private void updateRegisterColor(boolean enabled) {
		if (enabled && privateSelect && temOfUseSelect) {
			registerText.setTextColor(getResources().getColor(R.color.white));
			registerText.setBackgroundResource(R.drawable.login_h);
			registerText.setClickable(true);
		} else {
			registerText.setTextColor(getResources().getColor(
					R.color.login_default));
			registerText.setBackgroundResource(R.drawable.login);
			registerText.setClickable(false);
		}
	}

	/**
	 * Clickability and colour change together, so the button never looks usable while ignoring
	 * taps.
	 */
	private void updateGetValicateCodeColor(boolean enabled) {
		getValicateCodeLL.setClickable(enabled);
		getValicateCodeText.setTextColor(enabled ? getResources().getColor(
				R.color.get_valicate_code) : getResources().getColor(
				R.color.get_valicate_code_unable));
	}

	// 0: register, 1: find password
	public void setTitle(int titleIndex) {
		// Any index other than 0 or 1 leaves the title, tips and agreement row untouched, but the
		// area-specific account settings below still apply.
		if (titleIndex == 0) {
			titleText.setText(R.string.register_registe);
			findPasswordTipsText.setVisibility(View.GONE);
			agreementLL.setVisibility(View.VISIBLE);
			registerText.setText(R.string.register_registe_and_agree);
		} else if (titleIndex == 1) {
			titleText.setText(R.string.register_find_password);
			findPasswordTipsText.setVisibility(View.VISIBLE);
			agreementLL.setVisibility(View.GONE);
			registerText.setText(R.string.register_find_password);
			// The agreement row is hidden here, so its ticks must not block the button.
			temOfUseSelect = privateSelect = true;
		}
		// In the CN area the account is a phone number with a phone keypad, capped at 11
		// characters. Elsewhere only the hint changes, so the input type and length stay as the
		// layout sets them.
		if (AreaUtils.isCN()) {
			phoneNumEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			phoneNumEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			phoneNumEdit.setHint(R.string.register_phone_num);
			findPasswordTipsText.setText(R.string.register_find_password_tips_china);
		} else {
			phoneNumEdit.setHint(R.string.register_email);
			findPasswordTipsText.setText(R.string.register_find_password_tips);
		}
	}

	/**
	 * INVISIBLE keeps the detail area's space in the layout, so hiding it does not shift the
	 * surrounding views.
	 */
	public void showRegisterDetail(boolean show) {
		if (show) {
			registerDetailLL.setVisibility(View.VISIBLE);
		} else {
			registerDetailLL.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The host calls this with countdown text. While isTiming is true the button stays disabled
	 * and afterTextChanged will not re-enable it. A later call with isTiming false re-enables it
	 * even if the account field is empty. Empty text is ignored entirely, including the flag
	 * update.
	 */
	public void updateValicateCode(String text, boolean isTiming) {
		if (TextUtils.isEmpty(text)) {
			L.e("TextUtils.isEmpty(text)");
			return;
		}
		if (getValicateCodeText == null) {
			L.e("getValicateCodeText == null");
			return;
		}
		startGetValicateCode = isTiming;
		getValicateCodeText.setText(text);
		updateGetValicateCodeColor(!isTiming);
	}

	@Override
	protected void addListener() {
		backImg.setOnClickListener(this);
		clearPhoneNumImg.setOnClickListener(this);
		clearCodeImg.setOnClickListener(this);
		getValicateCodeLL.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so the disabling must come after it. Both
		// buttons start disabled until afterTextChanged sees input.
		getValicateCodeLL.setClickable(false);
		registerText.setOnClickListener(this);
		registerText.setClickable(false);
		// One watcher serves all four fields, so typing a password also re-runs afterTextChanged.
		// Only the account and code contents decide the result.
		phoneNumEdit.addTextChangedListener(this);
		valicateCodeEdit.addTextChangedListener(this);
		registerPrivacySelectRL.setOnClickListener(this);
		registerTOUSelectRL.setOnClickListener(this);
		viewRL.setOnClickListener(this);
		passowrdFirstShowImg.setOnClickListener(this);
		passowrdFirstClearImg.setOnClickListener(this);
		passwordSecondShowImg.setOnClickListener(this);
		passwordSecondClearImg.setOnClickListener(this);
		passwordFirstEdit.addTextChangedListener(this);
		passwordSecondEdit.addTextChangedListener(this);
		txtRegisterPrivacy.setOnClickListener(this);
		txtRegisterTou.setOnClickListener(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	protected void onClickListener(View v) {
		switch (v.getId()) {
			case R.id.img_password_first_clear:
				passwordFirstEdit.setText("");
				break;
			// Toggles between masked and plain text and swaps the eye icon; firstPasswordShow
			// tracks the current mode.
			case R.id.img_password_first_show:
				if (firstPasswordShow) {
					passwordFirstEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					firstPasswordShow = false;
					passowrdFirstShowImg.setImageResource(R.drawable.eye_close);
				} else {
					passwordFirstEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					firstPasswordShow = true;
					passowrdFirstShowImg.setImageResource(R.drawable.eye_open);
				}
				break;
			case R.id.img_password_second_clear:
				passwordSecondEdit.setText("");
				break;
			case R.id.img_password_second_show:
				if (secondPasswordShow) {
					passwordSecondEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					secondPasswordShow = false;
					passwordSecondShowImg.setImageResource(R.drawable.eye_close);
				} else {
					passwordSecondEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					secondPasswordShow = true;
					passwordSecondShowImg.setImageResource(R.drawable.eye_open);
				}
				break;
			// Tapping the background hides the keyboard for the account and code fields only.
			case R.id.rl_view:
				KeyBoardUtils.closeKeybord(phoneNumEdit, context);
				KeyBoardUtils.closeKeybord(valicateCodeEdit, context);
				break;
			case R.id.img_register_phone_num_clear:
				phoneNumEdit.setText("");
				break;
			case R.id.img_register_valicate_code_clear:
				valicateCodeEdit.setText("");
				break;
			case R.id.img_register_back:
				if (delegate instanceof MfrmRegisterViewDelegate) {
					((MfrmRegisterViewDelegate) delegate).onClickBack();
				}
				break;
			case R.id.ll_register_get_valicate_code:
				// The format is checked before the delegate is asked to send a code. On failure
				// the error is shown, nothing is sent and the keyboard stays open.
				String PhoneNumOrEmail = phoneNumEdit.getText().toString().trim();
				if (!checkPhoneNumOrEmail(PhoneNumOrEmail)) {
					return;
				}
				if (delegate instanceof MfrmRegisterViewDelegate) {
					((MfrmRegisterViewDelegate) delegate).onClickGetValicateCode(PhoneNumOrEmail);
				}
				KeyBoardUtils.closeKeybord(phoneNumEdit, context);
				KeyBoardUtils.closeKeybord(valicateCodeEdit, context);
				break;
			case R.id.text_register:
				String phoneNumOrEmail = phoneNumEdit.getText().toString().trim();
				String valicateCode = valicateCodeEdit.getText().toString().trim();
				// Validation stops at the first failure, in this order: agreement ticks, account
				// format, the code state from the delegate, then the passwords. Only the account
				// and code reach the delegate; the password is read separately through
				// getRegistUserPassword.
				if (!privateSelect || !temOfUseSelect) {
					T.showShort(context, R.string.register_have_read_unselect);
					return;
				}
				if (!checkPhoneNumOrEmail(phoneNumOrEmail)) {
					return;
				}
				if (checkValicateCodeInvalid()) {
					showMessage.showMessage(valicateCodeEdit);
					showMessage.setMessageText(getResources().getString(R.string.local_setting_cloud_sync_get_valicate_code_error));
					return;
				}
				if (!checkInfo(passwordFirstEdit.getText().toString().trim(), passwordSecondEdit.getText().toString().trim())) {
					return;
				}
				if (delegate instanceof MfrmRegisterViewDelegate) {
					((MfrmRegisterViewDelegate) delegate).onClickRegister(phoneNumOrEmail, valicateCode);
				}
				break;
			case R.id.rl_register_team_of_use_select:
				// Unticking always disables the register button. Ticking re-enables it only if
				// both text fields are filled and the other tick is also set, as
				// updateRegisterColor checks.
				if (temOfUseSelect) {
					registerTouSelectImg.setImageResource(R.drawable.no_accept);
					updateRegisterColor(false);
					temOfUseSelect = false;
				} else {
					registerTouSelectImg.setImageResource(R.drawable.accept);
					temOfUseSelect = true;
					if (textIsNotNull) {
						updateRegisterColor(true);
					}
				}
				break;
			case R.id.rl_register_private_select:
				// Same toggle as the terms-of-use tick, applied to the privacy tick.
				if (privateSelect) {
					registerPrivacySelectImg.setImageResource(R.drawable.no_accept);
					updateRegisterColor(false);
					privateSelect = false;
				} else {
					registerPrivacySelectImg.setImageResource(R.drawable.accept);
					privateSelect = true;
					if (textIsNotNull) {
						updateRegisterColor(true);
					}
				}
				break;
			case R.id.text_register_team_of_use:
				if (delegate instanceof MfrmRegisterViewDelegate) {
					((MfrmRegisterViewDelegate) delegate).onClickAgreement(0);
				}
				break;
			case R.id.text_register_privacy:
				if (delegate instanceof MfrmRegisterViewDelegate) {
					((MfrmRegisterViewDelegate) delegate).onClickAgreement(1);
				}
				break;
		}
	}

	/**
	 * Equality is checked before strength, so two different passwords report a mismatch even if
	 * both would also fail the strength check. The caller trims both inputs before passing them
	 * in.
	 */
	private boolean checkInfo(String firstPassword, String secondPassword) {
		if (!firstPassword.equals(secondPassword)) {
			showMessage.showMessage(passwordSecondEdit);
			showMessage.setMessageText(getResources().getString(R.string.set_password_no_equal));
			return false;
		}
		if (!CheckInput.checkPasswordForLogin(firstPassword)) {
			showMessage.showMessage(passwordFirstEdit);
			showMessage.setMessageText(getResources().getString(R.string.set_password_error));
			return false;
		}
		return true;
	}

	/**
	 * Without a delegate of the expected type this reports the code as valid, so this check never
	 * blocks registration.
	 */
	private boolean checkValicateCodeInvalid() {
		if (delegate instanceof MfrmRegisterViewDelegate) {
			return ((MfrmRegisterViewDelegate) delegate).valicateCodeIdIsEmpty();
		}
		return false;
	}

	/**
	 * The rule depends on the area: CheckInput.CheckNum for CN and CheckInput.isEmail elsewhere.
	 * On failure it shows the matching error under the account field and returns false.
	 */
	private boolean checkPhoneNumOrEmail(String phoneNum) {
		if (AreaUtils.isCN()) {
			if (!CheckInput.CheckNum(phoneNum)) {
				showMessage.showMessage(phoneNumEdit);
				showMessage.setMessageText(getResources().getString(
						R.string.login_phone_num_error));
				return false;
			}
		} else {
			if (!CheckInput.isEmail(phoneNum)) {
				showMessage.showMessage(phoneNumEdit);
				showMessage.setMessageText(getResources().getString(
						R.string.login_email_error));
				return false;
			}
		}
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads both fields directly rather than s, because the same watcher is attached to four
		// fields and s may belong to any of them.
		String phoneNumOrEmail = phoneNumEdit.getText().toString(), valicateCode = valicateCodeEdit
				.getText().toString();
		if (!TextUtils.isEmpty(phoneNumOrEmail)
				&& !TextUtils.isEmpty(valicateCode)) {
			updateRegisterColor(true);
			textIsNotNull = true;
		} else {
			updateRegisterColor(false);
			textIsNotNull = false;
		}
		// While a countdown runs the get-code button is left alone; otherwise it is enabled
		// exactly when the account field has text.
		if (!startGetValicateCode) {
			updateGetValicateCodeColor(!TextUtils.isEmpty(phoneNumOrEmail));
		}
		// Each clear icon is shown only while its own field has text.
		if (!TextUtils.isEmpty(phoneNumOrEmail)) {
			clearPhoneNumImg.setVisibility(View.VISIBLE);
		} else {
			clearPhoneNumImg.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(valicateCode)) {
			clearCodeImg.setVisibility(View.VISIBLE);
		} else {
			clearCodeImg.setVisibility(View.GONE);
		}

	}

	@Override
	public void initData(Object... sources) {

	}

	/**
	 * Returns the second password field's raw text, without the trim applied before checkInfo.
	 */
	public String getRegistUserPassword() {
		return passwordSecondEdit.getText().toString();
	}
}
