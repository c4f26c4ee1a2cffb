// Stand-in for androidx.databinding:databinding-runtime, which no registry serves.
// Base of the app's hand-written binding classes: holds the bound layout's root view.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /** The hand-written bindings hold no variables, so there is nothing pending to apply. */
    public void executePendingBindings() {
    }
}
