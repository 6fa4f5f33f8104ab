/*
 * Creates ShadowFrameLayout views through the app's view manager and applies props the way the UI
 * manager does. Each view is laid out at 100 by 100 pixels and drawn into a bitmap, whose pixels
 * are then checked. Native graphics mode makes Robolectric render real pixels.
 */
package com.didi.onemall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.didi.onemall.view.ShadowFrameLayout;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Props, as the UI manager sends them, change what the view draws. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShadowFrameLayoutTest {
    private static final int SHADOW = 0xff808080; // rtc_bg_shadow
    private AppHost host;
    private ViewManager viewManager;

    @Before
    public void launch() throws Exception {
        host = new AppHost();
        viewManager = host.appPackage().createViewManagers(host.reactContext).get(0);
    }

    @Test
    public void propsSetFillRadiusGradientStrokeAndShadow() {
        assertEquals("ShadowFrameLayout", viewManager.getName());

        Bitmap filled = draw("fillColor", "#ff0000", "radius", 30.0, "showShadow", false);
        assertEquals(Color.RED, filled.getPixel(50, 50));
        // Pixel (1,1) is about 41 pixels from the corner arc's centre at (30,30), past the
        // 30-pixel radius, so it is outside the shape and stays transparent without a shadow.
        assertEquals(Color.TRANSPARENT, filled.getPixel(1, 1));

        Bitmap shadowed = draw("fillColor", "#ff0000", "radius", 30.0, "showShadow", true);
        assertEquals(Color.RED, shadowed.getPixel(50, 50));
        // With showShadow on, that same corner pixel takes the shadow colour, while the centre
        // stays red.
        assertEquals(SHADOW, shadowed.getPixel(1, 1));

        Bitmap gradient = draw("startColor", "#0000ff", "endColor", "#00ff00", "gradientDirection", "LEFT_RIGHT",
                "showShadow", false);
        // A left edge near blue and a right edge near green show a left-to-right gradient; the
        // thresholds allow for blending.
        assertTrue(Color.blue(gradient.getPixel(1, 50)) > 200 && Color.green(gradient.getPixel(1, 50)) < 50);
        assertTrue(Color.green(gradient.getPixel(98, 50)) > 200 && Color.blue(gradient.getPixel(98, 50)) < 50);
        // Top and bottom pixels at the same x match, so the colour varies only horizontally.
        assertEquals(gradient.getPixel(1, 1), gradient.getPixel(1, 98));

        Bitmap stroked = draw("fillColor", "#ffffff", "strokeColor", "#000000", "strokeWidth", 6, "showShadow", false);
        // A 6-pixel stroke covers x=1 at mid-height, while the centre keeps the white fill.
        assertEquals(Color.BLACK, stroked.getPixel(1, 50));
        assertEquals(Color.WHITE, stroked.getPixel(50, 50));
    }

    private Bitmap draw(Object... props) {
        ShadowFrameLayout view = (ShadowFrameLayout) viewManager.createView(
                new ThemedReactContext(host.reactContext, host.activity), null);
        // JavaOnlyMap.of takes alternating keys and values, which the manager applies through its
        // prop setters.
        viewManager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
        // Exact 100-pixel specs match the bitmap, so pixel coordinates line up with the view.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
