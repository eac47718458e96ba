/*
 * Builds and shows sheets that list selectable Options under a title, with optional SectionHeader
 * rows between them. There are three paths. showSheet fills a RecyclerView through a
 * BinderAdapter. buildTopSheet and buildBottomSheet inflate one row per item into a LinearLayout
 * through populateOptions. SheetBuilder keeps its own selection state and reports it when the
 * header button is pressed. The first two paths share bindOption and createIcon for colours and
 * icons, and dismiss the sheet on the first tap. SheetBuilder only reuses createIcon and stays
 * open until confirmed.
 */
package app.sheet2

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.BinderAdapter
import binding.BinderFactory
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.crashOrLog
import com.obnelor.reflog.widgets.SheetFactory
import com.obnelor.reflog.widgets.bindCta
import com.obnelor.reflog.widgets.setTitle
import com.google.android.material.bottomsheet.BottomSheetDialog
import androidx.core.content.ContextCompat
import app.resources.Attrs
import topsheet.TopSheetFactory
import app.ui.dpToPx
import app.ui.resolveThemeAttr
import app.ui.resolveThemeAttrView
import app.ui.resolveThemeDrawable
import app.ui.setVisible

object OptionsBottomSheet {

    /**
     * Common type for list entries. The id is compared with selectedId to mark the current choice.
     * Only Option and SectionHeader are rendered.
     */
    interface Item {
        val id: Int
        val name: String
    }

    /**
     * drawable and endDrawable are drawable resource ids, drawableTint overrides the computed icon
     * tint, and textColor is a colour int passed straight to setTextColor. endDrawable is shown
     * only when this option is not the selected one.
     */
    data class Option(
            override val id: Int,
            override val name: String,
            val drawable: Int? = null,
            val drawableTint: Int? = null,
            val textColor: Int? = null,
            val endDrawable: Int? = null,
    ): Item

    /**
     * A plain label row with no click listener. Its id still counts when SheetBuilder looks for
     * the initially selected item.
     */
    data class SectionHeader(
            override val id: Int,
            override val name: String
    ): Item {
        override fun toString(): String {
            return "SectionHeader(id=$id, name=$name)"
        }
    }

    /**
     * Always uses the non-top RecyclerView path, and returns nothing, so the caller cannot dismiss
     * the sheet later.
     */
    fun showDefault(context: Context, header: String, options: List<Item>, selectedId: Int?, onSelected: (Option) -> Unit) {
        showSheet(context, false, header, options, selectedId, onSelected)
    }

    /**
     * Unlike showSheet, this uses the sheet_make_a_selection layout with a LinearLayout of rows.
     * It returns the already shown dialog so the caller can keep or dismiss it.
     */
    fun showAdaptive(
        context: Context,
        isTopSheet: Boolean,
        header: String,
        options: List<Item>,
        selectedId: Int?,
        onSelected: (Option) -> Unit,
    ): AppCompatDialog {
        return if (isTopSheet) {
            buildTopSheet(context, header, options, selectedId, onSelected)
        } else {
            buildBottomSheet(context, header, options, selectedId, onSelected)
        }
    }

    fun showSheet(context: Context, isTopSheet: Boolean, header: String, options: List<Item>, selectedId: Int?, onSelected: (Option) -> Unit) {
        // The created dialog is configured inside let and shown at the end of the block.
        SheetFactory.createSheet(context, R.layout.sheet_make_a_selection_list, isTopSheet).let { bottomSheetDialog ->
            bottomSheetDialog.setTitle(R.id.sheet_make_a_selection_title, header)

            val recyclerView = bottomSheetDialog.findViewById<RecyclerView>(R.id.options_list)
            // If the layout has no options_list view, the sheet still opens with only its title.
            if (recyclerView != null) {
                // reverseLayout is set to isTopSheet, so in a top sheet the first option is drawn
                // at the bottom of the list.
                recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, isTopSheet)
                // One binder per item class. Both cast the holder to TextView, so option_item and
                // option_header_item must have a TextView as their root.
                val itemBinders = BinderAdapter(
                    BinderFactory.createBinderWithoutCreate(R.layout.option_item, Option::class) { holder, items, pos ->
                        val item = items[pos] as Option
                        val view = holder as TextView
                        bindOption(view, context, item, selectedId)

                        // The listener is set on every bind, so a recycled view always reports the
                        // item it currently shows. The sheet is dismissed before the callback
                        // runs.
                        view.setOnClickListener {
                            bottomSheetDialog.dismiss()
                            onSelected.invoke(item)
                        }
                    },
                    BinderFactory.createBinderWithoutCreate(R.layout.option_header_item, SectionHeader::class) { holder, items, pos ->
                        val header = items[pos] as SectionHeader
                        val view = holder as TextView
                        view.text = header.name
                    }
                )
                // Items are given to the adapter before it is attached to the list.
                itemBinders.setItems(options)
                recyclerView.adapter = itemBinders
            }

            bottomSheetDialog.show()
        }
    }

    fun buildTopSheet(
        context: Context,
        header: String,
        options: List<Item>,
        selectedId: Int?,
        onSelected: (Option) -> Unit,
    ): AppCompatDialog {
        // apply populates, then shows, then returns the same dialog, so the result is already
        // visible.
        return TopSheetFactory.createTopSheet(context, R.layout.sheet_make_a_selection).apply {
            populateOptions(this, context, header, options, selectedId, onSelected)
            show()
        }
    }

    fun buildBottomSheet(
        context: Context,
        header: String,
        options: List<Item>,
        selectedId: Int?,
        onSelected: (Option) -> Unit,
    ): BottomSheetDialog {
        return SheetFactory.createBottomSheet(context, R.layout.sheet_make_a_selection).apply {
            populateOptions(this, context, header, options, selectedId, onSelected)
            show()
        }
    }

    private fun populateOptions(
        dialog: AppCompatDialog,
        context: Context,
        header: String,
        options: List<Item>,
        selectedId: Int?,
        onSelected: (Option) -> Unit,
    ) {
        val layoutInflater = LayoutInflater.from(context)
        dialog.setTitle(R.id.sheet_make_a_selection_title, header)

        // A missing options_list leaves the sheet empty without any error.
        val layout = dialog.findViewById<LinearLayout>(R.id.options_list)
        layout?.let {
            options.forEach {
                // Any other Item implementation is passed to crashOrLog and gets no row.
                when(it) {
                    is Option -> addOptionRow(
                        dialog = dialog,
                        context = context,
                        group = layout,
                        inflater = layoutInflater,
                        option = it,
                        selectedId = selectedId,
                        onSelected = onSelected
                    )
                    is SectionHeader -> addHeaderRow(layout, layoutInflater, it)
                    else -> {
                        crashOrLog { "Invalid option type added: ${it::class.java}"}
                    }
                }
            }
        }
    }

    private fun addOptionRow(
            dialog: AppCompatDialog,
            context: Context,
            group: ViewGroup,
            inflater: LayoutInflater,
            option: Option,
            selectedId: Int?,
            onSelected: (Option) -> Unit,
    ) {
        (inflater.inflate(R.layout.option_item, group, false) as TextView).let {
            // Inflated with attachToRoot false, so the row must be added explicitly. Adding it
            // here keeps rows in the same order as options.
            group.addView(it)
            bindOption(it, context, option, selectedId)

            it.setOnClickListener {
                dialog.dismiss()
                onSelected.invoke(option)
            }
        }
    }

    private fun addHeaderRow(
            group: ViewGroup,
            inflater: LayoutInflater,
            header: SectionHeader
    ) {
        (inflater.inflate(R.layout.option_header_item, group, false) as TextView).let {
            group.addView(it)
            it.text = header.name
        }
    }

    /**
     * Styles one row. A row counts as selected only when selectedId is non-null and equals
     * option.id. Example: with selectedId 3, the option with id 3 gets the highlight background
     * and a colorPrimary check icon, and its endDrawable is ignored.
     */
    private fun bindOption(view: TextView, context: Context, option: Option, selectedId: Int?) {
        val defaultTextColor = context.resolveThemeAttr(R.attr.primaryText)

        view.text = option.name
        // Text colour does not change with selection here, unlike SheetBuilder.
        view.setTextColor(option.textColor ?: defaultTextColor)

        if (selectedId != null && option.id == selectedId) {
            view.setBackgroundColor(view.resolveThemeAttrView(android.R.attr.colorControlHighlight))
        } else {
            // Unselected rows get the ripple background. In the RecyclerView path this also clears
            // a highlight left on a reused view.
            view.background = view.resolveThemeDrawable(android.R.attr.selectableItemBackground)
        }

        val startDrawable = createIcon(option, context, selectedId)
        val endDrawable = if (selectedId != null && option.id == selectedId) {
            val primaryColor = context.resolveThemeAttr(android.R.attr.colorPrimary)
            // mutate keeps the tint from spreading to other users of the same drawable resource.
            ContextCompat.getDrawable(context, IconRes.checkIcon)?.mutate()?.apply { setTint(primaryColor) }
        } else {
            option.endDrawable?.let {
                ContextCompat.getDrawable(context, it)?.mutate()?.apply {
                    val colorOnAccent = context.resolveThemeAttr(R.attr.colorOnAccent)
                    setTint(colorOnAccent)
                }
            }
        }

        view.setCompoundDrawablesRelativeWithIntrinsicBounds(startDrawable, null, endDrawable, null)
    }

    /**
     * Returns null when the option has no drawable or the resource cannot be loaded. Tint priority
     * is drawableTint first, then colorSelected for the selected option, then primaryText.
     */
    private fun createIcon(option: Option, context: Context, selectedId: Int?): Drawable? {
        return option.drawable?.let {
            ContextCompat.getDrawable(context, it)?.mutate()?.apply {
                val tintColor = when {
                    selectedId != null && option.id == selectedId -> {
                        context.resolveThemeAttr(Attrs.colorSelected)
                    }
                    else -> {
                        context.resolveThemeAttr(R.attr.primaryText)
                    }
                }

                val finalTint = option.drawableTint ?: tintColor
                setTint(finalTint)
            }
        }
    }

    /**
     * Shows a bottom sheet where taps only move the check mark. onSelected fires on every tap, and
     * onConfirmed receives the latest choice when the header button is pressed. That choice may be
     * null if nothing was selected. contentFactory may add a custom view below the list.
     */
    class SheetBuilder(
        private val context: Context,
        private val contentFactory: ((Context) -> View?)? = null,
        private val onSelected: (Option) -> Unit,
        private val onConfirmed: (Option?) -> Unit,
    ) {
        private val inflater = LayoutInflater.from(context)
        /**
         * Colours and the check icon are resolved once per builder. The single checkDrawable
         * instance is only ever on the one selected row.
         */
        private val defaultTextColor = context.resolveThemeAttr(R.attr.primaryText)
        private val primaryColor = context.resolveThemeAttr(android.R.attr.colorPrimary)
        private val checkDrawable = ContextCompat.getDrawable(context, IconRes.checkIcon)?.mutate()?.apply { setTint(primaryColor) }

        /**
         * Both maps are keyed by id, so a later Option with the same id replaces the earlier
         * entry, and only the last such row is restyled.
         */
        private val optionViews = HashMap<Int, TextView>()
        private val optionMap = HashMap<Int, Option>()
        private var selectedOption: Option? = null

        fun show(header: String, options: List<Item>, selectedId: Int?) {
            // Clearing state makes the builder reusable across show calls. Each call creates a new
            // sheet.
            optionViews.clear()
            optionMap.clear()
            options.forEach {
                if (it is Option) {
                    optionMap[it.id] = it
                }
            }

            // firstOrNull matches any Item. If a SectionHeader shares selectedId and comes first,
            // the cast gives null and nothing starts selected.
            selectedOption = options.firstOrNull { it.id == selectedId } as? Option

            val sheet = SheetFactory.createBottomSheet(context, R.layout.sheet_make_a_selection)
            sheet.setTitle(R.id.sheet_make_a_selection_title, header)

            val layout = sheet.findViewById<LinearLayout>(R.id.options_list)
            layout?.let {
                options.forEach {
                    when (it) {
                        is Option -> addOptionView(layout, inflater, it)
                        is SectionHeader -> addHeaderView(layout, inflater, it)
                        else -> crashOrLog { "this option type is not supported: ${it::class.java}" }
                    }
                }
            }

            val contentContainer = sheet.findViewById<FrameLayout>(R.id.options_custom_content)
            if (contentContainer != null) {
                // The factory receives the container's context, so the content inflates with the
                // sheet's theme. A null result hides the container.
                val content = contentFactory?.invoke(contentContainer.context)
                if (content != null) {
                    val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // Sets 16dp converted to pixels as the margin on all four sides.
                    val margin = dpToPx(contentContainer.context, 16)
                    lp.setMargins(margin, margin, margin, margin)
                    contentContainer.addView(content, lp)
                    contentContainer.setVisible(true)
                } else {
                    contentContainer.setVisible(false)
                }
            }

            sheet.bindCta(R.id.dialog_header_cta, true) {
                // The current selection is reported before the sheet is dismissed.
                onConfirmed.invoke(selectedOption)
                sheet.dismiss()
            }

            // Runs after all rows exist, so the initial check mark and colours appear before the
            // sheet shows.
            refreshSelection()

            sheet.show()
        }

        private fun addOptionView(group: ViewGroup, inflater: LayoutInflater, option: Option) {
            (inflater.inflate(R.layout.option_item, group, false) as TextView).let {
                group.addView(it)
                it.text = option.name
                optionViews[option.id] = it

                it.setOnClickListener {
                    // The callback receives the tapped option directly. The stored selection and
                    // row styles are updated right after it.
                    onSelected.invoke(option)
                    selectedOption = option
                    refreshSelection()
                }
            }
        }

        private fun addHeaderView(group: ViewGroup, inflater: LayoutInflater, header: SectionHeader) {
            (inflater.inflate(R.layout.option_header_item, group, false) as TextView).let {
                group.addView(it)
                it.text = header.name
            }
        }

        /**
         * Restyles every tracked row. The selected row gets the check icon, its start icon tinted
         * colorSelected, and primaryColor text. All other rows get default text colour, so
         * Option.textColor and endDrawable are not used in this path.
         */
        private fun refreshSelection() {
            optionViews.forEach { (id, textView) ->
                val option = optionMap[id]
                val iconStart = option?.let { createIcon(it, context, selectedOption?.id) }
                val iconEnd = if (selectedOption != null && id == selectedOption!!.id) checkDrawable else null
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconStart, null, iconEnd, null)

                if (selectedOption != null && id == selectedOption!!.id) {
                    textView.setTextColor(primaryColor)
                } else {
                    textView.setTextColor(defaultTextColor)
                }
            }
        }
    }
}
