/*
 * The movie and its start time are shared state. setGifResource replaces both, onMeasure sizes the
 * view to the movie plus padding, and onDraw uses both to pick a frame and schedule the next draw.
 */
package com.mobile.common.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF resource in a loop: each onDraw draws the frame due at the current time,
 * scaled to fit the view and centred.
 */
public class GifView extends View {
    private Movie movie;
    /**
     * Uptime in ms of the first draw after loading; 0 means not started yet, so onDraw sets it
     * then.
     */
    private long movieStart;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie cannot draw on a hardware canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifResource(int resId) {
        InputStream in = getResources().openRawResource(resId);
        try {
            // If the data cannot be decoded, movie stays null and every method falls back to
            // drawing nothing.
            movie = Movie.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                L.e("GifView close " + e);
            }
        }
        // Reset so a newly loaded GIF starts from its first frame.
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int w = resolveSize(movie.width() + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        int h = resolveSize(movie.height() + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // Elapsed time modulo duration loops the animation: 2500 ms elapsed with a 1000 ms GIF
        // shows the frame at 500 ms. A zero duration stays at 0.
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);

        int availW = getWidth() - getPaddingLeft() - getPaddingRight();
        int availH = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller ratio keeps the aspect ratio: a 100x50 GIF in a 300x300 area scales by 3 to
        // 300x150, leaving 75 px above and below.
        float scale = Math.min((float) availW / movie.width(), (float) availH / movie.height());
        float left = getPaddingLeft() + (availW - movie.width() * scale) / 2f;
        float top = getPaddingTop() + (availH - movie.height() * scale) / 2f;
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Only a GIF with a duration asks for another frame; a still image draws once.
        if (duration > 0) {
            postInvalidateOnAnimation();
        }
    }
}
