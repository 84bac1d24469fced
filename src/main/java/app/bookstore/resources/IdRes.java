package app.bookstore.resources;

import brinoria.tamil.rasipalan.horoscope.R;

// View ids used by the book store screens, as the layouts declare them.
public abstract class IdRes {
    public static final int app_bar = R.id.app_bar;
    public static final int author_lay = R.id.author_lay;
    public static final int author_txt = R.id.author_txt;
    public static final int back_card = R.id.back_card;
    public static final int book_amount = R.id.book_amount;
    public static final int bottom_lay = R.id.bottom_lay;
    public static final int cart_but = R.id.cart_but;
    public static final int cart_count = R.id.cart_count;
    public static final int cart_img = R.id.cart_img;
    public static final int cart_lay = R.id.cart_lay;
    public static final int cat_but = R.id.cat_but;
    public static final int cat_cardd = R.id.cat_cardd;
    public static final int contact_txt = R.id.contact_txt;
    public static final int discount_am = R.id.discount_am;
    public static final int discount_lay = R.id.discount_lay;
    public static final int discount_txt = R.id.discount_txt;
    public static final int edition_lay = R.id.edition_lay;
    public static final int edition_txt = R.id.edition_txt;
    public static final int empty_txttt = R.id.empty_txttt;
    public static final int height_lay = R.id.height_lay;
    public static final int height_txt = R.id.height_txt;
    public static final int iconn = R.id.iconn;
    public static final int imageSlider = R.id.imageSlider;
    public static final int img_loading = R.id.img_loading;
    public static final int list = R.id.list;
    public static final int main_imgg = R.id.main_imgg;
    public static final int pages_lay = R.id.pages_lay;
    public static final int pages_txt = R.id.pages_txt;
    public static final int progress_lay = R.id.progress_lay;
    public static final int published_lay = R.id.published_lay;
    public static final int published_txt = R.id.published_txt;
    public static final int publisher_lay = R.id.publisher_lay;
    public static final int publisher_txt = R.id.publisher_txt;
    public static final int read_more_txt = R.id.read_more_txt;
    public static final int recyclerView = R.id.recyclerView;
    public static final int scroll_veiw = R.id.scroll_veiw;
    public static final int search_edit = R.id.search_edit;
    public static final int swipe_refresh = R.id.swipe_refresh;
    public static final int thickness_lay = R.id.thickness_lay;
    public static final int thickness_txt = R.id.thickness_txt;
    public static final int tit_txt = R.id.tit_txt;
    public static final int title = R.id.title;
    public static final int title_txt = R.id.title_txt;
    public static final int view_sample_txt = R.id.view_sample_txt;
    public static final int webView = R.id.webView;
    public static final int weight_lay = R.id.weight_lay;
    public static final int weight_txt = R.id.weight_txt;
    public static final int width_lay = R.id.width_lay;
    public static final int width_txt = R.id.width_txt;
    public static final int wish_img = R.id.wish_img;
}
