package com.ixrovel.photosgallery.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovel.photosgallery.R;

/**
 * A round check mark over a photo or a section header: a dim disc in a white ring while
 * unchecked, a filled disc with a white tick once checked.
 */
public class CheckView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float x = getWidth() / 2f, y = getHeight() / 2f, radius = size * 0.42f;
        paint.setStrokeWidth(size / 12);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? getResources().getColor(R.color.photo_check_checked) : 0x66000000);
        canvas.drawCircle(x, y, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, radius, paint);
        if (checked) {
            canvas.drawLine(x - radius / 2, y, x - radius / 8, y + radius / 3, paint);
            canvas.drawLine(x - radius / 8, y + radius / 3, x + radius / 2, y - radius / 3, paint);
        }
    }
}
