package pdfapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.PaymentOrder;
import model.PaymentTypeResponse;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The PDF store's one server script: every request is a form POST whose "action" field says what
 * it asks for, and every reply is a JSON array.
 */
public interface PdfApiService {

    /** action=check (account and OTP) and action=language. */
    @FormUrlEncoded
    @POST("api.php")
    Call<ArrayList<HashMap<String, Object>>> request(@FieldMap Map<String, String> params);

    /** action=category, get_product_list, my_product_list and product_list. */
    @FormUrlEncoded
    @POST("api.php")
    Call<ArrayList<Object>> getProductList(@FieldMap Map<String, String> params);

    /** action=get_payment_type. */
    @FormUrlEncoded
    @POST("api.php")
    Call<List<PaymentTypeResponse>> getPaymentType(@FieldMap Map<String, String> params);

    /** action=payment, payment_type=upi_payment: the Paytm order for one product. */
    @FormUrlEncoded
    @POST("api.php")
    Call<List<PaymentOrder>> createPaymentOrder(@FieldMap Map<String, String> params);
}
