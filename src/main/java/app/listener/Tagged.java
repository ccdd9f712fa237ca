/*
 * Marker interface with no methods; implementing it only adds the type.
 */
package app.listener;

public interface Tagged {
}
