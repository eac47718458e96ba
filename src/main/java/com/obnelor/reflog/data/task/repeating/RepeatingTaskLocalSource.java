/*
 * Declares the local storage operations for repeating tasks and their instances: saving, reading,
 * deleting and moving start or end times. Every member except buildInstance and getIdAt takes a
 * Continuation and completes asynchronously, returning its result as Object. Most calls are keyed
 * by string ids, while getInstancesByIndices takes a list of int indices.
 */
package com.obnelor.reflog.data.task.repeating;

import com.obnelor.reflog.core.db.entity.RepeatingTask;
import com.obnelor.reflog.core.db.entity.RepeatingTaskInstance;

import d8.Tag2;

import f8.RepeatingInstanceSpec;
import f8.RepeatingTaskUpdate;

import java.util.List;
import java.util.Set;

import qi.Continuation;

public interface RepeatingTaskLocalSource {
    Object clearAll(Continuation $completion);

    /**
     * Synchronous: assembles a RepeatingInstanceSpec from a RepeatingTask, two string lists and
     * two string values.
     */
    RepeatingInstanceSpec buildInstance(RepeatingTask repeatingTask, List<String> list, List<String> otherList, String value, String otherValue);

    Object deleteInstancesByIds(List<String> ids, Continuation $completion);

    Object deleteInstancesExcept(String id, List<String> ids, Continuation $completion);

    Object deleteTaskById(String id, Continuation $completion);

    Object getAllInstances(Continuation $completion);

    Object getAllTasks(Continuation $completion);

    /**
     * Synchronous lookup that returns the string id for one int index.
     */
    String getIdAt(int index);

    Object getInstancesByIndices(List<Integer> indices, Continuation $completion);

    Object getInstancesByTaskId(String id, Continuation $completion);

    Object getLatestInstance(String id, Continuation $completion);

    Object getTaskById(String id, Continuation $completion);

    Object getTasksByIds(List<String> ids, Continuation $completion);

    Object saveInstance(RepeatingInstanceSpec repeatingInstanceSpec, Set<Tag2> tags, Continuation $completion);

    Object saveInstances(List<RepeatingTaskInstance> instances, Continuation $completion);

    Object saveTask(RepeatingTaskUpdate repeatingTaskUpdate, Set<Tag2> tags, Set<Tag2> otherTags, Continuation $completion);

    Object updateEndTime(String id, long time, Continuation $completion);

    Object updateStartTime(String id, long time, Continuation $completion);
}
