/*
 * Draws a light gray bar across the whole view, then a colored bar from the left covering
 * progress/max of the width; setProgress may be called from any thread.
 */
package com.fenvavex.myapplication2.buletooth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 固件升级进度条：灰色底，绿色为已完成的部分
 */
public class ProgressView extends View {
    private final Paint paint = new Paint();
    private int progress;
    private int max = 100;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 可在后台线程调用（升级的写包线程），所以用 postInvalidate 重画
     */
    public void setProgress(int progress, int max) {
        this.progress = progress;
        this.max = max;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.rgb(0x2C, 0xA9, 0x9F));
        // progress is capped at max so the bar never overflows; for example, width 300, progress
        // 25 and max 100 draw 75 px.
        canvas.drawRect(0, 0, getWidth() * Math.min(progress, max) / (float) max, getHeight(), paint);
    }
}
