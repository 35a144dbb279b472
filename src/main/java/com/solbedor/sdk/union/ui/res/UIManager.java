package com.solbedor.sdk.union.ui.res;

import android.content.Context;

public class UIManager {
    /** The id of the view called name in the app's resources. */
    public static int getID(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
