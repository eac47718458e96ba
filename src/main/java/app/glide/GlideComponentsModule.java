/*
 * Base module whose registerComponents hook does nothing unless a subclass overrides it.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class GlideComponentsModule {
    public void registerComponents(Context context, Glide glide, Registry registry) {}
}
