/*
 * Feeds a tag list into a RecyclerView. Each row is inflated from tag_list_item and bound by
 * TagViewHolder, which gets the shared TagColorStyler and the add and tap callbacks. Rows always
 * reflect the last list passed to submitTags.
 */
package com.obnelor.reflog.features.tags.select

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.tags.MiniTag
import app.tagcolors.TagColorStyler
import com.obnelor.reflog.R

class TagListAdapter(context: Context, private val onAdd: (MiniTag) -> Unit, private val onTap: (MiniTag) -> Unit): RecyclerView.Adapter<TagViewHolder>() {


    /**
     * Starts empty, so the adapter shows no rows until submitTags is called.
     */
    private var tags: List<MiniTag> = listOf()

    private val inflater = LayoutInflater.from(context)

    private val binder = TagColorStyler(context)

    override fun getItemCount(): Int = tags.size

    /**
     * The id comes from the hash of the tag id, so two tags sharing an id share an item id.
     */
    override fun getItemId(position: Int) = tags[position].id.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        return TagViewHolder(inflater.inflate(R.layout.tag_list_item, parent, false), binder, onAdd, onTap)
    }

    override fun onBindViewHolder(holder: TagViewHolder, pos: Int) {
        holder.bind(tags[pos])
    }

    /**
     * Swaps in the whole new list and invalidates every row with no diffing, so callers must pass
     * the complete list each time.
     */
    fun submitTags(tags: List<MiniTag>) {
        this.tags = tags;
        notifyDataSetChanged();
    }
}
