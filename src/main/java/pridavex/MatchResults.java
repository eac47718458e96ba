/*
 * Holds one shared ItemDetails sentinel for a lookup that finds nothing. It has position -2 and a
 * fixed selection key, and getNoMatch returns it.
 */
package pridavex;

import androidx.recyclerview.selection.ItemDetailsLookup;

public abstract class MatchResults {

    private static final ItemDetailsLookup.ItemDetails<String> NO_MATCH = new ItemDetailsLookup.ItemDetails<String>() {
        @Override
        public int getPosition() {
            return -2;
        }

        @Override
        public String getSelectionKey() {
            return "no-match-no-match";
        }
    };

    public static final ItemDetailsLookup.ItemDetails<String> getNoMatch() {
        return NO_MATCH;
    }

}
