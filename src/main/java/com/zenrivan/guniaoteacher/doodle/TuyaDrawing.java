/*
 * Records touch strokes onto an offscreen bitmap the size of the screen, keeps each stroke as a
 * record in drawinglist, and can replay those records onto the same bitmap on a background thread.
 * onTouchEvent picks the line, text or curve handler by model, and each handler draws through
 * bitmapcanvas, which onDraw then copies to the view. The replay thread shares mPath, paint,
 * bitmapcanvas and drawinglist with the UI thread, so touches, reset(), clear() and start() all
 * call stop() first, which interrupts and joins it. The replay thread cannot call invalidate()
 * itself, so it posts what=1 messages to handler. save() serializes drawinglist and posts it with
 * the view size, and Callback stores the returned Tuya so later saves carry its id.
 */
package com.zenrivan.guniaoteacher.doodle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenrivan.guniaoteacher.framework.GuniaoClient;
import com.zenrivan.guniaoteacher.http.callback.GuniaoCallback;
import com.zenrivan.guniaoteacher.vo.Tuya;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 在画布上涂鸦
 */
public class TuyaDrawing extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * One path serves live drawing and replay; run() resets it only once, so during replay each
     * stroke's moveTo starts a new contour and every drawPath redraws all contours so far.
     */
    private Path mPath;
    private Context context;
    /**
     * Stroke being built between ACTION_DOWN and ACTION_UP; replaced on each down and appended to
     * drawinglist on up.
     */
    private DrawLine drawLine;
    private DrawCurven drawCurven;
    /**记录当前涂鸦内容*/
    public List<Object> drawinglist;
    /**
     * Points of the line in progress; a fresh list per ACTION_DOWN, handed to drawLine at
     * ACTION_UP.
     */
    public List<Point> drawlineList ;
    public List<Point> drawCurvenList;
    public List<String> textList;
    /**
     * Every drawing step writes here through bitmapcanvas; onDraw only copies it to the view.
     */
    private Bitmap bitmap;
    private Canvas bitmapcanvas;
    /**0:画线,1:写字,2:画曲线*/
    private int model = 2;
    /**
     * Last accepted point of the live stroke; in curve mode it is the control point of the next
     * quadTo.
     */
    private float currentX , currentY;
    private Paint paint;
    /**
     * Null until the first start(); it is not cleared afterwards, and interrupt and join on a
     * finished thread return at once.
     */
    private Thread mThread;  /**重放操作*/
    private Handler parentHandler;//父handler
    /**
     * Result of the last successful save, whose id is sent with the next save.
     */
    private Tuya tuya;
    private long exerciseId ;
    /**
     * Created without a Looper argument, so it runs on the thread that built the view; replay
     * posts what=1 here so invalidate() happens on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    invalidate();
                    break;
            }
        }
    };

    /**
     * The Long is unboxed into a long field, so passing null throws NullPointerException.
     */
    public void setExerciseId(Long exerciseId){
        this.exerciseId = exerciseId;
    }

    /**
     * Each constructor ends in initView(), which casts the context to Activity, so any other
     * context throws ClassCastException.
     */
    public TuyaDrawing(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    public TuyaDrawing(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    public TuyaDrawing(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Runs only because initView() calls setWillNotDraw(false); the bitmap is drawn at the
     * top-left with the current stroke paint.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    /**
     * 触摸下去的时候调用
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch ends a running replay, so the two do not draw on the path and canvas at once.
        stop();
        // Models 0, 1 and 2 return true from their handler; any other value reaches invalidate()
        // and the default SurfaceView handling.
        if(model == 0) {
            return drawLine(event);
        } else if(model == 1){
            return drawText(event);
        } else if(model == 2) {
            return drawCurve(event);
        }
        invalidate();
        return super.onTouchEvent(event);
    }

    /**画线*/
    public boolean drawLine(MotionEvent event) {
        // getAction() is compared without masking, so events from a second finger carry pointer
        // bits and fall to default.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录当前坐标
                currentX = event.getX();
                currentY = event.getY();
                drawLine = new DrawLine();
                // 移动画笔
                mPath.reset();
                mPath.moveTo(currentX, currentY);
                drawlineList = new ArrayList<>();
                Point point = new Point((int)currentX,(int)currentY);
                drawlineList.add(point);
                break;
            // The whole growing path is drawn again on every move; earlier segments are painted
            // over the same pixels, so only the new segment visibly changes.
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                /**连接当前坐标与移动坐标*/
                mPath.lineTo(moveX,moveY);
                /**执行画线操作*/
                bitmapcanvas.drawPath(mPath, paint);
                invalidate();
                drawlineList.add(new Point((int)moveX,(int)moveY));
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                /**连接当前坐标与移动坐标*/
                mPath.lineTo(upX,upY);
                /**执行画线操作*/
                bitmapcanvas.drawPath(mPath, paint);
                invalidate();
                Point upPoint = new Point((int)upX,(int)upY);
                drawlineList.add(upPoint);
                // The line keeps its down, move and up points, so replay draws what was drawn.
                drawLine.setPoint(drawlineList);
                drawinglist.add(drawLine);
                break;
            default:
                break;
        }
        // Returning true claims the gesture, so MOVE and UP events keep arriving after DOWN.
        return true;
    }

    /**文字*/
    public boolean drawText(MotionEvent event) {
        // Only ACTION_UP places text; DOWN and MOVE are consumed so that UP is delivered.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // 记录当前坐标
                float upX = event.getX();
                float upY = event.getY();
                // The text gets its own copy of the paint, so lines and curves keep theirs.
                Paint paint = new Paint(this.paint);
                paint.setColor(Color.BLUE);
                paint.setTextSize(120);
                // This second setColor replaces BLUE, so the text uses the parsed color.
                paint.setColor(Color.parseColor("#FF4081"));//#FF4081
                paint.setStrokeWidth(14);
                // STROKE style with width 14 makes the glyphs appear as thick outlines.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setAlpha(255);
                paint.setAntiAlias(true);
                paint.setStrokeMiter(1);
                /**执行写字操作*/
                bitmapcanvas.drawText("晨星科技",upX,upY,paint);
                invalidate();
                // Only the text and its position are stored for replay.
                DrawText drawText = new DrawText("晨星科技");
                // replayDrawText sets size 120 on its own paint and does not read this stored
                // size.
                drawText.setSize(100f);
                drawText.setCurrentX(upX);
                drawText.setCurrentY(upY);
                drawinglist.add(drawText);
                break;
            default:
                break;
        }
        return true;
    }

    /**曲线*/
    public boolean drawCurve(MotionEvent event) {
        // Each accepted move adds a quadratic curve whose control point is the previous accepted
        // point and whose end is the midpoint toward the new one, which smooths corners.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                /**记录当前坐标*/
                currentX = event.getX();
                currentY = event.getY();
                /**移动画笔*/
                mPath.reset();
                mPath.moveTo(currentX, currentY);
                drawCurvenList = new ArrayList<>();
                Point point = new Point((int)currentX,(int)currentY);
                drawCurvenList.add(point);
                drawCurven =  new DrawCurven();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // Worked example: current (10,10) and move (20,30) differ by 10 and 20, so
                // quadTo(10,10,15,20) runs and current becomes (20,30); a move to (11,12) differs
                // by less than 3 on both axes and draws nothing.
                if (Math.abs(currentX - moveX) < 3 && Math.abs(currentY - moveY) < 3) {
                    /**防止触动灵敏,误触*/
                } else {
                    /**执行画线操作*/
                    mPath.quadTo(currentX, currentY, (moveX + currentX) / 2, (moveY + currentY) / 2);
                    currentX = moveX;
                    currentY = moveY;
                    bitmapcanvas.drawPath(mPath, paint);
                    invalidate();
                }
                // Filtered-out moves are still recorded, so replay applies the same 3-pixel filter
                // to the same sequence.
                Point movePoint = new Point((int)moveX,(int)moveY);
                drawCurvenList.add(movePoint);
                break;
            // UP only records its point and stores the stroke; nothing is drawn for it.
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                Point upPoint = new Point((int)upX,(int)upY);
                drawCurvenList.add(upPoint);
                drawCurven.setPoint(drawCurvenList);
                drawinglist.add(drawCurven);
                break;
        }
        return true;
    }

    /**
     * 初始化view
     */
    private void initView() {
        // The bitmap matches the display, not the view; onDraw draws it from the top-left, so any
        // part beyond the view's size is not shown.
        DisplayMetrics dm = new DisplayMetrics();
        /*将屏幕宽和高赋值到DisplayMetrics*/
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        /**宽和高都是屏幕宽和高*/
        bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        //新建Bitmap对象的画布
        bitmapcanvas = new Canvas(bitmap);
        //画布刷成白色
        bitmapcanvas.drawColor(Color.WHITE);
        //获取当前焦点
        setFocusable(true);
        //获取触屏
        setFocusableInTouchMode(true);
        //使屏幕高亮
        setKeepScreenOn(true);
        //SurfaceView默认不调用onDraw
        setWillNotDraw(false);
        //初始化路径
        mPath = new Path();
        //初始化画笔,抗锯齿、防抖动
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        //设置画笔大小
        paint.setStrokeWidth(5);
        //设置画笔颜色,黑色
        paint.setColor(Color.BLACK);
        //设置画笔为线性
        paint.setStyle(Paint.Style.STROKE);
        //画笔拐角的形状
        paint.setStrokeJoin(Paint.Join.ROUND);
        //画笔笔刷的形状
        paint.setStrokeCap(Paint.Cap.ROUND);
        //记录路径
        drawinglist = new ArrayList<>();
        /**画线*/
        drawlineList = new ArrayList<>();
        // Placeholder records so these fields are not null before the first ACTION_DOWN.
        drawLine = new DrawLine();
        /**画曲线*/
        drawCurvenList = new ArrayList<>();
        drawCurven = new DrawCurven();
        /**文字*/
        textList = new ArrayList<>();
    }

    /**
     * 重置绘图路径
     */
    private void reInit() {
        /**新建Bitmap对象的画布*/
        bitmapcanvas = new Canvas(bitmap);
        // A new white canvas on the same bitmap, and a new drawinglist, so earlier records are no
        // longer replayed or saved.
        bitmapcanvas.drawColor(Color.WHITE);
        drawinglist = new ArrayList<>();
        /**画线*/
        drawlineList = new ArrayList<>();
        drawLine = new DrawLine();
        /**画线*/
        drawlineList = new ArrayList<>();
        /**画曲线*/
        drawCurven = new DrawCurven();
        /**文字*/
        textList = new ArrayList<>();
    }

    /***
     * 清空画布并重置记录
     */
    public void reset() {
        // Stops replay first, since that thread draws through bitmapcanvas and reads drawinglist.
        stop();
        /**清除画布内容*/
        bitmapcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        reInit();
        invalidate();
    }

    /***
     * 清空
     */
    public void clear() {
        // Ends a replay still running, as start() calls this before its own.
        stop();
        /**新建Bitmap对象的画布*/
        bitmapcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Unlike reset(), drawinglist is kept, so start() can replay the records onto a blank
        // white bitmap.
        bitmapcanvas = new Canvas(bitmap);
        bitmapcanvas.drawColor(Color.WHITE);
        invalidate();
    }

    /***
     * 设置涂鸦的画笔
     */
    public void setPaint(Paint paint){
        // The caller's Paint object is kept as is, so its later changes affect lines, curves,
        // replay, the base copied for text, and onDraw.
        this.paint = paint;
    }

    /***
     * 获得画布
     * @return
     */
    public Bitmap getBitmap() {
        // The live bitmap, which a running replay may still be writing to.
        return bitmap;
    }

    /***
     * 重播
     */
    public void start() {
        // clear() stops any earlier replay, so at most one replay thread runs at a time.
        clear();
        mThread = new Thread(this);
        mThread.start();
    }

    /***
     * 停止
     */
    public void stop() {
        // Runs on the caller's thread and blocks until replay ends.
        if (mThread != null) {
            // The replay ends at its next sleep once interrupted, so join() returns at once.
            mThread.interrupt();
            try {
                mThread.join();
            } catch (InterruptedException e) {
                // Reached only if the waiting thread is itself interrupted; the replay may then
                // still be running.
                e.printStackTrace();
            }
        }
    }

    /***
     * 保存
     */
    public void save(Handler parentHandler) {
        this.parentHandler = parentHandler;
        try {
            // Width and height sent below are the view's size, which can differ from the bitmap's
            // screen size.
            String objectStr = JsonGeneratorUtil.generator(drawinglist);
            System.out.println("********************TuyaDrawing  save objectStr:"+objectStr);
            int width = getWidth();
            int height = getHeight();
            // -1 before any successful save; afterwards the id from the last response.
            Long id = tuya == null ? -1L : tuya.getId();
            // Asynchronous; the result arrives later in Callback, which needs parentHandler set
            // above.
            GuniaoClient.getInstance().postTuya(id, objectStr, width, height,new Callback());
        } catch (Exception e) {
            // Any exception from serializing or posting is printed and swallowed, so parentHandler
            // gets no message.
            e.printStackTrace();
        }
    }

    /**
     * The three surface callbacks have empty bodies; drawing goes through onDraw, not the holder's
     * canvas.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /**
     * Touch handling and reset() call stop() before changing drawinglist, so the list does not
     * change under this loop.
     */
    @Override
    public void run() {
        mPath.reset();
        // The interrupt check ends the loop after a replay method returns early on interruption.
        for (int i = 0;i<drawinglist.size() && !Thread.currentThread().isInterrupted();i++){
            Object object = drawinglist.get(i);
            if(object instanceof DrawLine){
                replayDrawLine((DrawLine) object);
            } else if(object instanceof DrawText){
                replayDrawText((DrawText)object);
            } else if(object instanceof DrawCurven){
                replayDrawCurven((DrawCurven) object);
            }
        }
    }

    /**重放画线*/
    private void replayDrawLine(DrawLine drawLine){
        // The first point is used twice, by moveTo and by the lineTo at i=0; at 50 ms per point,
        // 40 points take about 2 seconds.
        List<Point> drawlineList = drawLine.getPoint();
        if (drawlineList.size() < 1){ //如果没有重画线的动作
            return;
        }
        // 记录当前坐标
        float currentX = drawlineList.get(0).x;
        float currentY = drawlineList.get(0).y;
        mPath.moveTo(currentX, currentY);
        for (int i = 0;i<drawlineList.size();i++){
            float moveX = drawlineList.get(i).x;
            float moveY = drawlineList.get(i).y;
            /**执行画线操作*/
            mPath.lineTo(moveX,moveY);
            /**执行画线操作*/
            bitmapcanvas.drawPath(mPath, paint);
            //发消息给view
            Message msg = new Message();
            // what=1 is the only case handler acts on.
            msg.what = 1;
            msg.obj = "-100";
            handler.sendMessage(msg);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // sleep() clears the interrupt flag, so it is set again for the loop check in
                // run().
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**重放画曲线*/
    private void replayDrawCurven(DrawCurven drawCurven){
        System.out.println("******************replayDrawCurven");
        List<Point>  drawCurvenList = drawCurven.getPoint();
        if (drawCurvenList.size() < 1){ //如果没有重画线的动作
            return;
        }
        // 记录当前坐标
        float currentX = drawCurvenList.get(0).x;
        float currentY = drawCurvenList.get(0).y;
        mPath.moveTo(currentX, currentY);
        for (int i = 0;i<drawCurvenList.size();i++){
            float moveX = drawCurvenList.get(i).x;
            float moveY = drawCurvenList.get(i).y;
            // At i=0 the point is compared with itself and skipped, as in live drawing, where DOWN
            // draws nothing.
            if (Math.abs(currentX-moveX) < 3 && Math.abs(currentY-moveY) < 3) {
                /**防止触动灵敏,误触*/
            }else {
                /**执行画线操作*/
                mPath.quadTo(currentX, currentY, (moveX + currentX) / 2, (moveY + currentY) / 2);
                currentX = moveX;
                currentY = moveY;
                bitmapcanvas.drawPath(mPath, paint);
            }
            //发消息给view
            Message msg = new Message();
            msg.what = 1;
            msg.obj = "-100";
            handler.sendMessage(msg);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**重放文字*/
    private void replayDrawText(DrawText drawText){
        try {
            // A 200 ms pause before the text and 50 ms after separate it from the strokes around
            // it.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        // The text's own paint, sized as it was placed; the line paint stays as it is.
        Paint paint = new Paint(this.paint);
        // Size matches the live text, but the color and style come from the stroke paint, not the
        // parsed color used when the text was placed.
        paint.setTextSize(120);
        bitmapcanvas.drawText(drawText.getText(),drawText.getCurrentX(),drawText.getCurrentY(),paint);
        //发消息给view
        Message msg = new Message();
        msg.what = 1;
        msg.obj = "-100";
        handler.sendMessage(msg);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**设置模式*/
    public void setModel(int model){
        // Values other than 0, 1 and 2 make onTouchEvent fall back to the default handling.
        this.model = model;
    }

    /**
     * Only execute() acts; failures and errors leave parentHandler without a message.
     */
    public class Callback extends GuniaoCallback {
        @Override
        public void onFailure(Call call, Throwable t) {}

        @Override
        public void execute(Object response) {
            // The response is cast to Tuya, so any other type throws ClassCastException.
            tuya =  (Tuya)response;
            // Goes to the handler passed to the latest save(), with what=1.
            parentHandler.obtainMessage(1).sendToTarget();
        }

        @Override
        public void onError(Call call, Exception e, int id) {}

        @Override
        public void onResponse(Call call, Response response) {}
    }

}
