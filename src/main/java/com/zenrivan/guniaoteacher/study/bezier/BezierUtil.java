/*
 * For each TextView in the list, adds it to the layout and moves it along its own random cubic
 * Bezier path, from the bottom edge to just above the top. Each word starts 800 ms after the one
 * before and takes 10 s. When a word's animation ends, the word is removed and message 1 goes to
 * the handler, unless isCancel is set. cancelHeart sets that flag and cancels everything. The flag
 * stays set until setIsCancel(false), so later words send no messages before then.
 */
package com.zenrivan.guniaoteacher.study.bezier;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 让选词沿贝塞尔曲线从下往上飘；每个词飘完后从布局中移除，并向handler发送消息1
 */
public class BezierUtil {

    private static final long DURATION = 10000;
    private static final long START_DELAY = 800;

    private RelativeLayout layout;
    private Random random = new Random();
    private List<Animator> animators = new ArrayList<Animator>();
    private List<View> views = new ArrayList<View>();
    /**
     * 取消时为true，被取消的动画不再通知handler
     */
    private boolean isCancel = false;

    public BezierUtil(Context context, RelativeLayout layout) {
        this.layout = layout;
    }

    /**
     * After cancelHeart, this must be called with false before the next addHeart, or finished
     * words will not notify the handler.
     */
    public void setIsCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    /**
     * 把各个词加入布局，从底部随机位置飘到顶部随机位置，依次错开出发
     */
    public void addHeart(int width, int height, int textViewWidth, int textViewHeight, List<TextView> textViewList, final Handler handler) {
        // The floor of 1 keeps Random.nextInt from getting a zero or negative bound. For example,
        // width 300 and text width 100 give x from 0 to 199; a word wider than the area always
        // gets x 0.
        int maxX = Math.max(1, width - textViewWidth);
        for (int i = 0; i < textViewList.size(); i++) {
            final TextView textView = textViewList.get(i);
            layout.addView(textView);
            views.add(textView);

            // Starting at y=height puts the word's top on the bottom edge. Ending at
            // -textViewHeight takes it fully past the top.
            PointF start = new PointF(random.nextInt(maxX), height);
            PointF end = new PointF(random.nextInt(maxX), -textViewHeight);
            // Integer division: with height 1000, the control points sit at y 666 and 333, and
            // their random x values bend the path sideways.
            PointF control1 = new PointF(random.nextInt(maxX), height * 2 / 3);
            PointF control2 = new PointF(random.nextInt(maxX), height / 3);
            // Placing the word at its start point now keeps it out of its default layout spot
            // while it waits for its start delay.
            textView.setX(start.x);
            textView.setY(start.y);

            ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(control1, control2), start, end);
            animator.setDuration(DURATION);
            // Staggers the start: the word at index 2 starts 1600 ms after the first.
            animator.setStartDelay(i * START_DELAY);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    PointF p = (PointF) animation.getAnimatedValue();
                    textView.setX(p.x);
                    textView.setY(p.y);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    layout.removeView(textView);
                    // Animator.cancel also runs onAnimationEnd, so this flag is what keeps
                    // cancelled words from sending message 1.
                    if (!isCancel) {
                        handler.sendEmptyMessage(1);
                    }
                }
            });
            animators.add(animator);
            animator.start();
        }
    }

    /**
     * 停止所有飘动的词并移除
     */
    public void cancelHeart() {
        isCancel = true;
        // Animators still waiting for their start delay are cancelled too, so they never move.
        List<Animator> running = new ArrayList<Animator>(animators);
        animators.clear();
        for (Animator animator : running) {
            animator.cancel();
        }
        // Words already removed when their animation ended are no longer children, so removing
        // them again has no effect.
        for (View view : views) {
            layout.removeView(view);
        }
        views.clear();
    }

    /**
     * 三阶贝塞尔曲线：起点、两个控制点、终点
     */
    static class BezierEvaluator implements TypeEvaluator<PointF> {
        private PointF control1;
        private PointF control2;

        BezierEvaluator(PointF control1, PointF control2) {
            this.control1 = control1;
            this.control2 = control2;
        }

        @Override
        public PointF evaluate(float t, PointF start, PointF end) {
            float u = 1 - t;
            PointF p = new PointF();
            // Cubic Bezier with u=1-t: t=0 gives the start point and t=1 the end point. At t=0.5
            // the weights are 1/8, 3/8, 3/8 and 1/8; with y values 1000, 666, 333 and -100, that
            // gives y=487.125.
            p.x = u * u * u * start.x + 3 * u * u * t * control1.x + 3 * u * t * t * control2.x + t * t * t * end.x;
            p.y = u * u * u * start.y + 3 * u * u * t * control1.y + 3 * u * t * t * control2.y + t * t * t * end.y;
            return p;
        }
    }
}
