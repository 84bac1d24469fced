/*
 * Holds one int constant, copied at compile time into any reader.
 */
package quadevik;

public abstract class MenuIds {
  public static final int dash_menu_pdf = 2131689474;
}
