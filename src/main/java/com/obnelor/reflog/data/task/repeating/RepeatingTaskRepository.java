/*
 * Declares storage for repeating task definitions and their generated instances. It covers reads
 * and writes of RepeatingTask2 models, lookup by id, tag, search text or server id, and bulk
 * removal. Continuation parameters carry each suspend result, so a Kotlin caller sees the type in
 * the continuation's bound, such as List<String> for deleteTasksByServerIds.
 */
package com.obnelor.reflog.data.task.repeating;

import com.obnelor.reflog.core.db.entity.RepeatingTask;
import com.obnelor.reflog.core.db.entity.RepeatingTaskInstance;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;
import java.util.Set;

import app.repeating.RepeatingTask2;
import app.repeating.RepeatingTaskDiff;

import app.tags.MiniTag;

/**
 * Every method that takes a continuation returns a plain Object. createInstance and
 * deleteTaskByServerId return their values directly.
 */
public interface RepeatingTaskRepository {
   /**
    * Turns the RepeatingTask entity, the two id lists and the two strings into a RepeatingTask2
    * synchronously, with no continuation.
    */
   RepeatingTask2 createInstance(RepeatingTask task, List<String> tagIds, List<String> otherIds, String first, String second);

   /**
    * Receives both the new and the previous tag sets, so an implementation can compare them when
    * it applies the diff.
    */
   Object updateTask(RepeatingTaskDiff diff, Set<MiniTag> tags, Set<MiniTag> previousTags, Continuation<? super RepeatingTask2> continuation);

   Object createTask(RepeatingTask2 task, Set<MiniTag> tags, Continuation<? super RepeatingTask2> continuation);

   Object getTasksForTag(String tagId, Continuation<? super List<RepeatingTask2>> continuation);

   /**
    * Fetches the tasks with the given ids in one call; nothing is deleted.
    */
   Object getTasksByIds(List<String> ids, Continuation<? super List<RepeatingTask2>> continuation);

   Object removeTask(String id, Continuation<? super Unit> continuation);

   Object searchTasks(String query, Continuation<? super List<RepeatingTask2>> continuation);

   Object getAllTasks(Continuation<? super List<RepeatingTask2>> continuation);

   Object deleteTasksByServerIds(List<Integer> serverIds, Continuation<? super List<String>> continuation);

   Object getAllInstances(Continuation<? super List<RepeatingTask2>> continuation);

   Object getTaskById(String taskId, Continuation<? super RepeatingTask2> continuation);

   /**
    * Stores time as the task's last-created value.
    */
   Object updateLastCreated(String taskId, long time, Continuation<? super Unit> continuation);

   Object insertInstances(List<RepeatingTaskInstance> instances, Continuation<? super Unit> continuation);

   Object markTasksUpdated(List<String> ids, Continuation<? super Unit> continuation);

   /**
    * Takes no filter; its result arrives as an Integer through the continuation.
    */
   Object deleteAll(Continuation<? super Integer> continuation);

   Object getInstancesFrom(String taskId, long from, Continuation<? super List<RepeatingTaskInstance>> continuation);

   /**
    * Instance ids are given together with their task id rather than alone.
    */
   Object deleteInstances(String taskId, List<String> instanceIds, Continuation<? super Unit> continuation);

   String deleteTaskByServerId(int serverId);
}
