package api;

import java.util.List;
import java.util.Map;

import model.PaymentTypeResponse;
import model.UpiOrderResponse;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The book store checkout's form posts; each reply is a JSON array. */
public interface ApiService {

    /** link=get_payment_type: which online payment flow the store uses. */
    @FormUrlEncoded
    @POST("home.php")
    Call<List<PaymentTypeResponse>> getPaymentType(@FieldMap Map<String, String> params);

    /** upi_pay: the Paytm order for the user's cart and delivery address. */
    @FormUrlEncoded
    @POST("pgRedirect_site.php")
    Call<List<UpiOrderResponse>> createUpiOrder(@FieldMap Map<String, String> params);
}
