/*
 * A drawing view for an exercise that loads a stored drawing from an Exercise or from a user's
 * answer and uploads the current drawing as the answer. Either setter fills the inherited
 * drawinglist from stored JSON. save serialises that list and sends it with the view's width and
 * height. On success the Callback keeps the returned answer and posts message 1 to the handler
 * that was passed to save.
 */
package com.zenrivan.guniaoteacher.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.zenrivan.guniaoteacher.framework.GuniaoClient;
import com.zenrivan.guniaoteacher.http.callback.GuniaoCallback;
import com.zenrivan.guniaoteacher.vo.ExerUAnswer;
import com.zenrivan.guniaoteacher.vo.Exercise;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 奥数
 */

public class AoshuView extends TuyaDrawing {

    private Bitmap bitmap;
    private Canvas bitmapcanvas;
    private float currentX, currentY;
    DrawLine drawLine;
    private Path mPath;
    private Thread mThread;
    private Paint paint;
    public List<Point> point;
    public List<String> textList;
    private int model = 0;

    public AoshuView(Context context) {
        super(context);
    }

    public AoshuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AoshuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private Exercise exercise;
    private ExerUAnswer exerUAnswer;

    public void setExercise(Exercise exercise) {
        this.exercise = exercise;
        try {
            // Null or blank JSON leaves drawinglist as it was; a parse error is printed and also
            // leaves it unchanged.
            if(exercise.getDrwaingjson()!=null&&!exercise.getDrwaingjson().trim().equals(""))
                drawinglist = JsonGeneratorUtil.readJson(exercise.getDrwaingjson());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setExerUAnswer(ExerUAnswer exerUAnswer) {
        this.exerUAnswer = exerUAnswer;
        try {
            // Same rule as setExercise, so whichever setter runs last with valid JSON decides the
            // drawing shown.
            if(exerUAnswer.getDrwaingjson()!=null&&!exerUAnswer.getDrwaingjson().trim().equals(""))
                drawinglist = JsonGeneratorUtil.readJson(exerUAnswer.getDrwaingjson());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler parentHandler;
    @Override
    public void save(Handler handler) {
        // Kept so the asynchronous Callback can notify the caller once the upload returns.
        this.parentHandler = handler;
        try {
            String str = null;
            str = JsonGeneratorUtil.generator(drawinglist);
            System.out.println("********************TuyaDrawing  save objectStr:" + str);
            int w = this.getWidth();
            int h = this.getHeight();
            // -1 is sent as the answer id while no answer is known. exercise must be set first, or
            // the exception is caught and printed and nothing is sent.
            GuniaoClient.getInstance().exerUAnswerSaveDrawing(null==exerUAnswer?-1L:exerUAnswer.getId(),exercise.getId(),str,w,h,new Callback());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class Callback extends GuniaoCallback {
        @Override
        public void onResponse(Call call, Response response) {

        }

        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onFailure(Call call, Throwable e) {

        }

        @Override
        public void execute(Object result) {
            // Keeping the returned answer makes a later save send its id rather than -1. onError
            // and onFailure post nothing, so the parent handler hears only of success.
            exerUAnswer = (ExerUAnswer)result;
            parentHandler.obtainMessage(1).sendToTarget();
        }
    };

}
