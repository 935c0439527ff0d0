/*
 * Keeps the most recently constructed AppHost subclass instance as a static singleton for lookup.
 */
package app.flow;

public abstract class AppHost {
  private static AppHost instance;

  public static AppHost getInstance() {
    return instance;
  }

  public AppHost() {
    instance = this;
  }

  public abstract String getName();

  public abstract String getVersion();

  public abstract String getPlatform();
}
