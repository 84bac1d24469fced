/*
 * Declares named int constants, one per field. Down the listing the names run in alphabetical
 * order and the values rise with them, and no two fields share a value.
 */
package zb;

/**
 * Abstract and holding only static constants, so it cannot be instantiated directly and serves
 * purely as a namespace for these names.
 */
public abstract class ResourceIds {
  /**
   * Each field is static final with a literal value, so the compiler copies the number into every
   * class that reads it. A changed value reaches those classes only after they are recompiled.
   */
  public static final int abc_action_bar_home_description = 2131951621;
  
  public static final int abc_action_bar_up_description = 2131951622;
  
  public static final int abc_action_menu_overflow_description = 2131951623;
  
  public static final int abc_action_mode_done = 2131951624;
  
  public static final int abc_activity_chooser_view_see_all = 2131951625;
  
  public static final int abc_activitychooserview_choose_application = 2131951626;
  
  public static final int abc_capital_off = 2131951627;
  
  public static final int abc_capital_on = 2131951628;
  
  /**
   * The nine abc_menu_*_shortcut_label fields take consecutive values, from 2131951629 for alt
   * through 2131951637 for sym.
   */
  public static final int abc_menu_alt_shortcut_label = 2131951629;
  
  public static final int abc_menu_ctrl_shortcut_label = 2131951630;
  
  public static final int abc_menu_delete_shortcut_label = 2131951631;
  
  public static final int abc_menu_enter_shortcut_label = 2131951632;
  
  public static final int abc_menu_function_shortcut_label = 2131951633;
  
  public static final int abc_menu_meta_shortcut_label = 2131951634;
  
  public static final int abc_menu_shift_shortcut_label = 2131951635;
  
  public static final int abc_menu_space_shortcut_label = 2131951636;
  
  public static final int abc_menu_sym_shortcut_label = 2131951637;
  
  public static final int abc_prepend_shortcut_label = 2131951638;
  
  public static final int abc_search_hint = 2131951639;
  
  public static final int abc_searchview_description_clear = 2131951640;
  
  public static final int abc_searchview_description_query = 2131951641;
  
  public static final int abc_searchview_description_search = 2131951642;
  
  public static final int abc_searchview_description_submit = 2131951643;
  
  public static final int abc_searchview_description_voice = 2131951644;
  
  public static final int abc_shareactionprovider_share_with = 2131951645;
  
  public static final int abc_shareactionprovider_share_with_application = 2131951646;
  
  /**
   * Closes the abc_ run: 27 fields covering every value from 2131951621 to 2131951647 with no gap.
   */
  public static final int abc_toolbar_collapse_description = 2131951647;
  
  /**
   * Sits 89 above the previous field (2131951736 minus 2131951647), so values are not contiguous
   * across groups and a neighbour's number does not predict the next.
   */
  public static final int app_name = 2131951736;
  
  /**
   * cancel_confirm and cancel_txn are 3 apart (2131951788 and 2131951791), leaving two unused
   * values between them.
   */
  public static final int cancel_confirm = 2131951788;
  
  public static final int cancel_txn = 2131951791;
  
  /**
   * The common_ fields form one unbroken run of 20 values, from 2131951828 here through 2131951847
   * for common_yes.
   */
  public static final int common_google_play_services_enable_button = 2131951828;
  
  public static final int common_google_play_services_enable_text = 2131951829;
  
  public static final int common_google_play_services_enable_title = 2131951830;
  
  public static final int common_google_play_services_install_button = 2131951831;
  
  public static final int common_google_play_services_install_text = 2131951832;
  
  public static final int common_google_play_services_install_title = 2131951833;
  
  public static final int common_google_play_services_notification_channel_name = 2131951834;
  
  public static final int common_google_play_services_notification_ticker = 2131951835;
  
  public static final int common_google_play_services_unknown_issue = 2131951836;
  
  public static final int common_google_play_services_unsupported_text = 2131951837;
  
  public static final int common_google_play_services_update_button = 2131951838;
  
  public static final int common_google_play_services_update_text = 2131951839;
  
  public static final int common_google_play_services_update_title = 2131951840;
  
  public static final int common_google_play_services_updating_text = 2131951841;
  
  public static final int common_google_play_services_wear_update_text = 2131951842;
  
  public static final int common_no = 2131951843;
  
  public static final int common_open_on_phone = 2131951844;
  
  public static final int common_signin_button_text = 2131951845;
  
  public static final int common_signin_button_text_long = 2131951846;
  
  public static final int common_yes = 2131951847;
  
  public static final int insufficient_balance_msg = 2131952026;
  
  /**
   * The three invalid_ fields are consecutive, from 2131952042 to 2131952044.
   */
  public static final int invalid_mid = 2131952042;
  
  public static final int invalid_orderid = 2131952043;
  
  public static final int invalid_txn_token = 2131952044;
  
  /**
   * The native_ fields span 2131952195 to 2131952205, but 2131952201 is skipped between
   * native_enter_upi_address and native_see_more_offer, so ten fields cover eleven values.
   */
  public static final int native_add_money_to_wallet = 2131952195;
  
  public static final int native_back_press_title = 2131952196;
  
  public static final int native_change_plan = 2131952197;
  
  public static final int native_due_to_rejecetion = 2131952198;
  
  public static final int native_emi = 2131952199;
  
  public static final int native_enter_upi_address = 2131952200;
  
  public static final int native_see_more_offer = 2131952202;
  
  public static final int native_select_upi_app = 2131952203;
  
  public static final int native_transaction_failed = 2131952204;
  
  public static final int native_you_can_retry = 2131952205;
  
  /**
   * network_retry_yes and no_internet are 7 apart, while ok and ok_got_it below are adjacent at
   * 2131952246 and 2131952247.
   */
  public static final int network_retry_yes = 2131952209;
  
  public static final int no_internet = 2131952216;
  
  public static final int ok = 2131952246;
  
  public static final int ok_got_it = 2131952247;
  
  /**
   * The paytm_ fields run from 2131952280 to 2131952293, with 2131952281, 2131952284 and
   * 2131952287 to 2131952290 unused.
   */
  public static final int paytm_app_not_installed = 2131952280;
  
  public static final int paytm_generic_checkout_error_msg = 2131952282;
  
  public static final int paytm_internet_not_available = 2131952283;
  
  public static final int paytm_no_connection = 2131952285;
  
  public static final int paytm_one_click_error = 2131952286;
  
  public static final int paytm_processing_text_1 = 2131952291;
  
  public static final int paytm_processing_text_2 = 2131952292;
  
  public static final int paytm_redirecting_to_bank = 2131952293;
  
  /**
   * The last two fields hold the highest values, and status_bar_notification_info_overflow at
   * 2131952461 is the largest in the class.
   */
  public static final int search_menu_title = 2131952415;
  
  public static final int status_bar_notification_info_overflow = 2131952461;
}
