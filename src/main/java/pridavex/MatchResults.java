package pridavex;

import selection.MatchInfo;

public abstract class MatchResults {

    /**
     * Shared sentinel with position -2. It does not override equals, so only this instance equals
     * itself.
     */
    private static final MatchInfo.Entry NO_MATCH = new MatchInfo.Entry() {
        @Override
        public int getPosition() {
            return -2;
        }

        @Override
        public String getKey() {
            return "no-match-no-match";
        }
    };

    public static final MatchInfo.Entry getNoMatch() {
        return NO_MATCH;
    }

}
