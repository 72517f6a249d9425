/*
 * Background colour constants, plus two helpers that paint a view's background either from a
 * packed colour int or from a colour resource resolved through the given context.
 */
package util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class ViewUtils {
    public static final int defaultBackgroundColor = Color.rgb(224, 224, 224);
    public static final int activeBackgroundColor = Color.rgb(0, 102, 204);

    public static void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }

    public static void setBackgroundColorResource(Context context, View view, int colorRes) {
        view.setBackgroundColor(context.getColor(colorRes));
    }
}
