package app.ui

import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.Point
import android.os.Build
import android.text.Editable
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import com.google.android.material.shape.MaterialShapeUtils

internal fun TextView.setEndDrawable(resId: Int) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resId, 0)
}

internal fun TextView.setStartDrawable(resId: Int) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0)
}

internal fun TextView.setDrawableTint(color: Int) {
    TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(color))
}

// Tagged values live in a mutable map stored as the view's tag; a null value removes the key.
@Suppress("UNCHECKED_CAST")
internal fun View.setTagValue(key: String, value: Any?) {
    // A tag that isn't a MutableMap is replaced with a new map, dropping the old tag. The cast is
    // unchecked, so any MutableMap already in the tag is reused whatever its key type.
    val map = (tag as? MutableMap<String, Any?>) ?: mutableMapOf<String, Any?>().also { tag = it }
    if (value == null) {
        map.remove(key)
    } else {
        map[key] = value
    }
}

internal fun ImageView.setImageTintRes(resId: Int) {
    setImageTint(resolveThemeAttrView(resId))
}

internal fun ImageView.setImageTint(color: Int) {
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))
}

internal fun View.setVisible(visible: Boolean = true) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

internal fun View.setChildVisible(id: Int, visible: Boolean) {
    // A missing id is ignored.
    findViewById<View?>(id)?.setVisible(visible)
}

internal fun TextView.setStrikeThrough(strike: Boolean) {
    paintFlags = if (strike) {
        paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    } else {
        // Only the strike flag is cleared; other paint flags are kept.
        paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
    }
}

internal val EditText.trimmedText: String
    get() = text.trim().toString()

internal fun String.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this)

internal fun View.setElevationFromRes(resId: Int) {
    setElevationPixels(dpToPxView(resId))
}

internal fun View.setElevationValue(value: Float) {
    MaterialShapeUtils.setElevation(this, value)
}

internal fun View.setElevationPixels(px: Int) {
    MaterialShapeUtils.setElevation(this, px.toFloat())
}

internal fun View.setElevationFromDimen(resId: Int) {
    setElevationPixels(dimensionPixelOffsetView(resId))
}

internal fun View.setBottomMargin(bottomMargin: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
        params.bottomMargin = bottomMargin
        // Reassigning layoutParams makes the new margin take effect. A view without
        // MarginLayoutParams is left unchanged.
        layoutParams = params
    }
}

internal fun View.setTopMargin(topMargin: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
        params.topMargin = topMargin
        layoutParams = params
    }
}

internal fun View.setVerticalMargins(topMargin: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
        params.topMargin = topMargin
        // The single argument sets both the top and bottom margin.
        params.bottomMargin = topMargin
        layoutParams = params
    }
}

internal fun View.setPaddingAll(padding: Int) {
    setPaddingRelative(padding, padding, padding, padding)
}

internal fun View.setPaddingBottom(padding: Int) {
    // Skipping when unchanged avoids a redundant padding update. Start and end follow layout
    // direction.
    if (paddingBottom == padding) return
    setPaddingRelative(paddingStart, paddingTop, paddingEnd, padding)
}

internal fun View.setPaddingEnd(padding: Int) {
    if (paddingEnd == padding) return
    setPaddingRelative(paddingStart, paddingTop, padding, paddingBottom)
}

internal fun View.setPaddingHorizontal(padding: Int) {
    // Returns early only when both sides already match.
    if (paddingStart == padding && paddingEnd == padding) return
    setPaddingRelative(padding, paddingTop, padding, paddingBottom)
}

internal fun View.setPaddingStart(padding: Int) {
    if (paddingStart == padding) return
    setPaddingRelative(padding, paddingTop, paddingEnd, paddingBottom)
}

internal fun View.setPaddingTop(padding: Int) {
    if (paddingTop == padding) return
    setPaddingRelative(paddingStart, padding, paddingEnd, paddingBottom)
}

internal fun View.setPaddingVertical(padding: Int) {
    if (paddingTop == padding && paddingBottom == padding) return
    setPaddingRelative(paddingStart, padding, paddingEnd, padding)
}

internal fun View.performHaptic() {
    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
}

internal fun View.performHapticFeedbackCompat() {
    // REJECT exists from API 30 (R). Older versions fall back to LONG_PRESS.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        performHapticFeedback(HapticFeedbackConstants.REJECT)
    } else {
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }
}

internal fun View.setVisibilityInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

internal fun ViewGroup.hasVisibleChild(): Boolean {
    for (index in 0 until childCount) {
        if (getChildAt(index).visibility == View.VISIBLE) return true
    }
    return false
}

/**
 * Throws ClassCastException when this view is not a ViewGroup.
 */
internal fun View.getChildViewsOf(): List<View> = (this as ViewGroup).getChildViews()

internal fun ViewGroup.getChildViews(): List<View> {
    val list = mutableListOf<View>()
    for (index in 0 until childCount) {
        list.add(getChildAt(index))
    }
    return list
}

internal fun TextView.clearCompoundDrawables() {
    setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
}

internal fun EditText.clearText() {
    setText(String().toEditable())
}

internal fun <V : View, T> V.bindTagWithCreate(
    key: String,
    value: T,
    onNew: V.(newValue: T) -> Unit,
) {
    // The old value is dropped; onNew only sees the new one.
    bindTagValue(key, value) { _, newValue -> onNew.invoke(this, newValue) }
}

// Runs onUpdate only when the value differs from the one last stored under key, then stores it.
internal fun <V : View, T> V.bindTagValue(
    key: String,
    value: T,
    onUpdate: V.(oldData: T?, newData: T) -> Unit,
) {
    // The cast is unchecked, so a stored value of another type is not filtered out here. Null and
    // a missing key read the same, so binding null first never runs onUpdate.
    @Suppress("UNCHECKED_CAST")
    val oldData = getTagValue(key) as? T
    if (oldData != value) {
        onUpdate(this, oldData, value)
        // Storing null removes the key, so a later null value still compares equal and is skipped.
        setTagValue(key, value)
    }
}

/**
 * T is not checked here. A wrong type fails where the result is used.
 */
internal fun <T : View> View.findTypedView(id: Int): T = findViewById<T>(id)!!

internal fun ViewGroup.getFirstChild(): View? {
    return if (childCount > 0) getChildAt(0) else null
}

@Suppress("UNCHECKED_CAST")
internal fun View.getTagValue(key: String): Any? {
    // The tag must be null or a Map. Any other tag object makes this cast throw.
    return (tag as Map<String, *>?)?.get(key)
}

internal fun ViewGroup.indexOfChildWithId(id: Int): Int {
    for (index in 0 until childCount) {
        if (getChildAt(index).id == id) return index
    }
    return -1
}

internal fun EditText.setMaxLinesLimited(max: Int) {
    setHorizontallyScrolling(false)
    // With max of zero or less, line wrapping still turns on but the max line count is left as it
    // was.
    if (max > 0) setMaxLines(max)
}

internal fun EditText.setOnEditorActions(
    actions: Array<Int>,
    onAction: (focused: EditText, imeCode: Int) -> Unit,
) {
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId in actions) {
            onAction.invoke(this, actionId)
            // Returning true consumes the action. false leaves it to the default editor handling.
            true
        } else {
            false
        }
    }
}

internal fun <V : View> V.bindTagSimple(
    key: String,
    value: Any?,
    onUpdate: V.() -> Unit,
) {
    // Any change under key re-runs onUpdate, which sees neither value.
    bindTagValue(key, value) { _, _ -> onUpdate.invoke(this) }
}

// Clicks the first child under (x, y), descending into nested groups before clicking the child itself.
internal fun ViewGroup.performClickAt(x: Float, y: Float): Boolean {
    var result = false
    for (view in getChildViews()) {
        val l = left + view.left
        val t = top + view.top
        val r = left + view.right
        val b = top + view.bottom
        // Edges are exclusive, so a point exactly on a child's border matches no child.
        if (l < x && x < r && t < y && y < b) {
            if (view is ViewGroup) {
                result = view.performClickAt(x - left, y - top)
            }
            // A group's own click runs only if no descendant handled the point. Only the first
            // child hit is tried, and later overlapping siblings are never checked.
            if (!result) result = view.performClick()
            break
        }
    }
    return result
}

internal fun View.getScreenLocation(): Point {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return Point(location[0], location[1])
}

internal fun View.getScreenSize(): Pair<Int, Int> {
    val displayMetrics = context.resources.displayMetrics
    return displayMetrics.widthPixels to displayMetrics.heightPixels
}

internal fun ScrollView.scrollToBottom() {
    if (childCount == 0) return
    // Targets the bottom edge of the last child.
    this.smoothScrollTo(0, getChildAt(childCount - 1).bottom)
}

internal fun View.setChildText(id: Int, content: String) {
    // The id must exist under this view; a missing view throws here.
    findViewById<TextView>(id)!!.text = content
}

internal fun <V : View, T> V.storeTagValue(key: String, value: T) {
    setTagValue(key, value)
}

internal fun View.putTagValue(key: String, value: Any?) = setTagValue(key, value)

internal fun <T : View> View.find(id: Int): T = findTypedView(id)

internal fun <T : View> View.findView(id: Int): T = findTypedView(id)
