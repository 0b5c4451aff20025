package com.mobile.common.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mobile.wiget.business.BusinessController;

/**
 * Base of the screens: reads the Intent's data, then builds the screen. Replies of the tasks
 * started with messageCallBack arrive in MessageNotify.
 */
public abstract class BaseController extends AppCompatActivity {
    protected BusinessController.MessageCallBack messageCallBack = new BusinessController.MessageCallBack() {
        @Override
        public void MessageNotify(long handle, String strMsg, int nMsgType, int nErrorID) {
            BaseController.this.MessageNotify(handle, strMsg, nMsgType, nErrorID);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBundleData();
        onCreateFunc(savedInstanceState);
    }

    protected abstract void getBundleData();

    protected abstract void onCreateFunc(Bundle savedInstanceState);

    public abstract void MessageNotify(long handle, String strMsg, int nMsgType, int nErrorID);

    public abstract void MainNotifyFun(int msgId, int param1, String param2, int param3, Object param4);
}
