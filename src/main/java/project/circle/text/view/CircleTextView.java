package project.circle.text.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CircleTextView extends AppCompatTextView {
    Float customTextSize = -1f;
    String customText;
    int fillColor;
    Paint circlePaint;

    int strokeColor;


    private float strokeWidth;

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewInitializer.init(context);

        initPaint(context, attrs);

        // Without this, draw() is never called and the circle is not painted.
        setWillNotDraw(false);

    }

    private void initPaint(Context context, AttributeSet attributeSet) {
        circlePaint = new Paint();
    }

    @Override
    public void draw(Canvas canvas) {

        circlePaint.setColor(fillColor);
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        int height = getHeight();
        int width = getWidth();

        // The larger side sets the size. For 120x80: diameter 120, radius 60, and the view is
        // resized to 120x120.
        int diameter = ((height > width) ? height : width);
        int radius = diameter / 2;

        setHeight(diameter);
        setWidth(diameter);

        setText(customText);

        // -1 means no custom size was set. The default is diameter/5 in integer division, so 24
        // for a diameter of 120.
        if(customTextSize != -1f){
            setTextSize(customTextSize);
        } else {
            setTextSize(diameter / 5);
        }

        // Drawn before super.draw so the text sits on top of the circle. The stroke colour shows
        // as the ring left between the full radius and the filled circle.
        canvas.drawCircle(diameter / 2, diameter / 2, radius, strokePaint);
        canvas.drawCircle(diameter / 2, diameter / 2, radius - strokeWidth, circlePaint);
        super.draw(canvas);
    }

    public void setStrokeWidth(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels: 2 dp at density 3.0 gives 6 px.
        strokeWidth = (float) dp * scale;
    }

    public void setStrokeColor(int color) {

        this.strokeColor = color;

    }
    public void setCustomText(String customText) {
        // A null argument becomes the text "null".
        this.customText = String.valueOf(customText);
    }
    public void setCustomTextSize(float customTextSize) {
        this.customTextSize = customTextSize;
    }

    public void setSolidColor(int name) {
        // -1 marks an uncached key. The first call picks a colour and stores it, so the same key
        // always gets the same colour afterwards.
        if (ColorCache.get(name) == -1){
            fillColor = Color.parseColor(ColorCache.pickColor());
            ColorCache.put(name, fillColor);
        } else {
            fillColor = ColorCache.get(name);
        }
    }
}
