/*
 * Callbacks for a source's start, end and cancellation, plus pause and resume, which get no
 * source.
 */
package listeners;

/**
 * Implemented by the caller.
 */
public interface StateListener {
    void onStarted(StateSource source);

    void onEnded(StateSource source);

    void onCancelled(StateSource source);

    void onPaused();

    void onResumed();
}
