/*
 * Contract for delivering a source's state change to one listener, with a reverse flag.
 */
package listeners;

public interface ListenerNotifier {
    void notifyListener(StateListener listener, StateSource source, boolean reverse);
}
