/*
 * Factory that always builds a ReminderListViewModel from the app's dependencies, whatever
 * modelClass asks for, and casts it unchecked to T.
 */
package com.obnelor.reflog.features.reminders.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.obnelor.reflog.ReflogApp

import app.alarm.ReminderManager
import com.obnelor.reflog.data.db.repository.ReminderRepositoryImpl

class ReminderListViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val deps = ReflogApp.getInstance()
        return ReminderListViewModel(ReminderRepositoryImpl.getInstance(), ReminderManager.getInstance(), deps.getInitializers()) as T
    }

}
