/*
 * Factory that always builds a RemindersListViewModel from the app's dependencies, whatever
 * modelClass asks for, and casts it unchecked to T.
 */
package com.obnelor.reflog.features.reminders.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.db.repository.BlockReason

import scheduling.ReminderManager

class ReminderListViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val deps = ReflogApp.getInstance()
        return RemindersListViewModel(BlockReason.getGate(), ReminderManager(deps.instance()), deps.instance().dependencies()) as T
    }

}
