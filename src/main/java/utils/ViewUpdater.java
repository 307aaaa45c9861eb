package utils;

/**
 * The view updater that CursorAdapter creates for its subclasses. No subclass uses it yet, so it
 * holds nothing.
 */
public class ViewUpdater {
}
