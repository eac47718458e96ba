/*
 * Feeds a fixed list of onboarding pages to a RecyclerView adapter. Each page builds its own
 * holder, and nothing is bound afterward.
 */
package com.obnelor.reflog.features.onboarding

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.features.onboarding.pages.OnboardingPage
import com.obnelor.reflog.widgets.adapter.BaseWidgetAdapter

class OnboardingPagerAdapter(
        private val fragment: Fragment,
        private val context: Context,
        private val pages: List<OnboardingPage>,
        private val dispatch: ActionCallback
): BaseWidgetAdapter() {
    /**
     * Returning the position makes every page its own view type, so holders are never reused
     * across pages.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): OnboardingHolder {
        // The int here is the view type, which equals the position, so it indexes pages directly.
        return pages[position].createView(fragment, context, parent, dispatch)
    }

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every holder comes from a page's createView.
        bindPage(holder as OnboardingHolder, position)
    }

    fun bindPage(holder: OnboardingHolder, position: Int) {
        // Pages set up their views when created; nothing to bind here.
    }

    fun getPage(position: Int): OnboardingPage? {
        // Out-of-range positions such as -1 or pages.size give null instead of throwing.
        if (position in pages.indices) {
            return pages[position]
        }
        return null
    }
}
