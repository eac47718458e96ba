package com.obnelor.reflog.widgets;

/**
 * An entry of an action menu (the timeline's create menu): its icon, its title and a stable id.
 */
public interface ActionMenuItem {
   int getIcon();

   String getId();

   int getTitle();
}
