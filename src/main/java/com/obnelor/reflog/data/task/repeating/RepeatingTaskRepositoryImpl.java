/*
 * Implements RepeatingTaskRepository by handing every call to one of two inner repositories built
 * over the same database provider. Writes choose a side by whether the task or instance spec
 * carries a remote id. Reads of instances choose a side by the sync preference instead. Both inner
 * repositories are created lazily, each on the first call routed to it.
 */
package com.obnelor.reflog.data.task.repeating;

import b7.PreferencesProvider;

import com.obnelor.reflog.data.db.repository.DatabaseProvider;

import d8.Tag2;

import f8.RepeatingInstanceSpec;
import f8.RepeatingTaskRepository;
import f8.RepeatingTaskUpdate;

import java.util.Set;

import mi.Lazy;
import mi.LazyKt;

import qi.Continuation;

// Routes each call to the local or the remote repository
public final class RepeatingTaskRepositoryImpl implements RepeatingTaskRepository {
    /**
     * The local side is a SectionHeader given the database and a fresh RepeatingTaskGenerator; the
     * remote side, FeatureCompareSection, gets only the database.
     */
    private final Lazy localRepo = LazyKt.lazy(() -> {
        return localRepo_delegate$lambda$1();
    });
    private final Lazy remoteRepo = LazyKt.lazy(() -> {
        return remoteRepo_delegate$lambda$3();
    });

    private final RepeatingTaskRepository getLocalRepo() {
        return (RepeatingTaskRepository) this.localRepo.getValue();
    }

    private final RepeatingTaskRepository getRemoteRepo() {
        return (RepeatingTaskRepository) this.remoteRepo.getValue();
    }

    private static final SectionHeader localRepo_delegate$lambda$1() {
        return new SectionHeader(DatabaseProvider.Companion.getInstance(), new RepeatingTaskGenerator());
    }

    private static final FeatureCompareSection remoteRepo_delegate$lambda$3() {
        return new FeatureCompareSection(DatabaseProvider.Companion.getInstance());
    }

    @Override
    public Object save(RepeatingTaskUpdate repeatingTaskUpdate, Set<Tag2> tags, Set<Tag2> otherTags, boolean force, Continuation $completion) {
        // A task never given a remote id is saved locally even when sync is on; a task whose
        // remote id is, say, "r1" goes to the remote repository.
        if (repeatingTaskUpdate.getTask().getRemoteId() == null) {
            return getLocalRepo().save(repeatingTaskUpdate, tags, otherTags, force, $completion);
        }
        return getRemoteRepo().save(repeatingTaskUpdate, tags, otherTags, force, $completion);
    }

    @Override
    public Object delete(RepeatingInstanceSpec repeatingInstanceSpec, Continuation $completion) {
        // Deletion routes on the instance spec's own remote id, so each spec decides its side
        // separately.
        if (repeatingInstanceSpec.getRemoteId() == null) {
            return getLocalRepo().delete(repeatingInstanceSpec, $completion);
        }
        return getRemoteRepo().delete(repeatingInstanceSpec, $completion);
    }

    @Override
    public Object getInstances(RepeatingInstanceSpec repeatingInstanceSpec, Set<Tag2> tags, Continuation $completion) {
        // Unlike save and delete, this ignores remote ids: with sync enabled, every spec reads
        // through the remote repository, even one whose remote id is null.
        if (PreferencesProvider.Companion.getInstance().isSyncEnabled()) {
            return getRemoteRepo().getInstances(repeatingInstanceSpec, tags, $completion);
        }
        return getLocalRepo().getInstances(repeatingInstanceSpec, tags, $completion);
    }
}
