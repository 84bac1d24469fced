package app.diya;

/** The shop's fixed texts and its server's addresses (the stand-in server answers them here). */
public final class DiyaConstants {
    private DiyaConstants() {
    }

    public static final String NET_CHECK = "Please check your internet connection";
    public static final String RESPONSE_MSG = "Something went wrong!, Please try again...";

    public static final String BASE_URL = "https://shop-one.example/";
    public static final String TERMS_URL = BASE_URL + "terms.php";
    public static final String PRIVACY_URL = BASE_URL + "privacy.php";
    public static final String URL_PAYMENT = BASE_URL + "app/payment.php";
    public static final String URL_COD_PAYMENT = BASE_URL + "app/cod_payment.php";
}
