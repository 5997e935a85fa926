/*
 * Draws a placeholder from the manager's getters on every onDraw. The manager calls postInvalidate
 * whenever the model or motion changes, so the picture follows it. The view asks for 240 dp square
 * unless the parent's measure spec limits it.
 */
package com.zenrivan.guniaoteacher.live2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 模型视图。模型渲染库不可用，这里画占位图：一个按模型着色的圆，
 * 中间是模型名，下面是当前动作。
 */
public class LAppView extends View {
    private static final int SIZE_DP = 240;
    private final LAppLive2DManager manager;
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LAppView(Context context, LAppLive2DManager manager) {
        super(context);
        this.manager = manager;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Converts dp to pixels; for example, density 2 gives 480 px. resolveSize uses an exact
        // spec as given and caps the size at an at-most limit.
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String model = manager.getModel();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is 90% of half the shorter side, so the circle fits with a margin. For a
        // 480x480 view: r=216, the model name is drawn at 72 px and the motion at 36 px, 72 px
        // below the centre.
        float r = Math.min(cx, cy) * 0.9f;
        // The pet model gets one colour; any other model name gets the other.
        shapePaint.setColor(LAppLive2DManager.MODEL_PET.equals(model) ? 0xFFE67E22 : 0xFF2E86C1);
        canvas.drawCircle(cx, cy, r, shapePaint);
        textPaint.setTextSize(r / 3);
        canvas.drawText(model, cx, cy, textPaint);
        textPaint.setTextSize(r / 6);
        canvas.drawText(manager.getMotion(), cx, cy + r / 3, textPaint);
    }
}
