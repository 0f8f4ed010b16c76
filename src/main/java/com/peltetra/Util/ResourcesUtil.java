package com.peltetra.Util;

import android.content.Context;

/**
 * Looks resources up by name and type in the app's own package (0 when there is none).
 */
public final class ResourcesUtil {

    private ResourcesUtil() {
    }

    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, name, "string");
    }
}
