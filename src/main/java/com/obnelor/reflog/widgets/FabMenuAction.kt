package com.obnelor.reflog.widgets

import androidx.annotation.DrawableRes

/** An entry of the [FabMenu]: its button shows [icon], its label [title]; [id] tags its row. */
data class FabMenuAction(val id: String, @DrawableRes val icon: Int, val title: String)
