/*
 * Value key wrapping a name, equal to another whenever the names are equal.
 */
package app.schema

data class CacheKey(val name: String)
