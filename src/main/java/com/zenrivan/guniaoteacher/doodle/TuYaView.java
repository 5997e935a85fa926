/*
 * A SurfaceView that replays a saved doodle stroke by stroke onto an off-screen bitmap and shows
 * that bitmap in onDraw. setTuya parses the doodle's JSON into drawinglist. start clears the
 * bitmap and runs run() on a new thread, which draws each line, curve or text into bitmapcanvas.
 * Between steps it pauses, and it posts message 1 so the handler calls invalidate. stop interrupts
 * and joins that thread, and clear and reset call it first, so starting again never leaves two
 * replays drawing into the bitmap. The SurfaceHolder callbacks are empty, and all display goes
 * through onDraw.
 */
package com.zenrivan.guniaoteacher.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.vo.Tuya;

import java.util.List;

/**
 * 涂鸦
 */

public class TuYaView extends SurfaceView implements SurfaceHolder.Callback, Runnable {


    /**
     * onDraw shows only this bitmap; the replay thread writes into it through bitmapcanvas.
     */
    private Bitmap bitmap;
    private Canvas bitmapcanvas;
    private Path mPath;
    private Paint paint;
    private float currentX, currentY;
    public List<Point> point;
    public List<String> textList;
    private Thread mThread;
    DrawLine drawLine;
    private int model = 0;

    /**
     * Parsed items to replay; while this is null, run returns at once.
     */
    private List<Object> drawinglist;
    private Tuya tuya;

    public TuYaView(Context context) {
        super(context);
        initCanvas();
        initView();
    }

    public TuYaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initCanvas();
        initView();
    }

    public TuYaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCanvas();
        initView();
    }

    public void setTuya(Tuya tuya) {
        this.tuya = tuya;
        try {
            System.out.println("******************exercise.getDrwaingjson()  "+tuya.getDrwaingjson());
            // A parse error, or a null tuya, is printed and leaves the previous drawinglist in
            // place.
            drawinglist = JsonGeneratorUtil.readJson(tuya.getDrwaingjson());
            System.out.println("******************drawinglist  "+drawinglist.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    /**
     * 初始化资源
     */
    private void initCanvas() {
        // A mutable ARGB_8888 copy is needed because a Canvas can only draw on a mutable bitmap;
        // its size follows the resource, not the view.
        bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.study_background).copy(Bitmap.Config.ARGB_8888, true);
        bitmapcanvas = new Canvas(bitmap);
    }

    private void initView() {
        // Paints the whole bitmap white, covering the background image.
        bitmapcanvas.drawColor(Color.WHITE);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setKeepScreenOn(true);
        //SurfaceView默认不调用onDraw
        setWillNotDraw(false);

        mPath = new Path();
        // Replay strokes are blue and 5 px wide, with round joins and caps.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStrokeWidth(5);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

    }

    /**
     * 擦除屏幕上的笔迹
     */
    public void reset() {
        // Stops the replay first so the thread cannot draw after the wipe. initView then paints
        // the bitmap white and builds a fresh Path and Paint, replacing any paint set through
        // setPaint.
        stop();
        bitmapcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        initView();
        invalidate();
    }

    /**
     * 擦除屏幕上的笔迹
     */
    public void clear() {
        // Ends a replay still running, as start() calls this before its own.
        stop();
        bitmapcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // A new Canvas on the same bitmap, which the white fill then covers.
        bitmapcanvas = new Canvas(bitmap);
        bitmapcanvas.drawColor(Color.WHITE);
        invalidate();
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void start(){
        clear();
        // Each call starts a new thread; clear has already joined any earlier one.
        mThread = new Thread(this);
        mThread.start();
    }
    public void stop(){
        if(mThread!=null){
            // The interrupt wakes a sleeping replay. Its catch sets the flag again and returns,
            // and run's loop checks the flag, so join returns soon. If the calling thread is
            // itself interrupted during join, the exception is printed and stop returns.
            mThread.interrupt();
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void run() {
        // The path is reset only here and not between items. Every later drawPath redraws all
        // earlier lines and curves as well.
        mPath.reset();
        if (drawinglist == null)
            return;
        // Checking the interrupt flag ends the replay between items.
        for (int i = 0; i < drawinglist.size() && !Thread.currentThread().isInterrupted(); i++) {
            Object d = drawinglist.get(i);
            if (d instanceof DrawLine) {
                replayDrawLine((DrawLine) d);

            } else if (d instanceof DrawText) {
                replayDrawText((DrawText) d);

            }else if (d instanceof DrawCurven) {
                replayDrawCurven((DrawCurven) d);
            }
        }
    }


    private void replayDrawLine(DrawLine line ){
        System.out.println("******************replayDrawLine");
        List<Point> point = line.getPoint();
        // An empty point list is skipped. The first point is both the moveTo target and the first
        // lineTo, which draws a zero-length segment.
        if(point.size()<1)
            return;

        float startX = point.get(0).x;//每次绘制起点
        float startY = point.get(0).y;
        mPath.moveTo(startX, startY);
        for (int ii = 0; ii < point.size(); ii++) {
            Point p = point.get(ii);
            System.out.println("******************replayDrawLine ii "+ii);
            mPath.lineTo(p.x, p.y);
            // Redrawing the path after each point grows the stroke by one segment per 50 ms step,
            // so a 20-point line takes about a second.
            bitmapcanvas.drawPath(mPath, paint);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = "-100";
            // The view must be invalidated on the handler's thread, not on this replay thread.
            handler.sendMessage(msg);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Sets the flag again so run's loop also stops.
                Thread.currentThread().interrupt();
                return;
            }
        }

    }

    private void replayDrawCurven(DrawCurven curven){
        System.out.println("******************replayDrawCurven");
        List<Point> point = curven.getPoint();
        if(point.size()<1)
            return;
        float startX = point.get(0).x;//每次绘制起点
        float startY = point.get(0).y;
        mPath.moveTo(startX, startY);
        float currentX = startX;//每次绘制起点
        float currentY = startY;
        float moveX,moveY;
        for (int ii = 0; ii < point.size(); ii++) {
            Point p = point.get(ii);
            moveX = p.x;
            moveY = p.y;
            // 与上一点距离过近时不绘制，但仍刷新并等待
            if (!(Math.abs(currentX-moveX)<3&&Math.abs(currentY-moveY)<3)) {
                System.out.println("*********************replayDrawCurven  "+currentX+" "+currentY+" "+moveX+" "+moveY);
                // A quadratic segment with the last kept point as control and the midpoint as end.
                // Going from (0,0) to (10,4) ends the segment at (5,2). The first point equals the
                // start, so the first pass draws nothing.
                mPath.quadTo(currentX, currentY, (moveX+currentX)/2, (moveY+currentY)/2);
                bitmapcanvas.drawPath(mPath, paint);
                currentY = moveY;
                currentX = moveX;
            }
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

    private void replayDrawText(DrawText drawText){
        try {
            // Waits 200 ms before and after each text, and returns early if interrupted.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        System.out.println("replayDrawText**********"+" "+drawText.getText()+"   "+drawText.getCurrentX()+"  "+drawText.getCurrentY());
        paint.setColor(Color.BLUE);
        // Changes the shared paint, so its colour and text size stay set for every later item.
        paint.setTextSize(120);
        bitmapcanvas.drawText(drawText.getText(), drawText.getCurrentX(), drawText.getCurrentY(), paint);

        Message msg = new Message();
        msg.what = 1;
        msg.obj = "-100";
        handler.sendMessage(msg);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void setModel(int model){
        this.model = model;
    }

    /**
     * 消息处理
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) { // 用于重放线程与UI间通讯
            switch (msg.what) {
                case 1:
                    invalidate();
                    break;
            }
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }


}
