/*
 * A LinearLayout that measures itself as a square, using one side length for both width and
 * height.
 */
package teltedor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {
    public SquareLinearLayout(Context context) {
        super(context);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured as if the height spec equalled the width spec; the real height
        // spec is read only to choose the side.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        //Square side: the smaller size when both or neither dimension is specified, otherwise the larger one
        if ((widthMode != MeasureSpec.UNSPECIFIED && heightMode != MeasureSpec.UNSPECIFIED) ||
                (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED)
        ) {
            // Example: width AT_MOST 300 and height EXACTLY 200 are both specified, so the side is
            // 200. Width EXACTLY 300 with an UNSPECIFIED height takes the larger value, 300.
            width = width > height ? height : width;
        } else {
            width = width <= height ? height : width;
        }
        setMeasuredDimension(width, width);
    }
}
