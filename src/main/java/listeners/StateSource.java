package listeners;

/**
 * What a StateListener hears about; implemented by the caller.
 */
public interface StateSource {
}
