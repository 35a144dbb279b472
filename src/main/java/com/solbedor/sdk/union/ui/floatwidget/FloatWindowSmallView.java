package com.solbedor.sdk.union.ui.floatwidget;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowSmallView {
    /** The float menu's entries, from the last login. */
    public static final List<FloatButtonView.BtnData> functions = new ArrayList<>();

    public static void updateFunctions(List<FloatButtonView.BtnData> btnList) {
        functions.clear();
        functions.addAll(btnList);
    }
}
