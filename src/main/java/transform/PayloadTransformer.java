/*
 * Contract for turning one untyped payload into another untyped result.
 */
package transform;

public interface PayloadTransformer {
    Object apply(Object input);
}
