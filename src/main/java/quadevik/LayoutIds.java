/*
 * Holds int constants, one per layout name, as static finals on an abstract class that only groups
 * them and is never instantiated; values rise strictly in declaration order, so no two names share
 * a value.
 */
package quadevik;

public abstract class LayoutIds {
  /**
   * Static final ints with constant initializers are compile-time constants that javac copies into
   * each reading class, so a changed value here reaches callers only after they are recompiled.
   */
  public static final int activity_group_pdf = 2131558438;

  public static final int activity_main_product_view_pdf = 2131558447;

  public static final int activity_payement_status_pdf = 2131558460;

  public static final int activity_quadevik_pdf = 2131558461;

  public static final int activity_web_details_pdf = 2131558476;

  public static final int content_main1_pdf = 2131558500;

  public static final int drive_dialog_new_pdf = 2131558590;

  public static final int image_view_dialog_pdf = 2131558600;

  public static final int info_dia_pdf = 2131558605;

  public static final int language_layout_pdf = 2131558611;

  public static final int languageselection_layout_pdf = 2131558612;

  public static final int layout_share_app_pdf = 2131558617;

  public static final int brinoria_pdf_layout_loading = 2131558851;

  public static final int brinoria_pdf_layout_payment_choose_dialog = 2131558852;

  public static final int brinoria_pdf_layout_payment_list_item = 2131558853;

  public static final int nodate_dia2_pdf = 2131558855;

  public static final int payment_dialog = 2131558882;

  public static final int productview_layout_pdf = 2131558899;

  public static final int progressbar_dialog_pdf = 2131558908;

  public static final int share_dialog_pdf = 2131558923;

  public static final int spinner_pdf = 2131558927;

  public static final int webview_store_pdf = 2131558954;
}
