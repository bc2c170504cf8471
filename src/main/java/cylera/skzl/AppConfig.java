/*
 * Holds the compile-time debug flag, which is fixed to false.
 */
package cylera.skzl;

public final class AppConfig {
  public static final boolean DEBUG = false;
}
