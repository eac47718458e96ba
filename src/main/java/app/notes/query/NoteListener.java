package app.notes.query;

/**
 * Single-method callback. Implementations receive the changed BarChartDateControlModel.
 */
public interface NoteListener {
    void onChanged(BarChartDateControlModel model);
}
