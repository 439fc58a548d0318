/*
 * The download progress bar of the update dialog: a rounded bar filled to the progress (0-100).
 * Once a download starts (reset) it shows the percentage, "暂停" while stopped and "下载完成" when
 * finished; a paused bar is drawn in another colour.
 */
package com.obmetro.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RxProgressBar extends View {

    /**
     * The paint is reused by every draw, and its colour and text size are set again before each
     * use.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * This stays within 0 to 100, because every change passes through the clamping setProgress.
     */
    private float mProgress;
    /**
     * No text is drawn until reset() or setFinish() has run once.
     */
    private boolean isStarted;
    private boolean isStop;
    private boolean isFinish;

    public RxProgressBar(Context context) {
        this(context, null);
    }

    public RxProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped: 130 shows as 100, and -5 as 0.
        mProgress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public void setProgress(int progress) {
        // The integer form forwards to the float form, so it gets the same clamping and redraw.
        setProgress((float) progress);
    }

    public void setStop(boolean stop) {
        isStop = stop;
        invalidate();
    }

    /**
     * Clearing stop makes the finished bar use the normal fill colour. setProgress triggers the
     * redraw.
     */
    public void setFinish() {
        isFinish = true;
        isStop = false;
        setProgress(100f);
    }

    /**
     * 开始(重新)下载：进度归零
     */
    public void reset() {
        isStarted = true;
        isFinish = false;
        isStop = false;
        setProgress(0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // A corner radius of half the height gives fully round ends.
        float radius = height / 2;
        mPaint.setColor(0xFFDDDDDD);
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(isStop ? 0xFFFFB74D : 0xFF4FC3F7);
        // The fill width scales with progress: on a 400 px wide bar, 25 fills 100 px.
        mRect.set(0, 0, width * mProgress / 100f, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        if (isStarted || isFinish) {
            // Finish takes precedence over stop, and stop over the percentage. The cast truncates,
            // so 99.9 shows as "99%".
            String text = isFinish ? "下载完成" : isStop ? "暂停" : (int) mProgress + "%";
            mPaint.setColor(0xFF333333);
            mPaint.setTextSize(height / 2);
            // The ascent is negative, so this baseline centres the text's ascent-to-descent box
            // vertically in the bar.
            canvas.drawText(text, width / 2, (height - mPaint.ascent() - mPaint.descent()) / 2, mPaint);
        }
    }
}
