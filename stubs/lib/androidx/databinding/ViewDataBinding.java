/*
 * Stand-in for AndroidX data binding's ViewDataBinding (the databinding-runtime AAR is not served by
 * Maven Central, and no binding classes are generated here): a binding that holds its root view.
 */
package androidx.databinding;

import android.view.View;

public class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
