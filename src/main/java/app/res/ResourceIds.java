/*
 * Holds the menu_apply id from the generated R class in a public, non-final static field.
 */
package app.res;

import com.obnelor.reflog.R;

public abstract class ResourceIds {
    public static int resourceId = R.id.menu_apply;
}
