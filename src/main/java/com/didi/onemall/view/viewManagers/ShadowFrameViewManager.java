/*
 * Registers ShadowFrameLayout as a React Native native view under the name in REACT_CLASS and maps
 * each JavaScript prop onto one setter of that view. React Native creates each instance through
 * createViewInstance and then calls the @ReactProp methods for the props it receives. Every method
 * here passes the value straight through, so parsing, combining and redrawing are up to
 * ShadowFrameLayout.
 */
package com.didi.onemall.view.viewManagers;

import com.didi.onemall.view.ShadowFrameLayout;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class ShadowFrameViewManager extends ViewGroupManager<ShadowFrameLayout> {

    /**
     * The JavaScript side must request the native component by exactly this string, so changing it
     * breaks the lookup.
     */
    private static final String REACT_CLASS = "ShadowFrameLayout";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected ShadowFrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new ShadowFrameLayout(reactContext);
    }

    /**
     * When a numeric or boolean prop is removed on the JavaScript side, React Native calls the
     * setter again with the declared default (0 here), so the view is reset rather than keeping
     * the old value.
     */
    @ReactProp(name = "radius", defaultFloat = 0)
    public void setRadius(ShadowFrameLayout view, float arg) {
        view.setRadius(arg);
    }

    @ReactProp(name = "topLeftRadius", defaultFloat = 0)
    public void setTopLeftRadius(ShadowFrameLayout view, float arg) {
        view.setTopLeftRadius(arg);
    }

    @ReactProp(name = "topRightRadius", defaultFloat = 0)
    public void setTopRightRadius(ShadowFrameLayout view, float arg) {
        view.setTopRightRadius(arg);
    }

    @ReactProp(name = "bottomLeftRadius", defaultFloat = 0)
    public void setBottomLeftRadius(ShadowFrameLayout view, float arg) {
        view.setBottomLeftRadius(arg);
    }

    @ReactProp(name = "bottomRightRadius", defaultFloat = 0)
    public void setBottomRightRadius(ShadowFrameLayout view, float arg) {
        view.setBottomRightRadius(arg);
    }

    /**
     * Props without a declared default take a String, and when the prop is removed React Native
     * passes null, which the view's setter then receives.
     */
    @ReactProp(name = "gradientDirection")
    public void setGradientDirection(ShadowFrameLayout view, String arg) {
        view.setGradientDirectionString(arg);
    }

    @ReactProp(name = "showShadow", defaultBoolean = false)
    public void setShowShadow(ShadowFrameLayout view, boolean arg) {
        view.setShowShadow(arg);
    }

    @ReactProp(name = "strokeWidth", defaultInt = 0)
    public void setStrokeWidth(ShadowFrameLayout view, int arg) {
        view.setStrokeWidth(arg);
    }

    /**
     * Colors are forwarded as the unparsed strings given in JavaScript, and no conversion happens
     * in this manager.
     */
    @ReactProp(name = "strokeColor")
    public void setStrokeColor(ShadowFrameLayout view, String strokeColor) {
        view.setStrokeColor(strokeColor);
    }

    @ReactProp(name = "fillColor")
    public void setFilledColor(ShadowFrameLayout view, String filledColor) {
        view.setFilledColor(filledColor);
    }

    @ReactProp(name = "startColor")
    public void setStartColor(ShadowFrameLayout view, String startColor) {
        view.setStartColor(startColor);
    }

    @ReactProp(name = "middleColor")
    public void setMiddleColor(ShadowFrameLayout view, String middleColor) {
        view.setMiddleColor(middleColor);
    }

    @ReactProp(name = "endColor")
    public void setEndColor(ShadowFrameLayout view, String endColor) {
        view.setEndColor(endColor);
    }
}
