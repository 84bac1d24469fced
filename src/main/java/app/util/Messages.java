package app.util;

/**
 * The fields are public static and not final, so any class can replace a text for the whole app.
 */
public abstract class Messages {

    public static String noInternet = "Please check your internet connection"; /*Network Not Connected*/
    public static String emptyCart = "Your cart is empty";                     /*Cart Is Empty*/
    public static String emptyWishlist = "Your wishlist is empty";                     /*Wishlist Is Empty*/
    public static String genericError = "Something went wrong!, Please try again...";/*Request Failed*/
    public static String noBooksFound = "Sorry no books found!";               /*No Books Found*/
    public static String noBooks = "No books";                               /* No Books*/
    public static String noOrdersFound = "Sorry no orders found!";
    /**
     * Same text as noInternet but a separate field, so changing one leaves the other as it is.
     */
    public static String noInternetMessage = "Please check your internet connection";
    public static String wishlistAdded = "Book added to wishlist";                     /*Book added to Wishlist*/
    public static String wishlistRemoved = "Book removed from wishlist";                  /*Book removed from Wishlist*/
    public static String cartAdded = "Book added to cart";                         /*Book added to Cart*/
    public static String cartRemoved = "Book removed from cart";                      /*Book removed from Cart*/
    public static String loadingMessage = "Loading please wait...";                    /*Loading Message*/
    public static String verifying = "Verifying...";                         /*Verifying Message*/
    public static String otpSent = "Your OTP has sent to your Mobile no";                /* OTP Message*/
    public static String otpInvalid = "Enter the correct OTP";                     /* Invalid OTP Message*/
    /**
     * Same text as otpInvalid, kept as its own field.
     */
    public static String otpInvalidRetry = "Enter the correct OTP";
    /**
     * These three are raw JSON key/value fragments with their quotes. They match only the compact
     * form, with no space around the colon.
     */
    public static String subStatusFailed = "\"substatus\":\"failed\"";
    public static String statusFailed = "\"status\":\"failed\"";
    public static String statusSuccess = "\"status\":\"success\"";


    /** The failure status of a reply, as statusFailed. */
    public static String serverFailed = "\"status\":\"failed\"";
    public static String serverNotRes = "Server not responding, please try again later";
    /** The sub_cat of a category that has no sub-categories. */
    public static String subCatFlag = "no_sub_cat";
}
