/*
 * Int constants, one per view name, held as static finals on an abstract class that only groups
 * them. Each is a compile-time constant, so its value is copied into any reading class and a
 * change here reaches callers only after they are recompiled. Values rise strictly in declaration
 * order, which also follows the ASCII order of the names, so no two names share a value.
 */
package quadevik;

public abstract class ViewIds {
  /**
   * FrameLayout1 comes first with the lowest value because uppercase letters rank below lowercase
   * in ASCII order.
   */
  public static final int FrameLayout1 = 2131361801;

  public static final int action_call = 2131361877;

  public static final int action_dash = 2131361884;

  public static final int action_fav = 2131361889;

  public static final int action_filter = 2131361890;

  public static final int ads_lay = 2131361943;

  public static final int allpdf = 2131361999;

  public static final int amount_txt = 2131362003;

  public static final int app_bar = 2131362018;

  public static final int backup_rgroup = 2131362083;

  public static final int book_image = 2131362120;

  public static final int btnSend = 2131362140;

  /**
   * btnSend (2131362140) precedes btn_ok (2131362146) and btncancel (2131362148) because S ranks
   * below the underscore, which ranks below c.
   */
  public static final int btn_ok = 2131362146;

  public static final int btncancel = 2131362148;

  public static final int cancel_card = 2131362175;

  public static final int card_no = 2131362194;

  public static final int card_pay = 2131362195;

  public static final int card_paytxt = 2131362196;

  public static final int card_view = 2131362212;

  public static final int card_yes = 2131362214;

  public static final int category_spinner = 2131362230;

  public static final int center_design = 2131362246;

  public static final int check_internet = 2131362255;

  public static final int circleView = 2131362273;

  public static final int container = 2131362317;

  public static final int coordinatorlayout = 2131362332;

  public static final int dialog_lay = 2131362405;

  public static final int dist_check_lay = 2131362421;

  /**
   * Names differing only by a trailing 1, as empty_imgg and empty_imgg1, are separate constants
   * whose values here differ by exactly one.
   */
  public static final int empty_imgg = 2131362529;

  public static final int empty_imgg1 = 2131362530;

  public static final int empty_lay = 2131362531;

  public static final int empty_lay1 = 2131362532;

  public static final int empty_txttt = 2131362533;

  public static final int empty_txttt1 = 2131362534;

  public static final int g_pay = 2131362628;

  public static final int g_paytxt = 2131362631;

  public static final int head_layyy = 2131362660;

  public static final int head_txt1 = 2131362662;

  public static final int hola = 2131362674;

  public static final int image = 2131362699;

  public static final int imageView = 2131362702;

  public static final int img_close = 2131362728;

  public static final int imgrel = 2131362752;

  public static final int in_txt = 2131362754;

  public static final int intimate_text = 2131362768;

  public static final int item_check = 2131362777;

  public static final int item_crd = 2131362778;

  public static final int item_img = 2131362779;

  public static final int item_text = 2131362781;

  public static final int item_title = 2131362782;

  public static final int iv_logo = 2131362791;

  public static final int lang_img = 2131362815;

  public static final int lang_lay = 2131362816;

  /**
   * language_listview follows lang_lay because the underscore in lang_ ranks below u, matching
   * 2131362816 and 2131362818.
   */
  public static final int language_listview = 2131362818;

  public static final int layoutBottom = 2131362830;

  public static final int layout_upgrade = 2131362855;

  public static final int line = 2131362871;

  public static final int line1 = 2131362872;

  /**
   * loadwebview jumps to 2131363002 from line1 at 2131362872, so the values are ordered but not
   * contiguous.
   */
  public static final int loadwebview = 2131363002;

  public static final int main_lay = 2131363027;

  public static final int main_page = 2131363031;

  public static final int mobile_number = 2131363094;

  public static final int mobile_number_error = 2131363096;

  public static final int net_pay = 2131363228;

  public static final int net_paytxt = 2131363229;

  public static final int none = 2131363246;

  public static final int ok_card = 2131363272;

  public static final int other_pay = 2131363304;

  public static final int other_paytxt = 2131363305;

  public static final int otp_cview = 2131363309;

  public static final int otp_layout = 2131363310;

  public static final int p_pay = 2131363318;

  public static final int pay_crd = 2131363343;

  public static final int payment_list = 2131363345;

  public static final int payment_page_img = 2131363348;

  public static final int payment_page_title = 2131363349;

  public static final int phone_paytxt = 2131363361;

  public static final int pinView = 2131363369;

  /**
   * progressBar, progressBar2 and progress_lay run 2131363505, 2131363506 and 2131363510, as B
   * ranks below the underscore.
   */
  public static final int progressBar = 2131363505;

  public static final int progressBar2 = 2131363506;

  public static final int progress_lay = 2131363510;

  public static final int progress_text = 2131363511;

  public static final int purchasedpdf = 2131363519;

  public static final int purchasedpdf_count = 2131363520;

  public static final int puynow_but = 2131363523;

  public static final int rc_view = 2131363578;

  public static final int rectangle = 2131363580;

  public static final int resend = 2131363603;

  public static final int resend_lay = 2131363605;

  public static final int rotateloading = 2131363637;

  public static final int rotateloading_txt = 2131363638;

  public static final int select_cardpay_img = 2131363696;

  public static final int select_gpay_img = 2131363698;

  public static final int select_netpay_img = 2131363699;

  public static final int select_othpay_img = 2131363700;

  public static final int select_ppay_img = 2131363701;

  public static final int send_cview = 2131363705;

  public static final int share_list = 2131363714;

  public static final int sharemainlayy1 = 2131363719;

  public static final int submit_cview = 2131363809;

  public static final int submit_language = 2131363810;

  public static final int swipe_refresh_layout = 2131363819;

  public static final int tabs = 2131363830;

  /**
   * textView1 at 2131363865 precedes text_content at 2131363885 because V ranks below the
   * underscore.
   */
  public static final int textView1 = 2131363865;

  public static final int text_content = 2131363885;

  public static final int text_head = 2131363890;

  public static final int text_no = 2131363898;

  public static final int text_yes = 2131363934;

  /**
   * textt follows text_yes since the underscore ranks below t.
   */
  public static final int textt = 2131363941;

  /**
   * tit_txtx sits one below title, 2131363969 against 2131363970.
   */
  public static final int tit_txtx = 2131363969;

  public static final int title = 2131363970;

  public static final int tv_app_name = 2131364037;

  public static final int tv_app_package_name = 2131364038;

  public static final int txt_bookdiscount = 2131364076;

  public static final int txt_bookname = 2131364077;

  public static final int txt_bookprice = 2131364078;

  public static final int txt_buybook = 2131364079;

  public static final int txt_buybook1 = 2131364080;

  public static final int txt_detailbook = 2131364086;

  public static final int txt_language = 2131364096;

  public static final int txt_retry = 2131364126;

  public static final int txt_share = 2131364130;

  public static final int txt_viewbook = 2131364138;

  public static final int txt_viewbook1 = 2131364139;

  public static final int upi_pay_id = 2131364152;

  /**
   * web holds the highest value, 2131364196, closing the ascending sequence.
   */
  public static final int web = 2131364196;
}
