// Stand-in for MaterialIntroView (the library is not served here). A one-time guide: show() puts
// a dim overlay over the activity with a circle around the target and the info text, once per
// usage id (shown ids are kept in SharedPreferences "material_intro_preferences"). A tap closes
// it; with performClick(true) a tap inside the circle is passed on to the target; the listener
// hears the tap. performClick() on the overlay counts as a tap on the target.
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.ShapeType;

public class MaterialIntroView extends View {
    private static final String PREFERENCES = "material_intro_preferences";

    private Activity activity;
    private View target;
    private String usageId;
    private String infoText;
    private MaterialIntroListener listener;
    private boolean dotAnimation;
    private boolean icon;
    private boolean fadeAnimation;
    private boolean performClick;
    private Focus focusType = Focus.MINIMUM;
    private FocusGravity focusGravity = FocusGravity.CENTER;
    private ShapeType shape = ShapeType.CIRCLE;
    private int delayMillis;
    private float tapX = -1;
    private float tapY = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private MaterialIntroView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    private SharedPreferences preferences() {
        return activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private void show() {
        if (preferences().getBoolean(usageId, false)) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || preferences().getBoolean(usageId, false)) {
                    return;
                }
                preferences().edit().putBoolean(usageId, true).apply();
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                decor.addView(MaterialIntroView.this, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (fadeAnimation) {
                    setAlpha(0f);
                    animate().alpha(1f).setDuration(300).start();
                }
            }
        }, delayMillis);
    }

    /** target centre (FocusGravity.CENTER) and circle radius (Focus.MINIMUM) in this view */
    private float[] focus() {
        int[] targetLocation = new int[2];
        int[] viewLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        getLocationInWindow(viewLocation);
        // Centre and radius come only from the target's bounds, since focusGravity, focusType and
        // shape are stored by the builder but never read here, so every guide is a centred circle
        // around the smaller side, unlike the library, which places, sizes and shapes the
        // highlight by those settings.
        float cx = targetLocation[0] - viewLocation[0] + target.getWidth() / 2f;
        float cy = targetLocation[1] - viewLocation[1] + target.getHeight() / 2f;
        float r = Math.min(target.getWidth(), target.getHeight()) / 2f + 20;
        return new float[]{cx, cy, r};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xB0000000);
        float[] circle = focus();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(circle[0], circle[1], circle[2], paint);
        paint.setStyle(Paint.Style.FILL);
        if (dotAnimation) {
            // The dot is drawn still in this stub, unlike the library, where enabling the dot
            // animation makes it pulse.
            canvas.drawCircle(circle[0], circle[1], 12, paint);
        }
        if (infoText != null) {
            paint.setTextSize(40);
            paint.setTextAlign(Paint.Align.CENTER);
            // The icon is only a text prefix in this stub, unlike the library, which shows an icon
            // image beside the info text.
            canvas.drawText((icon ? "i  " : "") + infoText, getWidth() / 2f, circle[1] + circle[2] + 80, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            tapX = event.getX();
            tapY = event.getY();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        float[] circle = focus();
        if (tapX < 0) {
            tapX = circle[0];
            tapY = circle[1];
        }
        boolean onTarget = Math.hypot(tapX - circle[0], tapY - circle[1]) <= circle[2];
        ((ViewGroup) getParent()).removeView(this);
        if (performClick && onTarget) {
            target.performClick();
        }
        if (listener != null) {
            listener.onUserClicked(usageId);
        }
        return true;
    }

    public static class Builder {
        private final MaterialIntroView view;

        public Builder(Activity activity) {
            view = new MaterialIntroView(activity);
        }

        public Builder enableDotAnimation(boolean enable) {
            view.dotAnimation = enable;
            return this;
        }

        public Builder enableIcon(boolean enable) {
            view.icon = enable;
            return this;
        }

        public Builder setFocusGravity(FocusGravity gravity) {
            view.focusGravity = gravity;
            return this;
        }

        public Builder setFocusType(Focus focus) {
            view.focusType = focus;
            return this;
        }

        public Builder setDelayMillis(int millis) {
            view.delayMillis = millis;
            return this;
        }

        public Builder enableFadeAnimation(boolean enable) {
            view.fadeAnimation = enable;
            return this;
        }

        public Builder performClick(boolean enable) {
            view.performClick = enable;
            return this;
        }

        public Builder setInfoText(String text) {
            view.infoText = text;
            return this;
        }

        public Builder setShape(ShapeType shape) {
            view.shape = shape;
            return this;
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setUsageId(String usageId) {
            view.usageId = usageId;
            return this;
        }

        public Builder setListener(MaterialIntroListener listener) {
            view.listener = listener;
            return this;
        }

        public MaterialIntroView show() {
            view.show();
            return view;
        }
    }
}
