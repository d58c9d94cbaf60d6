/*
 * A container that sizes itself around one square child. onMeasure takes the smaller side left
 * inside the padding on the constrained axes, measures the first child to that square and stores
 * the side in squareSize. onLayout then centers the square in the padded area and insets the child
 * by its margins. Layout therefore depends on a prior measure pass to set squareSize.
 */
package ru.telneza.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SquareViewLayout extends ViewGroup {

    // сторона квадрата, вычисленная в onMeasure
    int squareSize;

    public SquareViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // All three generators produce MarginLayoutParams, because onLayout casts the child's
        // params to that type and onMeasure calls measureChildWithMargins.
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewGroup.MarginLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Only the first child is placed; any other children get no layout.
        View child = getChildAt(0);

        int side = squareSize;
        int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop();
        int parentRight  = getPaddingRight();
        int parentBottom = getPaddingBottom();

        // This is the area inside the padding. For example, r-l=400 with padding 10 on each side
        // gives 380; with side 200 the square's left is 10+(380-200)/2=100.
        int clientWidth  = r - parentRight - l - parentLeft;
        int clientHeight = b - parentBottom - t - parentTop;


        // центровка квадрата внутри паддингов
        int left = parentLeft + (clientWidth  - side)/2;
        int top  = parentTop  + (clientHeight - side)/2;

        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();

        // учитываем маргины дочернего виджета
        child.layout(left + 0     + params.leftMargin,
                     top  + 0     + params.topMargin,
                     left + side  - params.rightMargin,
                     top  + side  - params.bottomMargin);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthModeParent = MeasureSpec.getMode(widthMeasureSpec);
        int heightModeParent = MeasureSpec.getMode(heightMeasureSpec);

        int widthSizeParent = MeasureSpec.getSize(widthMeasureSpec);
        int heightSizeParent = MeasureSpec.getSize(heightMeasureSpec);



        // паддинг родительского виджета
        int parentPaddingX = getPaddingLeft()+getPaddingRight();
        int parentPaddingY = getPaddingTop()+getPaddingBottom();

        //  Determine the layout size
        int side;
        // With no bound on either axis there is no size to derive a side from, so measuring fails
        // fast.
        if (widthModeParent == MeasureSpec.UNSPECIFIED && heightModeParent == MeasureSpec.UNSPECIFIED) {
            // getting UNSPECIFIED in both directions could lead to unhandled size-spec
            throw new IllegalArgumentException("Layout must be constrained on at least one axis");
        }
        else {
            // An unconstrained axis is ignored, and the side comes from the other axis minus its
            // padding.
            if (widthModeParent == MeasureSpec.UNSPECIFIED) {
                // if width is unspecified, then use height to constraint sqare size
                side = heightSizeParent - parentPaddingY;
            }
            else {
                if (heightModeParent == MeasureSpec.UNSPECIFIED)   {
                    // if height is unspecified, then use width to constraint sqare size
                    side = widthSizeParent - parentPaddingX;
                } else {
                    // select the smallest dimension
                    if ( widthSizeParent-parentPaddingX < heightSizeParent-parentPaddingY) {
                        side = widthSizeParent-parentPaddingX;
                    } else {
                        side = heightSizeParent-parentPaddingY;
                    }
                }
            }
        }

        // теперь, когда сторона известна, задаём дочернему виджету точный размер
        int widthMeasureSpecSelf  = MeasureSpec.makeMeasureSpec(Math.max(side, 0), MeasureSpec.EXACTLY);
        int heightMeasureSpecSelf = MeasureSpec.makeMeasureSpec(Math.max(side, 0), MeasureSpec.EXACTLY);

        // дочерний виджет должен быть всего один
        View child = getChildAt(0);
        if (null != child) {
            measureChildWithMargins(child, widthMeasureSpecSelf, 0, heightMeasureSpecSelf, 0);
        }


        // учитываем паддинг родительского виджета
        int width_parent = side + parentPaddingX;
        int height_parent= side + parentPaddingY;
        // An EXACTLY axis keeps the parent's size; otherwise the square plus padding is reported.
        // For example, AT_MOST 500x300 with padding 10 reports 300x300.
        setMeasuredDimension(
                  (widthModeParent  == MeasureSpec.EXACTLY) ? widthSizeParent:  width_parent,
                  (heightModeParent == MeasureSpec.EXACTLY) ? heightSizeParent: height_parent);

        // Saved for onLayout, which reads this value instead of measuring again.
        squareSize = side;
    }

}
