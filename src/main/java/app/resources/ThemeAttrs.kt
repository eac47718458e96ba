package app.resources

import com.google.android.material.R

/**
 * Theme attributes of buttons, by role.
 */
object ThemeAttrs {
    val buttonBackground = R.attr.colorPrimary
    val buttonText = R.attr.colorOnPrimary
}
