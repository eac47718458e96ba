/*
 * build creates a fresh Progress and lets the subclass fill it through configure, which sees it as
 * ReminderBanners, then returns its header.
 */
package pipeline;

import banners.ReminderBanners;

import org.jetbrains.annotations.NotNull;

import progress.Progress;

import sections.SectionHeader;

import steps.BaseStep;

public abstract class Step extends BaseStep {
    @NotNull
    public final SectionHeader build() {
        Progress progress = new Progress();
        this.configure(progress);
        return progress.header;
    }

    public abstract void configure(@NotNull ReminderBanners banners);
}
