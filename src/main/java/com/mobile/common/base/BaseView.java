package com.mobile.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base of the screens' views: inflates its layout, looks up its views and adds its listeners
 * when it is built, and hands every click to onClickListener.
 */
public abstract class BaseView extends RelativeLayout implements View.OnClickListener {
    protected Context context;
    protected View view;
    protected Object delegate;

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setInflate();
        initViews();
        addListener();
    }

    public void setDelegate(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        onClickListener(v);
    }

    protected abstract void setInflate();

    protected abstract void initViews();

    protected abstract void addListener();

    protected abstract void onClickListener(View v);

    public abstract void initData(Object... data);
}
