/*
 * Shows autocomplete suggestions in a drop-down popup under an anchor view and reports which one
 * was tapped. show stores the result, pushes its items into a RecyclerView adapter, and either
 * opens the popup at the anchor's width or resizes it in place. The adapter's rows call back
 * through notifySelected, which pairs the tapped item with the stored result before calling
 * onSelect. dismiss clears the stored result and hides the popup.
 */
package app.notes.tagsuggest

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.autocomplete.AutocompleteItem
import app.autocomplete.AutocompleteResult
import app.autocomplete.AutocompleteType
import app.tagcolors.TagColorStyler
import app.ui.dpToPx
import app.ui.parseColorOrNull
import com.obnelor.reflog.R

class TagSuggestionPopup(
    private val context: Context,
    private val onSelect: (autocompleteResult: AutocompleteResult, item: AutocompleteItem) -> Unit,
) {
    /**
     * Holds the result currently on screen. It is cleared by dismiss, so a tap that arrives after
     * dismissal reports nothing.
     */
    private var selectedResult: AutocompleteResult? = null
    /**
     * Row taps are routed through notifySelected so that each tap can be paired with the result
     * currently stored.
     */
    private val adapter = SuggestionAdapter(
        onSelect = {
            notifySelected(it)
        }
    )

    /**
     * The popup is created on first access, and that includes the isShowing check in dismiss.
     */
    private val popup: PopupWindow by lazy {
        createPopup()
    }

    private fun createPopup(): PopupWindow {
        // The layout is inflated with no parent because the PopupWindow itself becomes its
        // container.
        val popupView = LayoutInflater.from(context).inflate(R.layout.tag_suggestions, null)
        val list = popupView.findViewById<RecyclerView>(R.id.suggestions)
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter

        val popup = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Touches outside the popup are allowed, and the popup is non-focusable, so input focus
        // stays with the window underneath.
        popup.isOutsideTouchable = true
        popup.isFocusable = false

        return popup
    }

    /**
     * The type is kept alongside the items because it decides which prefix symbol each row shows.
     */
    private class SuggestionAdapter(private val onSelect: (AutocompleteItem) -> Unit): RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder>() {
        private var type: AutocompleteType = AutocompleteType.TAG
        private var items: List<AutocompleteItem> = emptyList()

        fun updateResults(result: AutocompleteResult) {
            type = result.type
            items = result.items
            // The whole list is rebound on every update, with no per-item diffing.
            notifyDataSetChanged()
        }

        class SuggestionViewHolder(view: View, private val onSelect: (AutocompleteItem) -> Unit): RecyclerView.ViewHolder(view) {
            private val symbolView = view.findViewById<TextView>(R.id.symbol)
            private val textView = view.findViewById<TextView>(R.id.text)
            private val container = view.findViewById<View>(R.id.container)
            private val iconView = view.findViewById<ImageView>(R.id.lock_icon)
            private val colorStyler = TagColorStyler(view.context)
            /**
             * These colors are captured from the freshly inflated layout, before any bind recolors
             * the views, so that recycled rows can be reset to them.
             */
            private val defaultTextColor = symbolView.currentTextColor
            private val defaultSecondaryColor = textView.currentTextColor

            fun bind(type: AutocompleteType, item: AutocompleteItem) {
                // TAG rows show @; every other type shows #.
                symbolView.text = if (type == AutocompleteType.TAG) "@" else "#"
                textView.text = item.title
                // A missing or unparseable color takes the else branch and gets the plain look.
                val parsedColor = item.color?.parseColorOrNull()
                val iconTint: Int
                if (parsedColor != null) {
                    val textColor = colorStyler.textColorFor(parsedColor)
                    val background = GradientDrawable().apply {
                        // The background is a rounded pill with a 16dp radius, filled with the tag
                        // color. The text and icon use the contrast color chosen for that fill.
                        cornerRadius = itemView.context.dpToPx(16).toFloat()
                        setColor(parsedColor)
                    }
                    container.background = background
                    symbolView.setTextColor(textColor)
                    textView.setTextColor(textColor)
                    iconTint = textColor
                } else {
                    // Every property set in the colored branch is reset here, because a recycled
                    // holder may still carry another row's colors.
                    container.background = null
                    symbolView.setTextColor(defaultTextColor)
                    textView.setTextColor(defaultSecondaryColor)
                    iconTint = defaultSecondaryColor
                }
                iconView.visibility = if (item.isLocked) View.VISIBLE else View.GONE
                ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(iconTint))

                // The listener is replaced on each bind so that it captures the item shown now,
                // not one from an earlier position.
                itemView.setOnClickListener {
                    onSelect(item)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.tag_suggestion_item, parent, false)
            return SuggestionViewHolder(view, onSelect)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
            holder.bind(type, items[position])
        }
    }

    /**
     * Taps that arrive after dismiss find no stored result and are dropped.
     */
    private fun notifySelected(item: AutocompleteItem) {
        selectedResult?.let { result ->
            onSelect(result, item)
        }
    }

    fun dismiss() {
        selectedResult = null
        if (popup.isShowing) {
            popup.dismiss()
        }
    }

    /**
     * Both paths size the popup to the anchor's current width. A popup that is already showing is
     * moved and resized instead of being reopened.
     */
    fun show(anchor: View, result: AutocompleteResult) {
        this.selectedResult = result
        adapter.updateResults(result)
        val width = anchor.width
        if (popup.isShowing) {
            popup.update(anchor, 0, 0, width, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            popup.width = width
            popup.showAsDropDown(anchor, 0, 0)
        }
    }
}
