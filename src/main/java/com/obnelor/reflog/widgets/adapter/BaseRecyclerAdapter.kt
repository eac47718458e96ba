package com.obnelor.reflog.widgets.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * The base of the app's plain RecyclerView adapters (calendar month pager and week strip,
 * onboarding pages), typed by the holder the adapter creates.
 */
abstract class BaseRecyclerAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>()
