/*
 * Stand-in for android.viewbinding.ViewBinding (androidx viewbinding artifact, not served for the
 * support library build). The databinding library's ViewDataBinding implements it.
 */
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
