/*
 * Enumerates task actions. Each has a numeric id, a StringRes title and an IconRes icon, and all
 * constants are cached once from values() for getAll.
 */
package pridavex;

import com.obnelor.reflog.IconRes;
import com.obnelor.reflog.StringRes;
import enums.EnumEntries;
import enums.EnumEntriesKt;

public enum TaskAction {
    CHANGE_DATE(1, StringRes.change_date, IconRes.ic_change_date),
    MOVE_BOARD(2, StringRes.move_board, IconRes.ic_move_board),
    DELETE(3, StringRes.delete, IconRes.ic_delete),
    CHANGE_PRIORITY(4, StringRes.change_priority, IconRes.ic_change_priority),
    MARK_AS_DONE(5, StringRes.mark_as_done, IconRes.ic_mark_as_done),
    MARK_AS_CANCELLED(6, StringRes.mark_as_cancelled, IconRes.ic_mark_as_cancelled),
    CHANGE_TO_TASK(7, StringRes.change_to_task, IconRes.ic_change_to_task),
    CHANGE_TO_NOTE(8, StringRes.change_to_note, IconRes.ic_change_to_note),
    DUPLICATE(9, StringRes.duplicate, IconRes.ic_duplicate),
    PIN_TO_NOTIFICATION(10, StringRes.pin_to_notification, IconRes.ic_pin_to_notification);

    /**
     * Ids are set by hand from 1 to 10 and are separate from the ordinal. CHANGE_DATE has ordinal
     * 0 but id 1.
     */
    private final int id;
    private final int titleRes;
    /**
     * Receives the third constructor argument, which is an IconRes value, for example
     * IconRes.ic_delete for DELETE. getMessageRes returns it.
     */
    private final int messageRes;

    private final static EnumEntries ALL = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getAll() {
        return ALL;
    }

    TaskAction(final int id, final int titleRes, final int messageRes) {
        this.id = id;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
    }

    public final int getMessageRes() {
        return messageRes;
    }

    public final int getId() {
        return id;
    }

    public final int getTitleRes() {
        return titleRes;
    }

}
