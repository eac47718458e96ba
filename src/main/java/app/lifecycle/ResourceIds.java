/*
 * Exposes the view-tree lifecycle owner's resource id through a mutable static field.
 */
package app.lifecycle;

import com.obnelor.reflog.R;

public abstract class ResourceIds {
    public static int resourceId = R.id.view_tree_lifecycle_owner;
}
