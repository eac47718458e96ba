/*
 * Binds a mutable list of Note items into rows that each show a title and a drag handle. Touching
 * a handle goes from the row's NoteViewHolder through a lambda into the adapter's dragListener,
 * which is set with setDragListener, so an outside drag helper can start the drag. The holder also
 * implements DragStateListener to dim itself while it is being dragged.
 */
package com.obnelor.reflog.features.timeline.widget

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.adapter.inflate
import com.obnelor.reflog.widgets.adapter.AdapterLifecycleListener as DragStateListener
import app.tasks.Note2 as Note

internal class NoteListAdapter(
        private val items: MutableList<Note>): RecyclerView.Adapter<NoteListAdapter.NoteViewHolder>() {

    private var dragListener: ((RecyclerView.ViewHolder) -> Unit)? = null

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItem(position: Int): Note {
        return items[position]
    }

    fun moveItem(from: Int, to: Int) {
        notifyItemMoved(from, to)
    }

    override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        // The inflated view is asserted non-null, so a null result throws here. The lambda reads
        // dragListener only when a drag is requested, so holders created before setDragListener
        // still reach the later listener.
        return NoteViewHolder(parent.inflate(R.layout.view_note_list_item)) {
            invokeDragListener(it)
        }
    }

    private fun invokeDragListener(holder: RecyclerView.ViewHolder) {
        dragListener?.invoke(holder)
    }

    fun setDragListener(starter: (RecyclerView.ViewHolder) -> Unit) {
        this.dragListener = starter
    }

    class NoteViewHolder(
            itemView: View,
            private val requestDrag: (RecyclerView.ViewHolder) -> Unit): RecyclerView.ViewHolder(itemView), DragStateListener {

        private val titleView: TextView = itemView.findViewById(R.id.title_view)
        private val dragHandle: ImageView = itemView.findViewById(R.id.handler_image)

        @SuppressLint("ClickableViewAccessibility")
        fun bind(note: Note) {
            titleView.text = if (note.title.isEmpty()) note.displayTitle else note.title
            // Only ACTION_DOWN starts a drag and consumes the touch. Later events of the gesture
            // return false and are not handled here.
            dragHandle.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        requestDrag.invoke(this)
                        true
                    }
                    else -> false
                }
            }
        }

        override fun onRelease() {
            // The row is dimmed while selected for dragging, and onPrepare restores full
            // opacity.
            itemView.alpha = 0.7f
        }

        override fun onPrepare() {
            itemView.alpha = 1.0f
        }
    }
}
