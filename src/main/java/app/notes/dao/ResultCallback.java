/*
 * Single-method callback that receives a Result; each implementation decides how to handle it.
 */
package app.notes.dao;

public interface ResultCallback {
    void onResult(Result result);
}
