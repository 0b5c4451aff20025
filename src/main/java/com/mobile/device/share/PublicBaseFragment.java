package com.mobile.device.share;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the lazily loading fragments: keeps the context and whether the fragment is shown to
 * the user, and asks the subclass to load once it is.
 */
public abstract class PublicBaseFragment extends Fragment {
    protected Context context;
    protected boolean isVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisible) {
            lazyLoad();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getBundleData();
        return onCreateViewFunc(inflater, container, savedInstanceState);
    }

    protected abstract void getBundleData();

    protected abstract View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void lazyLoad();
}
