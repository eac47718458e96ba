/*
 * Routes repeating task create, update and delete calls to one of two backends: a
 * RepeatingTaskManager with a RepeatingTaskGenerator, or a RemoteRepeatingTaskSync. Both are built
 * lazily from the shared TaskRepositoryProvider instance. Update and delete choose a backend by
 * whether the task carries a server id, while create chooses by whether the session is signed in.
 * Each call passes its continuation through unchanged, so the backend's return value, including a
 * suspension marker, goes straight back to the caller.
 */
package com.obnelor.reflog.data.task.repeating;

import com.obnelor.reflog.data.db.repository.TaskRepositoryProvider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.coroutines.Continuation;

import java.util.Set;

import app.repeating.RepeatingTask2;
import app.repeating.RepeatingTaskDiff;
import repeating.RepeatingTaskOperations;

import session.SessionManager;

import app.tags.MiniTag;

public final class RepeatingTaskRouter implements RepeatingTaskOperations {
   private final Lazy regularRepo;
   private final Lazy extendedRepo;

   /**
    * Neither backend is built here; each is created on its first routed call and reused
    * afterwards.
    */
   public RepeatingTaskRouter() {
      this.regularRepo = LazyKt.lazy(() -> createRegularRepo());
      this.extendedRepo = LazyKt.lazy(() -> createExtendedRepo());
   }

   private final RepeatingTaskOperations getRegularRepo() {
      return (RepeatingTaskOperations) this.regularRepo.getValue();
   }

   private final RepeatingTaskOperations getExtendedRepo() {
      return (RepeatingTaskOperations) this.extendedRepo.getValue();
   }

   private static final RepeatingTaskManager createRegularRepo() {
      return new RepeatingTaskManager(TaskRepositoryProvider.Factory.getInstance(), new RepeatingTaskGenerator());
   }

   private static final RemoteRepeatingTaskSync createExtendedRepo() {
      return new RemoteRepeatingTaskSync(TaskRepositoryProvider.Factory.getInstance());
   }

   @Override
   public Object updateTask(RepeatingTaskDiff diff, Set<MiniTag> tags, Set<MiniTag> previousTags, boolean commit, Continuation<? super Pair<RepeatingTask2, String>> continuation) {
      // Only the diff's current task is checked, so a diff whose current task has server id 42
      // goes to the extended backend whatever the sign-in state.
      if (diff.getCurrent().getServerId() == null) {
         return this.getRegularRepo().updateTask(diff, tags, previousTags, commit, continuation);
      }
      return this.getExtendedRepo().updateTask(diff, tags, previousTags, commit, continuation);
   }

   @Override
   public Object createTask(RepeatingTask2 task, Set<MiniTag> tags, Continuation<? super Pair<RepeatingTask2, String>> continuation) {
      if (SessionManager.Companion.getInstance().isSignedIn()) {
         return this.getExtendedRepo().createTask(task, tags, continuation);
      }
      return this.getRegularRepo().createTask(task, tags, continuation);
   }

   @Override
   public Object deleteTask(RepeatingTask2 instance, Continuation<? super Pair<Boolean, String>> continuation) {
      if (instance.getServerId() == null) {
         return this.getRegularRepo().deleteTask(instance, continuation);
      }
      return this.getExtendedRepo().deleteTask(instance, continuation);
   }
}
