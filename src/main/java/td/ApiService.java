/*
 * Declares every shop request as a form POST to the same script, with the fields supplied by the
 * caller. The only difference between methods is the type that Gson parses the reply into. A
 * caller must therefore put the matching "action" in the fields and pick the method whose reply
 * type fits that action.
 */
package td;

import java.util.List;
import java.util.Map;

import brinoria.diya_library.pojo.CartDetailsResponse;
import brinoria.diya_library.pojo.CartItem;
import brinoria.diya_library.pojo.CartWishlistItem;
import brinoria.diya_library.pojo.CategoryItem;
import brinoria.diya_library.pojo.CountryItem;
import brinoria.diya_library.pojo.OrderDetails;
import brinoria.diya_library.pojo.OrderHistoryItem;
import brinoria.diya_library.pojo.OtpVerification;
import brinoria.diya_library.pojo.ProductDetail;
import brinoria.diya_library.pojo.ProductItem;
import brinoria.diya_library.pojo.SliderItem;
import brinoria.diya_library.pojo.UserProfileResponse;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The shop's server: one form POST path; the "action" field of each request names what is asked.
 * Each reply is a JSON list whose first element carries the status.
 */
public interface ApiService {
    /**
     * There is no leading slash, so Retrofit appends this to the path of the base URL. A leading
     * "/" would instead resolve from the host root.
     */
    String PATH = "app/diya_api.php";

    @FormUrlEncoded @POST(PATH)
    Call<List<ProductDetail>> getSingleProduct(@FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST(PATH)
    Call<List<ProductItem>> getProductDetail(@FieldMap Map<String, String> fields);

    /**
     * These four methods and postAction send the same request and differ only in name. Each parses
     * its reply as CartWishlistItem entries.
     */
    @FormUrlEncoded @POST(PATH)
    Call<List<CartWishlistItem>> addToCart(@FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST(PATH)
    Call<List<CartWishlistItem>> addCartItem(@FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST(PATH)
    Call<List<CartWishlistItem>> updateCart(@FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST(PATH)
    Call<List<CartWishlistItem>> postAction(@FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST(PATH)
    Call<List<CartWishlistItem>> removeFavorite(@FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST(PATH)
    Call<List<CartDetailsResponse>> getCartList(@FieldMap Map<String, String> fields);

    /**
     * Search, product fetch and wishlist all parse their reply as CartItem lists.
     */
    @FormUrlEncoded @POST(PATH)
    Call<List<CartItem>> searchProduct(@FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST(PATH)
    Call<List<CartItem>> fetchProducts(@FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST(PATH)
    Call<List<CartItem>> getProductWishlist(@FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST(PATH)
    Call<List<OrderHistoryItem>> getMyOrders(@FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST(PATH)
    Call<List<OrderDetails>> orderDetails(@FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST(PATH)
    Call<List<OtpVerification>> checkUser(@FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST(PATH)
    Call<List<UserProfileResponse>> checkOtp(@FieldMap Map<String, String> fields);

    /**
     * Unlike checkOtp, this parses each entry directly as the nested UserProfile, not as a
     * wrapping UserProfileResponse.
     */
    @FormUrlEncoded @POST(PATH)
    Call<List<UserProfileResponse.UserProfile>> addUser(@FieldMap Map<String, String> fields);

    /**
     * Despite its name, this parses the reply as CountryItem entries.
     */
    @FormUrlEncoded @POST(PATH)
    Call<List<CountryItem>> getStateList(@FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST(PATH)
    Call<List<CategoryItem>> getCategories(@FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST(PATH)
    Call<List<SliderItem>> getBanners(@FieldMap Map<String, String> fields);
}
