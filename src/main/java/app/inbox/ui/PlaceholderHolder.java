/*
 * Empty class with no fields, methods or behavior of its own.
 */
package app.inbox.ui;

class PlaceholderHolder {
}
