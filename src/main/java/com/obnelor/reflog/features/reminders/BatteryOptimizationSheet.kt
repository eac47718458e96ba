package com.obnelor.reflog.features.reminders

import android.content.Context
import android.view.View
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.openBatterySettings
import com.obnelor.reflog.widgets.BottomSheetDialogs

// Information sheet about battery optimization, offering a shortcut into the battery settings.
internal fun Context.showBatteryOptimizationBottomSheet() {
    val sheet = BottomSheetDialogs.createSheetDefault(this, R.layout.reminder_battery_info_sheet)
    // The button may be missing from the layout; the sheet then shows without the shortcut.
    sheet.findViewById<View>(R.id.reminderBatteryInfoOpenSettings)?.setOnClickListener {
        openBatterySettings()
        // Closing after launch means the sheet is gone when the user comes back.
        sheet.dismiss()
    }
    sheet.show()
}
