/*
 * Adapter in which every onboarding page creates its own holder. The view type equals the
 * position, so onCreateViewHolder can index the page list directly.
 */
package com.obnelor.reflog.features.onboarding

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import actions.Action
import com.obnelor.reflog.features.onboarding.pages.OnboardingPage
import com.obnelor.reflog.widgets.adapter.BaseRecyclerAdapter

class OnboardingPagesAdapter(
        private val fragment: Fragment,
        private val context: Context,
        private val pages: List<OnboardingPage>,
        private val dispatch: (Action) -> Unit
): BaseRecyclerAdapter<OnboardingHolder>() {

    /**
     * One view type per position keeps a holder from being reused for a different page.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    fun getPage(position: Int): OnboardingPage? {
        // Out-of-range positions such as -1 or pages.size return null instead of throwing.
        return if (position < 0 || position >= pages.size) {
            null
        } else {
            pages[position]
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnboardingHolder {
        // Depends on viewType being a valid index, which getItemViewType guarantees.
        return pages[viewType].createView(fragment, context, parent, dispatch)
    }

    /**
     * Nothing is bound here because content comes from createView and the holder's own
     * observation.
     */
    override fun onBindViewHolder(holder: OnboardingHolder, position: Int) {
    }

    override fun getItemCount(): Int {
        return pages.size
    }
}
