/*
 * Int constants, one per string name, used where a string resource id is expected, as getMetaData
 * does with page_link.
 */
package quadevik;

/**
 * String resource ids as literal constants. QuadeVikUtils.getMetaData reads page_link as a
 * fallback value, so renaming it breaks that path.
 */
public abstract class StringIds {
  /**
   * These are compile-time constants, so each value is copied into reading classes and a change
   * takes effect there only after recompiling them.
   */
  public static final int alert_pdf = 2131951727;

  public static final int con_txt_pdf = 2131951850;

  public static final int dia_end_pdf = 2131951883;

  public static final int dia_mid_1_pdf = 2131951884;

  public static final int dia_mid_pdf = 2131951885;

  public static final int dia_one_pdf = 2131951886;

  public static final int edit_txt_pdf = 2131951921;

  public static final int exit_dia_pdf = 2131951956;

  public static final int exit_no_pdf = 2131951958;

  public static final int exit_title_pdf = 2131951959;

  public static final int exit_yes_pdf = 2131951960;

  public static final int head_text_pdf = 2131952007;

  public static final int info_1_pdf = 2131952024;

  public static final int info_pdf = 2131952025;

  public static final int loading_page_pdf = 2131952057;

  public static final int no_activity_pdf = 2131952213;

  public static final int no_network_pdf = 2131952221;

  public static final int no_network_text_pdf = 2131952222;

  public static final int no_pdf_pdf = 2131952224;

  public static final int ok_pdf = 2131952248;

  /**
   * Context.getString throws Resources.NotFoundException when an id matches no string resource,
   * and getMetaData does not catch it.
   */
  public static final int page_link = 2131952261;

  public static final int try_again_pdf = 2131952490;

  public static final int you_pdf = 2131952553;

  public static final int you_purchase_pdf = 2131952554;
}
