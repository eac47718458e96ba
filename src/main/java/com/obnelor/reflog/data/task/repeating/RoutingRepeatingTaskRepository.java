/*
 * Routes repeating-task writes between two RepeatingTaskSync backends: a legacy one that also gets
 * a RepeatingTaskInstanceCreator, and a server one. Both are given the RepeatingTaskDbRepository
 * companion instance. Updates and deletes choose a backend by whether the task has a server id,
 * while creation chooses by login state. Each backend is built lazily on first use and then
 * reused.
 */
package com.obnelor.reflog.data.task.repeating;

import session.SessionStore;

import app.tags.MiniTag;

import com.obnelor.reflog.data.db.repository.RepeatingTaskDbRepository;

import dj.Continuation;

import repeat.RepeatingTask;
import repeat.RepeatingTaskDiff;
import repeat.RepeatingTaskSync;

import java.util.Set;

import zi.Lazy;
import zi.LazyKt;

public final class RoutingRepeatingTaskRepository implements RepeatingTaskSync {

    /**
     * Built on the first call to getLegacyRepository, so a session that only takes the server path
     * never constructs it.
     */
    private final Lazy legacyRepository = LazyKt.lazy(() -> createLegacyRepository());

    private final Lazy newRepository = LazyKt.lazy(() -> createNewRepository());

    private final RepeatingTaskSync getLegacyRepository() {
        return (RepeatingTaskSync) this.legacyRepository.getValue();
    }

    private final RepeatingTaskSync getNewRepository() {
        return (RepeatingTaskSync) this.newRepository.getValue();
    }

    private static final LegacyRepeatingTaskSync createLegacyRepository() {
        return new LegacyRepeatingTaskSync(RepeatingTaskDbRepository.Companion.getInstance(), new RepeatingTaskInstanceCreator());
    }

    private static final ServerRepeatingTaskSync createNewRepository() {
        return new ServerRepeatingTaskSync(RepeatingTaskDbRepository.Companion.getInstance());
    }

    // Tasks without a server id are still handled by the legacy repository.
    @Override
    public Object updateTask(RepeatingTaskDiff diff, Set<MiniTag> tags, Set<MiniTag> oldTags, boolean flag, Continuation continuation) {
        // A null server id selects legacy; any non-null id goes to the server backend.
        if (diff.getTask().getServerId() == null) {
            return getLegacyRepository().updateTask(diff, tags, oldTags, flag, continuation);
        }
        return getNewRepository().updateTask(diff, tags, oldTags, flag, continuation);
    }

    @Override
    public Object deleteTask(RepeatingTask repeatingTask, Continuation continuation) {
        // Same routing rule as updateTask, keyed on this task's own server id.
        if (repeatingTask.getServerId() == null) {
            return getLegacyRepository().deleteTask(repeatingTask, continuation);
        }
        return getNewRepository().deleteTask(repeatingTask, continuation);
    }

    @Override
    public Object createTask(RepeatingTask repeatingTask, Set<MiniTag> set, Continuation continuation) {
        // Creation ignores the task's server id and routes by session: a logged-in user goes to
        // the server backend, a logged-out user to legacy.
        if (SessionStore.Companion.getInstance().isLoggedIn()) {
            return getNewRepository().createTask(repeatingTask, set, continuation);
        }
        return getLegacyRepository().createTask(repeatingTask, set, continuation);
    }
}
