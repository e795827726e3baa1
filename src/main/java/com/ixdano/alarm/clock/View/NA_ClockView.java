/*
 * Draws an analog clock that redraws itself about once a second. readAttributes takes colours and
 * a style from XML, and style 1 also loads a dial bitmap. onMeasure sets radius, bounds and scale,
 * and the drawing methods depend on them. onDraw reads the time, turns it into hand angles, draws
 * the chosen style, then schedules the next frame at the next whole second. Both drawing methods
 * place shapes in a frame with its origin at the centre and use lengths scaled by scale. They
 * share one Paint, so each step sets the colour, style and stroke it needs.
 */
package com.ixdano.alarm.clock.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pameyla.alarm.clock.R;
import com.ixdano.alarm.clock.res.Styleable;

import java.util.Calendar;

/**
 * 钟表视图
 */

public class NA_ClockView extends View
{
    /**
     * Style 2 uses all of these colours. Style 1 uses only secondHandColor and draws everything
     * else in colour resource A3.
     */
    private int faceColor;
    private int hourHandColor;
    private int minuteHandColor;
    private int secondHandColor;
    private int hourTickColor;
    private int minuteTickColor;
    private int secondTickColor;

    /**
     * The drawing lengths assume a clock of radius 118.5, and scale maps them to the measured
     * radius.
     */
    private float radius;
    private Paint paint;
    /**
     * Degrees clockwise from 12, recomputed at the start of each onDraw.
     */
    private float hourAngle;
    private int minuteAngle;
    private int secondAngle;

    private int clockStyle;
    private Bitmap bitmap;
    private Rect bounds;
    private float scale;
    private Calendar calendar;

    public NA_ClockView(Context context)
    {
        this(context, null);
    }

    public NA_ClockView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        readAttributes(context, attrs);

        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 取较小值作为直径
        int diameter = Math.min(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));

        // 半径
        radius = diameter / 2;

        // The image style is reported as a square at the bitmap's width, whatever diameter was
        // computed above; the line style, which has no bitmap, as a square at that diameter.
        int side = bitmap != null ? bitmap.getWidth() : diameter;
        setMeasuredDimension(side, side);

        bounds = new Rect(-(int) radius, -(int) radius, (int) radius, (int) radius);

        // For example, a diameter of 474 gives a radius of 237 and a scale of 2.0. The integer
        // division happens first, so a diameter of 475 also gives a radius of 237.
        scale= (float) (radius / 118.5);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // A fresh Calendar on each frame gives the current time. HOUR runs 0–11, so 15:00 reads as
        // 3.
        calendar = Calendar.getInstance();

        // 当前时间
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // The millisecond sets the delay before the next frame: at 250 ms past the second, the
        // next frame comes 750 ms later, on the next whole second.
        int millisecond = calendar.get(Calendar.MILLISECOND);

        // 根据当前时间算出指针角度
        hourAngle = (hour + (minute + second * 1F / 60) * 1F / 60) * 360 / 12;
        // hourAngle above includes minutes and seconds, so at 3:30:00 it is (3 + 0.5) × 30 = 105°.
        // The minute and second angles step in whole 6° units, and minute 30 gives 180°.
        minuteAngle = minute * 360 / 60;
        secondAngle = second * 360 / 60;

        // Any other style value draws nothing, but a redraw is still scheduled.
        if (clockStyle == 1)
        {
            drawBitmapClock(canvas);
        }
        else if (clockStyle == 2)
        {
            drawLineClock(canvas);
        }

        // 在下一整秒重绘
        postInvalidateDelayed(1000 - millisecond);
    }

    private void readAttributes(Context context, AttributeSet attrs)
    {
        // Attributes are read by index 0–7 in the Styleable.NA_ClockView array.
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.NA_ClockView);

        faceColor = array.getColor(0, Color.WHITE);
        minuteTickColor = array.getColor(4, Color.BLACK);
        // Falls back to minuteTickColor, so the minute tick colour has to be read first.
        hourTickColor = array.getColor(3, minuteTickColor);
        secondTickColor = array.getColor(5, Color.BLACK);
        hourHandColor = array.getColor(1, Color.BLACK);
        minuteHandColor = array.getColor(2, Color.BLACK);
        secondHandColor = array.getColor(6, Color.BLACK);

        // 1：图片钟，2：线条钟
        clockStyle = array.getInt(7, 1);
        // Only style 1 decodes the bitmap. Style 2 leaves it null, and onMeasure then sizes the
        // view from the diameter.
        if (clockStyle == 1)
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.clock);

        array.recycle();
    }

    // 初始化画笔
    private void initPaint()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    // 测量宽度
    private int measureWidth(int widthMeasureSpec)
    {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int width = 200;

        switch (mode)
        {
            case MeasureSpec.EXACTLY:
            {
                width = size;
                break;
            }
            case MeasureSpec.AT_MOST:
            {
                // Takes the larger of 200 and the limit: a limit of 150 gives 200, and a limit of
                // 600 gives 600. measureHeight applies the same rules.
                width = Math.max(200, size);
                break;
            }
            case MeasureSpec.UNSPECIFIED:
            {
                width = 200;
                break;
            }
        }

        return width;
    }

    // 测量高度
    private int measureHeight(int heightMeasureSpec)
    {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int height = 200;

        switch (mode)
        {
            case MeasureSpec.EXACTLY:
            {
                height = size;
                break;
            }
            case MeasureSpec.AT_MOST:
            {
                height = Math.max(200, size);
                break;
            }
            case MeasureSpec.UNSPECIFIED:
            {
                height = 200;
                break;
            }
        }

        return height;
    }

    // 绘制图片钟
    private void drawBitmapClock(Canvas canvas)
    {
        // 将画布坐标原点移到中心位置
        canvas.translate(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        // 绘制背景

        paint.setColor(getResources().getColor(R.color.A3));
        paint.setStyle(Paint.Style.FILL);
        // A filled disc of radius 116 × scale sits behind the dial bitmap. The bitmap is then
        // stretched into bounds, the square of side 2 × radius around the centre.
        canvas.drawCircle(0, 0, 116F * scale, paint);

        // 绘制表盘
        canvas.drawBitmap(bitmap, null, bounds, null);

        //绘制刻度
        canvas.save();
        paint.setColor(getResources().getColor(R.color.A3));
        paint.setStrokeWidth(2F * scale);
        paint.setStyle(Paint.Style.FILL);
        // Each mark is a short radial line from 104 to 94 units out. The canvas turns 30° after
        // each, and restore undoes the turning.
        for (int i = 0; i <= 12; i++)
        {
            canvas.drawLine(0, -104F * scale, 0, -94F * scale, paint);
            canvas.rotate(30);
        }
        canvas.restore();


        // 绘制时针
        canvas.save();
        // halfWidth is half the hand width. The hand points up (negative y) from the centre, so
        // rotating by hourAngle turns it clockwise from 12.
        float halfWidth = 3F * scale;
        paint.setColor(getResources().getColor(R.color.A3));
        paint.setStrokeWidth(0F);
        // A rectangle 6 units wide and 55 long runs upward from the centre, so the rotation below
        // swings it to the hour position.
        Path path = new Path();
        path.moveTo(-halfWidth, 0);
        path.lineTo(halfWidth, 0);
        path.lineTo(halfWidth, -55F * scale);
        path.lineTo(-halfWidth, -55F * scale);
        path.close();
        canvas.rotate(hourAngle);
        canvas.drawPath(path, paint);
        canvas.restore();

        // 绘制分针
        canvas.save();
        paint.setColor(getResources().getColor(R.color.A3));
        path.moveTo(-3F * scale, 0);
        path.lineTo(3F * scale, 0);
        path.lineTo(3F * scale, -65F * scale);
        path.lineTo(-3F * scale, -65F * scale);
        path.close();
        canvas.rotate(minuteAngle);
        canvas.drawPath(path, paint);
        canvas.restore();

        // 绘制秒针
        canvas.save();
        paint.setColor(secondHandColor);
        paint.setStrokeWidth(2F * scale);
        canvas.rotate(secondAngle);
        canvas.drawLine(0, -75F * scale, 0, 0, paint);
        canvas.restore();

        // 绘制秒针中心覆盖原点
        paint.setStrokeWidth(0F);
        canvas.drawCircle(0, 0, 8F * scale, paint);
    }

    // 绘制表盘和指针
    private void drawLineClock(Canvas canvas)
    {
        // 将画布坐标原点移到中心位置
        canvas.translate(getMeasuredWidth() / 2, getMeasuredHeight() / 2);

        // 绘制背景
        canvas.save();
        paint.setColor(faceColor);
        paint.setStyle(Paint.Style.FILL);
        // Unlike style 1, the face fills the full measured radius.
        canvas.drawCircle(0, 0, radius, paint);
        canvas.restore();

        // 绘制刻度
        canvas.save();

        paint.setColor(hourTickColor);
        paint.setStrokeWidth(0);

        RectF rectHourTick = new RectF(-scale, -radius, scale, -radius + 20 * scale);
        // Hour ticks are 20 units long, one every 90°, at 12, 3, 6 and 9.
        for (int i = 0; i <= 4; i++)
        {
            canvas.drawRoundRect(rectHourTick, scale, scale, paint);
            // 每次旋转 90°，一圈分 4 份
            canvas.rotate(90);
        }

        paint.setColor(minuteTickColor);
        RectF rectMinuteTick = new RectF(-scale, -radius, scale, -radius + 31 * scale);
        for (int i = 0; i <= 12; i++)
        {
            // Indices that are multiples of 3 fall on the quarter positions, which the hour ticks
            // already mark, so these longer 31-unit ticks appear only at the other eight hour
            // positions.
            if (i % 3 != 0)
                canvas.drawRoundRect(rectMinuteTick, scale, scale, paint);

            canvas.rotate(30);
        }

        paint.setColor(secondTickColor);
        RectF rectSecondTick = new RectF(-scale, -radius, scale, -radius + 6 * scale);
        for (int i = 0; i <= 60; i++)
        {
            // Every fifth step lands on an hour position, so the short 6-unit ticks are drawn only
            // between hours.
            if (i % 5 != 0)
                canvas.drawRoundRect(rectSecondTick, scale, scale, paint);

            canvas.rotate(6);
        }
        canvas.restore();

        // 绘制时针
        canvas.save();
        RectF rectHour = new RectF(-(float)(3.5*scale), -61 * scale, (float)(3.5*scale), 0);
        paint.setColor(hourHandColor);
        canvas.rotate(hourAngle);
        canvas.drawRoundRect(rectHour, (float)(3.5*scale), (float)(3.5*scale), paint);
        canvas.restore();

        // 绘制分针
        canvas.save();
        RectF rectMinute = new RectF(-(float)(3.5*scale), -78 * scale, (float)(3.5*scale), 0);
        paint.setColor(minuteHandColor);
        canvas.rotate(minuteAngle);
        canvas.drawRoundRect(rectMinute, (float)(3.5*scale), (float)(3.5*scale), paint);
        canvas.restore();

        // 绘制秒针
        canvas.save();
        // Runs from the rim to 20 units past the centre, so the hand has a short tail on the far
        // side.
        RectF rectSecond = new RectF(-(float)(1.5*scale), -radius, (float)(1.5*scale), 20 * scale);
        paint.setColor(secondHandColor);
        canvas.rotate(secondAngle);
        canvas.drawRoundRect(rectSecond, (float)(1.5*scale), (float)(1.5*scale), paint);
        canvas.restore();

        // 绘制秒针中心覆盖原点
        paint.setColor(hourHandColor);

        // A ring in the hour hand colour, then a smaller disc in the second hand colour on top,
        // cover the point where the hands meet.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float)(2.5*scale));
        canvas.drawCircle(0, 0, (float)(5.25*scale), paint);

        paint.setColor(secondHandColor);
        paint.setStyle(Paint.Style.FILL);
        // Back to FILL with stroke 0, the state the next frame's fill steps expect from the shared
        // paint.
        paint.setStrokeWidth(0);
        canvas.drawCircle(0, 0, 4*scale, paint);
    }
}
