/*
 * Stand-in for WaveView of com.gelitenight.waveview.library, which no registry here serves: a View
 * that draws two waves, one behind the other, filled to its water level inside a square or circle
 * with a border. Only the members the app and its WaveHelper call, written from those callers.
 */
package com.gelitenight.waveview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    private final Paint mBehindWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFrontWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private ShapeType mShapeType = ShapeType.CIRCLE;
    private float mWaterLevelRatio = 0.5f;
    private float mWaveShiftRatio;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        setWaveColor(0x28FFFFFF, 0x3CFFFFFF);
    }

    public void setBorder(int width, int color) {
        mBorderPaint.setStrokeWidth(width);
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        mBehindWavePaint.setColor(behindWaveColor);
        mFrontWavePaint.setColor(frontWaveColor);
        invalidate();
    }

    /** 0 is empty, 1 is full. */
    public void setWaterLevelRatio(float waterLevelRatio) {
        mWaterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public float getWaveShiftRatio() {
        return mWaveShiftRatio;
    }

    /** Moves the waves sideways by this part of one wave length; WaveHelper animates it. */
    public void setWaveShiftRatio(float waveShiftRatio) {
        mWaveShiftRatio = waveShiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float border = mBorderPaint.getStrokeWidth();
        float w = getWidth(), h = getHeight(), inset = border / 2;
        mPath.reset();
        if (mShapeType == ShapeType.CIRCLE) {
            mPath.addCircle(w / 2, h / 2, Math.min(w, h) / 2 - inset, Path.Direction.CW);
        } else {
            mPath.addRect(inset, inset, w - inset, h - inset, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(mPath);
        drawWave(canvas, mBehindWavePaint, mWaveShiftRatio + 0.25f);
        drawWave(canvas, mFrontWavePaint, mWaveShiftRatio);
        canvas.restore();
        if (border > 0) {
            canvas.drawPath(mPath, mBorderPaint);
        }
    }

    private void drawWave(Canvas canvas, Paint paint, float shift) {
        float w = getWidth(), h = getHeight();
        float level = h * (1 - mWaterLevelRatio), amplitude = h * 0.05f;
        Path wave = new Path();
        wave.moveTo(0, h);
        for (float x = 0; x <= w; x += 4) {
            wave.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * (x / w + shift)));
        }
        wave.lineTo(w, h);
        wave.close();
        canvas.drawPath(wave, paint);
    }
}
