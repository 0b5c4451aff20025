package com.mobile.wiget.business;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the cloud account/sign-in service. It keeps accounts (phone number or e-mail and
 * password) and verification codes in memory; a requested code is written to the log under
 * {@link #TAG} in place of the SMS or e-mail. Each request is a BusinessController task: run it
 * with startTask, its JSON reply ({"ret":0 or an ERR_ code, "content":{...}}) reaches the
 * callback's MessageNotify.
 */
public class AccountServer {

    public static final String TAG = "AccountServer";

    public static final int ERR_ACCOUNT_EXISTS = 201;
    public static final int ERR_NO_SUCH_ACCOUNT = 202;
    public static final int ERR_WRONG_CODE = 203;

    private static AccountServer instance;

    private final Map<String, String> passwords = new HashMap<>();
    /** Code id to {account, code}. */
    private final Map<String, String[]> codes = new HashMap<>();
    private final Random random = new Random();
    private int nextCodeId = 1;

    public static synchronized AccountServer getInstance() {
        if (instance == null) {
            instance = new AccountServer();
        }
        return instance;
    }

    /** Makes a code for the account; the reply's content holds its codeId. */
    public long getValicateCode(final String account, BusinessController.MessageCallBack callBack) {
        return BusinessController.getInstance().newTask(callBack, new BusinessController.TaskBody() {
            @Override
            public String run() {
                String codeId;
                String code = String.format("%06d", random.nextInt(1000000));
                synchronized (AccountServer.this) {
                    codeId = String.valueOf(nextCodeId++);
                    codes.put(codeId, new String[]{account, code});
                }
                Log.i(TAG, "code for " + account + ": " + code);
                try {
                    return reply(0, new JSONObject().put("codeId", codeId));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** Creates the account when the code is right and the account does not exist yet. */
    public long register(String account, String codeId, String code, String password,
                         BusinessController.MessageCallBack callBack) {
        return setPassword(account, codeId, code, password, false, callBack);
    }

    /** Sets a new password when the code is right and the account exists. */
    public long resetPassword(String account, String codeId, String code, String password,
                              BusinessController.MessageCallBack callBack) {
        return setPassword(account, codeId, code, password, true, callBack);
    }

    /** Stores the password when the code is right and the account exists exactly when accountExists. */
    private long setPassword(final String account, final String codeId, final String code, final String password,
                             final boolean accountExists, BusinessController.MessageCallBack callBack) {
        return BusinessController.getInstance().newTask(callBack, new BusinessController.TaskBody() {
            @Override
            public String run() {
                synchronized (AccountServer.this) {
                    if (!checkCode(account, codeId, code)) {
                        return reply(ERR_WRONG_CODE, null);
                    }
                    if (passwords.containsKey(account) != accountExists) {
                        return reply(accountExists ? ERR_NO_SUCH_ACCOUNT : ERR_ACCOUNT_EXISTS, null);
                    }
                    codes.remove(codeId);
                    passwords.put(account, password);
                    return reply(0, null);
                }
            }
        });
    }

    /** The account's password, or null when there is no such account. */
    public synchronized String getPassword(String account) {
        return passwords.get(account);
    }

    private boolean checkCode(String account, String codeId, String code) {
        String[] entry = codes.get(codeId);
        return entry != null && entry[0].equals(account) && entry[1].equals(code);
    }

    private static String reply(int ret, JSONObject content) {
        try {
            JSONObject json = new JSONObject().put("ret", ret);
            if (content != null) {
                json.put("content", content);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
