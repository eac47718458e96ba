/*
 * Immutable value holding four flags that choose which timeline content to load: notes,
 * checklists, completed tasks and cancelled tasks. Equality, hashing and the text form all cover
 * the same four fields, so instances with matching flags are interchangeable as map keys or in
 * state comparisons.
 */
package com.obnelor.reflog.features.timeline.repository;

public final class TimelineLoadingParams {
   private final boolean loadCancelledTasks;
   private final boolean loadChecklists;
   private final boolean loadCompletedTasks;
   private final boolean loadNotes;

   /**
    * The booleans are positional in the order notes, checklists, completed, cancelled, which
    * differs from the field declaration order, so swapping two arguments still compiles.
    */
   public TimelineLoadingParams(boolean loadNotes, boolean loadChecklists, boolean loadCompletedTasks, boolean loadCancelledTasks) {
      this.loadNotes = loadNotes;
      this.loadChecklists = loadChecklists;
      this.loadCompletedTasks = loadCompletedTasks;
      this.loadCancelledTasks = loadCancelledTasks;
   }

   /**
    * Builds a new instance entirely from the given flags and leaves this one unchanged. No current
    * value carries over.
    */
   public final TimelineLoadingParams copy(boolean loadNotes, boolean loadChecklists, boolean loadCompletedTasks, boolean loadCancelledTasks) {
      return new TimelineLoadingParams(loadNotes, loadChecklists, loadCompletedTasks, loadCancelledTasks);
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TimelineLoadingParams)) {
         return false;
      } else {
         TimelineLoadingParams params = (TimelineLoadingParams)other;
         if (this.loadNotes != params.loadNotes) {
            return false;
         } else if (this.loadChecklists != params.loadChecklists) {
            return false;
         } else if (this.loadCompletedTasks != params.loadCompletedTasks) {
            return false;
         } else {
            return this.loadCancelledTasks == params.loadCancelledTasks;
         }
      }
   }

   public final boolean getLoadCancelledTasks() {
      return this.loadCancelledTasks;
   }

   public final boolean getLoadChecklists() {
      return this.loadChecklists;
   }

   public final boolean getLoadCompletedTasks() {
      return this.loadCompletedTasks;
   }

   public final boolean getLoadNotes() {
      return this.loadNotes;
   }

   @Override
   public int hashCode() {
      // Uses the standard multiply-by-31 combination over Boolean.hashCode, which gives 1237 for
      // false and 1231 for true. With all four flags false, the result is 1237 × 30784 = 38079808.
      return ((Boolean.hashCode(this.loadNotes) * 31 + Boolean.hashCode(this.loadChecklists)) * 31 + Boolean.hashCode(this.loadCompletedTasks)) * 31
         + Boolean.hashCode(this.loadCancelledTasks);
   }

   @Override
   public String toString() {
      return "BaseTimelineLoadingParams(loadNotes="
         + this.loadNotes
         + ", loadChecklists="
         + this.loadChecklists
         + ", loadCompletedTasks="
         + this.loadCompletedTasks
         + ", loadCancelledTasks="
         + this.loadCancelledTasks
         + ")";
   }
}
