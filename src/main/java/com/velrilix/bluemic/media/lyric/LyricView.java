/*
 * Draws a vertical list of lyric lines centered horizontally, with the line at currentIndex in the
 * highlight paint and the rest in the normal paint, or a fixed message when hasLyrics is false.
 * Line i sits at offsetY plus i times (textSize + lineSpacing), and vertical drags in onTouchEvent
 * add to offsetY, so every line shifts together. centerX comes from onSizeChanged and pairs with
 * the CENTER alignment set in init. lines and hasLyrics are static, so every instance shares them,
 * and each constructor call replaces the shared map with an empty one.
 */
package com.velrilix.bluemic.media.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.TreeMap;

public class LyricView extends View {

    private float centerX;
    private float offsetY;

    private float lastY;
    private float downX;
    private boolean touching = false;
    /**
     * onDraw looks up keys 0 through size minus 1 and reads each result's text, so the keys must
     * run from 0 without gaps.
     */
    private static TreeMap<Integer,LyricLine> lines ;

    private int currentIndex = 0;
    private static boolean hasLyrics = false;
    private int textSize =  48;
    private int lineSpacing = 45;

    Paint normalPaint = new Paint();
    Paint highlightPaint = new Paint();


    public LyricView(Context context) {
        super(context);
        init();
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(hasLyrics){
            highlightPaint.setTextSize(textSize);
            normalPaint.setTextSize(textSize);
            // An opaque color replaces the alpha of 180 set in init.
            normalPaint.setColor(Color.parseColor("#FFFFFFFF"));


            canvas.drawText(lines.get(currentIndex).text, centerX, offsetY + (textSize + lineSpacing)*currentIndex, highlightPaint);


            // lines above the current one, until they leave the top
            for(int i=currentIndex-1;i>=0;i--){

                LyricLine ll = lines.get(i);
                if(offsetY + (textSize + lineSpacing)*i <0){
                    break;
                }

                canvas.drawText(ll.text, centerX, offsetY + (textSize + lineSpacing)*i, normalPaint);
            }

            // lines below the current one, until they pass the bottom
            for(int i=currentIndex+1;i<lines.size();i++){

                LyricLine ll = lines.get(i);
                if(offsetY + (textSize + lineSpacing)*i >600){
                    break;
                }

                canvas.drawText(ll.text, centerX, offsetY + (textSize + lineSpacing)*i, normalPaint);
            }

        }else{
            normalPaint.setTextSize(45);
            normalPaint.setColor(Color.parseColor("#ffffffff"));

            canvas.drawText("Can\u2018t find Lyrics", centerX, 310, normalPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        System.out.println("bllll==="+touching);

        float y = event.getY();

        if(!hasLyrics) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // scroll the lyrics by the distance moved since the last event
                lastY = y-lastY;
                offsetY +=lastY;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
        }
        // Recording y after every event, DOWN included, makes each MOVE delta relative to the
        // previous event: down at 200 then a move to 230 adds 30.
        lastY = y;
        return true;
    }


    private void init() {
        lines = new TreeMap<>();
        offsetY = 320f;

        normalPaint = new Paint();
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(Color.WHITE);
        normalPaint.setAntiAlias(true);
        normalPaint.setDither(true);
        normalPaint.setAlpha(180);
        normalPaint.setTextSize(36);


        highlightPaint = new Paint();
        highlightPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setColor(Color.RED);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setAlpha(255);
        normalPaint.setTextSize(36);


    }


    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        centerX = 0.5f * w;
        super.onSizeChanged(w, h, ow, oh);
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

}
