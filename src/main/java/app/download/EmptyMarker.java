/*
 * Declares an empty interface with no methods or constants.
 */
package app.download;

public interface EmptyMarker {
}
