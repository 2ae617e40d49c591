package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;

/**
 * Stand-in for the com.contrarywind WheelView library's wheel (not served): holds its adapter and
 * the current item, and draws the current item's text; the look setters are kept.
 */
public class WheelView extends View {
    private WheelAdapter<?> adapter;
    private int currentItem;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(48f);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    /** The item shown in the middle; below 0 is the first item. */
    public void setCurrentItem(int currentItem) {
        this.currentItem = Math.max(currentItem, 0);
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setItemsVisibleCount(int count) {
    }

    public void setTextColorCenter(int color) {
        paint.setColor(color);
    }

    public void setTextColorOut(int color) {
    }

    public void setTextSize(float size) {
        paint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCyclic(boolean cyclic) {
    }

    public void setLineSpacingMultiplier(float multiplier) {
    }

    public void setDividerColor(int color) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || currentItem >= adapter.getItemsCount()) return;
        canvas.drawText(String.valueOf(adapter.getItem(currentItem)), getWidth() / 2f, getHeight() / 2f, paint);
    }

    // women: the divider type (kept) and a text size given in whole pixels
    public enum b { RENT }

    public void setDividerType(b type) {
    }

    public void setTextSize(int size) {
        setTextSize((float) size);
    }
}
