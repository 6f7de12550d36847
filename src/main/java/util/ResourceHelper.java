package util;

import android.content.Context;

/** Looks resources up by name, e.g. a search engine's icon drawable. */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    /** The resource id, or 0 when there is none of that name. */
    public static int getIdentifier(Context context, String name, String type, String packageName) {
        // A result of 0 means not found; 0 is never a valid resource id, so test for it before
        // use.
        return context.getResources().getIdentifier(name, type, packageName);
    }

    public static int getResourceId(Context context, String name, String type, String packageName) {
        return getIdentifier(context, name, type, packageName);
    }
}
