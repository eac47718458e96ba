package app.notes.query;

/**
 * Single-method callback. Implementations add their conditions to the given query builder.
 */
public interface NoteListener {
    void onChanged(NoteQueryBuilder builder);
}
