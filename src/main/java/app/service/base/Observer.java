package app.service.base;

/**
 * Tag interface. No action required.
 *
 */
public interface Observer {
}
