/*
 * Lays out a row of equally weighted item views built from a list of NavItems, or a column on
 * vertical layouts, and tracks which item is selected. setItems must run first, because the select
 * methods look indexes up in the lists it builds. A tap goes through a shared debouncer into
 * selectItem. selectItem marks the views and then tells plain listeners, followed by keyed ones.
 * Selection through setItems, select or selectByKey updates the views but notifies no one.
 */
package com.obnelor.reflog.widgets.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView

import com.obnelor.reflog.R

import app.menu.MenuItem as NavItem
import app.menu.MenuItemView as BottomNavItemView

import app.ui.Debouncer
import ui.BackgroundUtils
import ui.DeviceUtils
import ui.ViewExtensions
import v5.DimensionUtils

class BottomNavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * items and itemViews stay index-aligned because rebuildItemViews maps items in order;
     * selectedIndex is NO_POSITION (-1) while nothing is selected.
     */
    private val items = mutableListOf<NavItem>()
    private val itemViews = mutableListOf<BottomNavItemView>()
    private var selectedIndex: Int = RecyclerView.NO_POSITION
    private val listeners = mutableListOf<SelectionListener>()
    /**
     * Adding a listener under a key already in use replaces the earlier one.
     */
    private val namedListeners = hashMapOf<String, SelectionListener>()

    private val itemPadding: Int = DimensionUtils.dpToPx(this, 12)
    private val isVertical: Boolean = DeviceUtils.isVerticalLayout(this)
    private val clickDebouncer = Debouncer(60L)

    init {
        orientation = if (isVertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        background = BackgroundUtils.getBackgroundDrawable(context, R.color.bottom_nav_background)
        ViewExtensions.setElevationDp(this, 4)

        if (orientation == LinearLayout.VERTICAL) {
            ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
                val imeInsets = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars() + WindowInsetsCompat.Type.captionBar())
                v.setPadding(imeInsets.left + itemPadding, imeInsets.top + itemPadding, imeInsets.right + itemPadding, imeInsets.bottom + itemPadding)
                insets
            }
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
                val imeInsets = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
                // Horizontal bars get no top padding, and their bottom padding is the bottom inset
                // plus half of itemPadding: with itemPadding 36 px and a 48 px inset, that is 48 +
                // 18 = 66 px.
                v.setPadding(imeInsets.left, 0, imeInsets.right, imeInsets.bottom + itemPadding / 2)
                insets
            }
        }

        ViewCompat.requestApplyInsets(this)

        // In the layout editor the bar shows four sample items with the first one selected.
        if (isInEditMode) {
            setItems(listOf(
                NavItem("timeline", R.drawable.ic_nav_timeline, R.string.nav_timeline),
                NavItem("search", R.drawable.ic_nav_search, R.string.nav_search),
                NavItem("board", R.drawable.ic_nav_board, R.string.nav_board),
                NavItem("settings", R.drawable.ic_nav_settings, R.string.nav_settings)
            ))
            updateSelection(index = 0, animate = false)
        }

        // Lets invalidate() in updateSelection redraw the bar itself rather than skip its own
        // drawing.
        setWillNotDraw(false)
    }

    private fun clearItems() {
        items.clear()
        itemViews.clear()
        removeAllViews()
        // Resetting the index keeps a later tap from being reported as a reselect of an index from
        // the old list.
        selectedIndex = RecyclerView.NO_POSITION
    }

    private fun createItemView(item: NavItem): BottomNavItemView {
        val view = BottomNavItemView(context)
        view.bind(item)

        val params = if (!isVertical) {
            LayoutParams(0, LayoutParams.MATCH_PARENT)
        } else {
            LayoutParams(LayoutParams.MATCH_PARENT, 0)
        }

        params.gravity = Gravity.CENTER
        // Zero size on the main axis with weight 1 splits the length evenly, so each of four items
        // gets a quarter.
        params.weight = 1f

        addView(view, params)
        return view
    }

    private fun rebuildItemViews() {
        // Appends to itemViews, which clearItems has just emptied. Each click listener keeps the
        // index it was built with.
        itemViews.addAll(items.map { item -> createItemView(item) })

        itemViews.forEachIndexed { index, menu ->
            menu.setOnClickListener {
                clickDebouncer.debounce {
                    selectItem(index, menu.item)
                }
            }
        }
    }

    fun addListener(listener: SelectionListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: SelectionListener) {
        listeners.remove(listener)
    }

    fun addKeyedListener(key: String, listener: SelectionListener) {
        namedListeners[key] = listener
    }

    private fun notifySelection(prev: Int, current: Int, menu: NavItem) {
        // reselected is read before selectedIndex is overwritten: a tap on index 2 while 2 is
        // selected gives true, and while 0 is selected gives false.
        val reselected = selectedIndex == current
        selectedIndex = current
        listeners.forEach { listener ->
            listener.onSelectionChanged(prev, current, menu, reselected)
        }

        // Keyed listeners run after the plain ones, in HashMap iteration order.
        namedListeners.values.forEach { listener ->
            listener.onSelectionChanged(prev, current, menu, reselected)
        }
    }

    private fun selectItem(index: Int, menu: NavItem) {
        val oldSelectedIndex = selectedIndex
        // updateSelection does not touch selectedIndex, so notifySelection still sees the old
        // value when it computes reselected.
        updateSelection(index, animate = true)
        notifySelection(oldSelectedIndex, index, menu)
    }

    fun setItems(items: List<NavItem>, preSelectItemId: Int = RecyclerView.NO_POSITION) {
        clearItems()
        this.items.addAll(items)
        rebuildItemViews()
        requestLayout()
        // preSelectItemId is applied as an index into the new items, and listeners are not told
        // about it.
        if (preSelectItemId != RecyclerView.NO_POSITION) {
            selectedIndex = preSelectItemId
            updateSelection(selectedIndex, animate = false)
        }
    }

    fun select(index: Int, animate: Boolean) {
        if (index >= 0 && index < items.size) {
            selectedIndex = index
            updateSelection(selectedIndex, animate)
        }
    }

    fun selectByKey(key: String, animate: Boolean = false) {
        val index = items.indexOfFirst { it.key == key }
        // indexOfFirst returns -1, the same value as NO_POSITION, when no item has the key, so an
        // unknown key changes nothing.
        if (index != RecyclerView.NO_POSITION) {
            selectedIndex = index
            updateSelection(selectedIndex, animate = animate)
        }
    }

    private fun updateSelection(index: Int, animate: Boolean) {
        // When index is in range, exactly one view is marked selected; NO_POSITION clears them
        // all.
        itemViews.forEachIndexed { i, menu ->
            menu.updateSelection(selected = i == index, animate = animate)
        }
        invalidate()
    }
}

/** Told of every tap on an item: the index selected before, the one tapped, its item, and whether it was selected already. */
fun interface SelectionListener {
    fun onSelectionChanged(previous: Int, current: Int, item: NavItem, reselected: Boolean)
}
