/*
 * Value type wrapping a name; data-class equality compares by that name alone.
 */
package app.descriptors

data class Descriptor(val name: String)
