package com.mobile.common.widget.pullextend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout of two children: the first, the header (the cut view), sits above the top and is
 * pulled down into sight; the second is the content. A vertical drag is taken from the content
 * only while interception is enabled. While pulling, the handler gets what=1 with the pull
 * distance (px) in arg1; when the header settles closed it gets what=2, and when it settles open
 * what=1 with the full distance.
 */
public class PullExtendLayout extends FrameLayout {
    private Handler handler;
    private boolean interceptEnabled;
    private boolean showCutView;
    private int headerHeight;
    // How far the header is pulled into sight, 0..headerHeight.
    private int offset;
    private int startOffset;
    private float downY;
    private final int touchSlop;
    private ValueAnimator animator;

    public PullExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setInterceptTouchEventEnabled(boolean enabled) {
        interceptEnabled = enabled;
    }

    public boolean isShowCutVideoView() {
        return showCutView;
    }

    /** Opens the header after delayMillis. */
    public void doPullRefreshing(final boolean smoothScroll, int delayMillis) {
        showCutView = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToOffset(headerHeight, smoothScroll);
            }
        }, delayMillis);
    }

    public void closeExtendHeadAndFooter() {
        showCutView = false;
        scrollToOffset(0, true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View header = getChildAt(0);
        headerHeight = header.getMeasuredHeight();
        header.layout(header.getLeft(), -headerHeight, header.getRight(), 0);
        // A header opened before the first layout (or resized) is shown in full.
        if (showCutView && (animator == null || !animator.isRunning())) {
            setOffset(headerHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            startOffset = offset;
            return false;
        }
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || !interceptEnabled || headerHeight == 0) {
            return false;
        }
        float dy = ev.getY() - downY;
        // Down pulls a closed header open, up pushes an open one back.
        return (dy > touchSlop && offset < headerHeight) || (dy < -touchSlop && offset > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setOffset(Math.max(0, Math.min(headerHeight, startOffset + (int) (ev.getY() - downY))));
                if (handler != null) {
                    handler.obtainMessage(1, offset, 0).sendToTarget();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showCutView = offset > headerHeight / 2;
                scrollToOffset(showCutView ? headerHeight : 0, true);
                return true;
        }
        return false;
    }

    private void setOffset(int offset) {
        this.offset = offset;
        scrollTo(0, -offset);
    }

    private void scrollToOffset(int target, boolean smooth) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        if (!smooth || offset == target) {
            setOffset(target);
            settled();
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                settled();
            }
        });
        animator.start();
    }

    private void settled() {
        if (handler == null) {
            return;
        }
        if (showCutView) {
            handler.obtainMessage(1, offset, 0).sendToTarget();
        } else {
            handler.sendEmptyMessage(2);
        }
    }
}
