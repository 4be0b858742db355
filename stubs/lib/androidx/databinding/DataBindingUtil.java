/*
 * Stand-in for AndroidX data binding's DataBindingUtil: sets the layout as the activity's content
 * and returns a plain binding of its root.
 */
package androidx.databinding;

import android.app.Activity;
import android.view.ViewGroup;

public class DataBindingUtil {
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (T) new ViewDataBinding(content.getChildAt(0));
    }
}
