// Stand-in for the imageletter library: a view that draws letter(s) centred on a circle or rectangle of a colour.
package com.github.akashandroid90.imageletter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class MaterialLetterIcon extends View {
    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_RECT = 1;

    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String letter = "";
    private boolean initials;
    private int initialsNumber = 1;
    private int shapeType = SHAPE_CIRCLE;

    public MaterialLetterIcon(Context context) {
        this(context, null);
    }

    /**
     * This stub reads none of the layout's XML attributes, so shape, colour, letter and size come
     * only from the setters; the library's view can also take them from layout attributes.
     */
    public MaterialLetterIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        shapePaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setLetterSize(18);
    }

    /** With initials on, the text shown is the first letter of each of the first initialsNumber words. */
    public void setInitials(boolean initials) {
        this.initials = initials;
        invalidate();
    }

    public void setInitialsNumber(int initialsNumber) {
        this.initialsNumber = initialsNumber;
        invalidate();
    }

    /** Letter size in sp. */
    public void setLetterSize(int sp) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setLetter(String letter) {
        this.letter = letter == null ? "" : letter;
        invalidate();
    }

    /** SHAPE_CIRCLE or SHAPE_RECT. */
    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setShapeColor(int color) {
        shapePaint.setColor(color);
        invalidate();
    }

    /** The text drawn: the letter(s) as set, or their initials, upper-cased. */
    private String text() {
        String text = letter.trim();
        if (initials) {
            StringBuilder sb = new StringBuilder();
            for (String word : text.split("\\s+")) {
                if (!word.isEmpty() && sb.length() < initialsNumber) {
                    sb.append(word.charAt(0));
                }
            }
            text = sb.toString();
        }
        return text.toUpperCase();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (shapeType == SHAPE_RECT) {
            canvas.drawRect(0, 0, w, h, shapePaint);
        } else {
            canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, shapePaint);
        }
        float y = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text(), w / 2f, y, textPaint);
    }
}
