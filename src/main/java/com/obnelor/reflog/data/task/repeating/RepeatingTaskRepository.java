package com.obnelor.reflog.data.task.repeating;

import com.obnelor.reflog.core.db.entity.RepeatingTask;
import com.obnelor.reflog.core.db.entity.RepeatingTaskInstance;

import dj.d_2;

import java.util.List;
import java.util.Set;

import app.repeating.RepeatingTask2;
import app.repeating.RepeatingTaskDiff;

import tags.Tag;

/**
 * Every method that takes a continuation returns a plain Object. createInstance and
 * getRepeatTypeLabel return their values directly.
 */
public interface RepeatingTaskRepository {
   RepeatingTask2 createInstance(RepeatingTask task, List<String> tagIds, List<String> otherIds, String first, String second);

   Object updateTask(RepeatingTaskDiff diff, Set<Tag> tags, Set<Tag> previousTags, d_2 continuation);

   Object updateInstance(RepeatingTask2 instance, Set<Tag> tags, d_2 continuation);

   Object deleteTask(String id, d_2 continuation);

   /**
    * Batch form of deleteTask: one call for a list of ids.
    */
   Object deleteTasks(List<String> ids, d_2 continuation);

   Object removeTask(String id, d_2 continuation);

   Object getTask(String id, d_2 continuation);

   Object getAllTasks(d_2 continuation);

   Object getTasksByDays(List<Integer> days, d_2 continuation);

   Object getAllInstances(d_2 continuation);

   Object getTaskInstances(String taskId, d_2 continuation);

   /**
    * Instances are looked up by task id together with a long time value.
    */
   Object getInstanceByTaskAndTime(String taskId, long time, d_2 continuation);

   Object insertInstances(List<RepeatingTaskInstance> instances, d_2 continuation);

   Object getInstancesByIds(List<String> ids, d_2 continuation);

   Object deleteAll(d_2 continuation);

   Object deleteInstancesAfter(String taskId, long time, d_2 continuation);

   Object updateTaskTags(String taskId, List<String> tagIds, d_2 continuation);

   String getRepeatTypeLabel(int type);
}
