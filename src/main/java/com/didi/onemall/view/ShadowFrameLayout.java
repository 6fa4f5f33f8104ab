/*
 * A FrameLayout that paints its own background: a rounded shape with an optional stroke and either
 * a solid fill or a two- or three-color gradient, optionally layered over a shadow drawable. init
 * reads these values from XML attributes, and the public setters overwrite them later. onDraw
 * rebuilds the drawable from the current fields on every pass. The setters only store values and
 * request no redraw, so a change shows at the next draw.
 */
package com.didi.onemall.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.didi.onemall.R;

public class ShadowFrameLayout extends FrameLayout {
    private float mRadius;
    private float mTopLeftRadius;
    private float mTopRightRadius;
    private float mBottomLeftRadius;
    private float mBottomRightRadius;
    private int mStrokeWidth;
    private int mStrokeColor;
    private int mFilledColor;
    private int mStartColor;
    private int mMiddleColor;
    private int mEndColor;
    private boolean mShowShadow;
    private int mGradientDirection;
    /**
     * When non-empty, this name wins over mGradientDirection in getOrientation.
     */
    private String mGradientDirectionStr;

    public ShadowFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public ShadowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShadowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowFrameLayout, defStyleAttr, defStyleRes);
        mRadius = typedArray.getDimension(R.styleable.ShadowFrameLayout_radius, 0f);
        // Each corner falls back to the uniform radius, so setting only radius in XML gives four
        // equal corners.
        mTopLeftRadius = typedArray.getDimension(R.styleable.ShadowFrameLayout_top_left_radius, mRadius);
        mTopRightRadius = typedArray.getDimension(R.styleable.ShadowFrameLayout_top_right_radius, mRadius);
        mBottomLeftRadius = typedArray.getDimension(R.styleable.ShadowFrameLayout_bottom_left_radius, mRadius);
        mBottomRightRadius = typedArray.getDimension(R.styleable.ShadowFrameLayout_bottom_right_radius, mRadius);
        mStrokeWidth = (int) typedArray.getDimension(R.styleable.ShadowFrameLayout_stroke_width, 0f);
        mStrokeColor = typedArray.getColor(R.styleable.ShadowFrameLayout_stroke_color, 0);
        mFilledColor = typedArray.getColor(R.styleable.ShadowFrameLayout_filled_color, 0);
        mStartColor = typedArray.getColor(R.styleable.ShadowFrameLayout_start_color, 0);
        mMiddleColor = typedArray.getColor(R.styleable.ShadowFrameLayout_middle_color, 0);
        mEndColor = typedArray.getColor(R.styleable.ShadowFrameLayout_end_color, 0);
        // The shadow is on when the attribute is absent.
        mShowShadow = typedArray.getBoolean(R.styleable.ShadowFrameLayout_show_shadow, true);
        mGradientDirection = typedArray.getInteger(R.styleable.ShadowFrameLayout_gradient_direction, 0);
        typedArray.recycle();

        // A ViewGroup skips onDraw by default; clearing this flag lets the custom background be
        // drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is built anew on every frame and drawn before super.onDraw, so it lies
        // beneath everything else.
        Drawable background = getCustomDrawable();
        background.setBounds(0, 0, getWidth(), getHeight());
        background.draw(canvas);

        System.out.println("lm------onDraw");
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        System.out.println("lm------onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        System.out.println("lm------onLayout");
        super.onLayout(changed, left, top, right, bottom);
    }

    private Drawable getCustomDrawable() {
        Drawable shadow = ResourcesCompat.getDrawable(getResources(), R.drawable.rtc_bg_shadow, null);
        GradientDrawable shape = new GradientDrawable();
        // A nonzero uniform radius overrides the per-corner values. With radius 0, the array gives
        // x and y radius pairs clockwise from top-left, as GradientDrawable expects.
        if (mRadius != 0) {
            shape.setCornerRadius(mRadius);
        } else {
            shape.setCornerRadii(new float[]{
                    mTopLeftRadius,
                    mTopLeftRadius,
                    mTopRightRadius,
                    mTopRightRadius,
                    mBottomRightRadius,
                    mBottomRightRadius,
                    mBottomLeftRadius,
                    mBottomLeftRadius});
        }
        shape.setStroke(mStrokeWidth, mStrokeColor);
        // A color value of 0 counts as unset. A gradient needs both a start and an end color,
        // otherwise the solid fill is used. For example, red start, blue end and middle 0 give a
        // two-color gradient.
        if (mStartColor != 0 && mEndColor != 0) {
            int[] colors = mMiddleColor != 0 ? new int[]{mStartColor, mMiddleColor, mEndColor}
                    : new int[]{mStartColor, mEndColor};
            shape.setOrientation(getOrientation());
            shape.setColors(colors);
        } else {
            shape.setColor(mFilledColor);
        }

        System.out.println("lm------setBackground = radius " + mRadius + ", mFilledColor = " + mFilledColor);

        // With the shadow on, the shape is painted over the shadow layer, and both layers take the
        // view bounds set in onDraw.
        if (mShowShadow) {
            return new LayerDrawable(new Drawable[]{shadow, shape});
        }
        return shape;
    }

    /**
     * While nonzero this overrides all four corners; setting 0 returns to the per-corner values.
     */
    public void setRadius(float radius) {
        System.out.println("lm------radius = " + radius);
        mRadius = radius;
    }

    public void setTopLeftRadius(float topLeftRadius) {
        mTopLeftRadius = topLeftRadius;
    }

    public void setTopRightRadius(float topRightRadius) {
        mTopRightRadius = topRightRadius;
    }

    public void setBottomLeftRadius(float bottomLeftRadius) {
        mBottomLeftRadius = bottomLeftRadius;
    }

    public void setBottomRightRadius(float bottomRightRadius) {
        mBottomRightRadius = bottomRightRadius;
    }

    public void setGradientDirection(int gradientDirection) {
        mGradientDirection = gradientDirection;
    }

    public void setGradientDirectionString(String direction) {
        mGradientDirectionStr = direction;
    }

    public void setShowShadow(boolean showShadow) {
        mShowShadow = showShadow;
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException for text it cannot parse; the other color setters behave the same
     * way.
     */
    public void setStrokeColor(String strokeColor) {
        mStrokeColor = Color.parseColor(strokeColor);
    }

    public void setFilledColor(String fillColor) {
        mFilledColor = Color.parseColor(fillColor);
    }

    public void setStartColor(String startColor) {
        mStartColor = Color.parseColor(startColor);
    }

    public void setMiddleColor(String middleColor) {
        mMiddleColor = Color.parseColor(middleColor);
    }

    public void setEndColor(String endColor) {
        mEndColor = Color.parseColor(endColor);
    }

    /**
     * A non-empty string must equal an Orientation constant name such as "LEFT_RIGHT", or valueOf
     * throws. Otherwise the integer maps through GradientDirection, so 6 gives "LEFT_RIGHT". An
     * integer matching no constant gets no name, and valueOf then throws.
     */
    public GradientDrawable.Orientation getOrientation() {
        if (mGradientDirectionStr != null && !"".equals(mGradientDirectionStr)) {
            return GradientDrawable.Orientation.valueOf(mGradientDirectionStr);
        } else {
            return GradientDrawable.Orientation.valueOf(GradientDirection.getDirectionName(mGradientDirection));
        }
    }

    /**
     * Maps the integer attribute values 0 to 7 to names that match the
     * GradientDrawable.Orientation constants, turning in 45-degree steps from top-to-bottom;
     * getDirectionName returns the first constant whose value matches.
     */
    private enum GradientDirection {
        TOP_BOTTOM(0),
        TR_BL(1),
        RIGHT_LEFT(2),
        BR_TL(3),
        BOTTOM_TOP(4),
        BL_TR(5),
        LEFT_RIGHT(6),
        TL_BR(7);

        private int valueInt;

        GradientDirection(int valueInt) {
            this.valueInt = valueInt;
        }

        public static String getDirectionName(int valueInt) {
            for (GradientDirection direction : values()) {
                if (direction.valueInt == valueInt) {
                    System.out.println("lm-------gd.name(): " + direction.name());
                    return direction.name();
                }
            }
            return "";
        }
    }
}
