package com.obnelor.reflog.data.task.repeating;

import com.obnelor.reflog.data.db.repository.TaskRepositoryProvider;

import dj.d_2;

import java.util.Set;

import app.repeating.RepeatingTask2;
import app.repeating.RepeatingTaskDiff;
import repeating.RepeatingTaskUpdater;

import session.SessionManager;

import tags.Tag;

import zi.n_2;
import zi.o_2;

/**
 * Sends each call to the local RepeatingTaskManager or to RemoteRepeatingTaskSync.
 */
public final class RepeatingTaskRouter implements RepeatingTaskUpdater {
   private final n_2 regularRepo;
   private final n_2 extendedRepo;

   /**
    * Both updaters share the repository from TaskRepositoryProvider.
    */
   public RepeatingTaskRouter() {
      this.regularRepo = o_2.b(() -> createRegularRepo());
      this.extendedRepo = o_2.b(() -> createExtendedRepo());
   }

   private final RepeatingTaskUpdater getRegularRepo() {
      return (RepeatingTaskUpdater) this.regularRepo.getValue();
   }

   private final RepeatingTaskUpdater getExtendedRepo() {
      return (RepeatingTaskUpdater) this.extendedRepo.getValue();
   }

   private static final RepeatingTaskManager createRegularRepo() {
      return new RepeatingTaskManager(TaskRepositoryProvider.companion.getRepository(), new RepeatingTaskGenerator());
   }

   private static final RemoteRepeatingTaskSync createExtendedRepo() {
      return new RemoteRepeatingTaskSync(TaskRepositoryProvider.companion.getRepository());
   }

   @Override
   public Object refreshTask(RepeatingTaskDiff diff, Set<Tag> tags, Set<Tag> previousTags, boolean commit, d_2 continuation) {
      // A task without a server id goes to the local manager; any server id sends it to the remote
      // sync.
      if (diff.getOriginal().getServerId() == null) {
         return this.getRegularRepo().refreshTask(diff, tags, previousTags, commit, continuation);
      }
      return this.getExtendedRepo().refreshTask(diff, tags, previousTags, commit, continuation);
   }

   @Override
   public Object generateInstances(RepeatingTask2 task, Set<Tag> tags, d_2 continuation) {
      // This call routes on sign-in state, not on server id. A signed-in user generates remotely
      // even for a task that has no server id yet.
      if (SessionManager.companion.getInstance().isSignedIn()) {
         return this.getExtendedRepo().generateInstances(task, tags, continuation);
      }
      return this.getRegularRepo().generateInstances(task, tags, continuation);
   }

   @Override
   public Object updateTask(RepeatingTask2 instance, d_2 continuation) {
      // Same server-id rule as refreshTask, applied to the instance itself.
      if (instance.getServerId() == null) {
         return this.getRegularRepo().updateTask(instance, continuation);
      }
      return this.getExtendedRepo().updateTask(instance, continuation);
   }
}
