/*
 * Gson type token for reading a JSON array of CartDetail entries.
 */
package brinoria.diya_library.activity

import com.google.gson.reflect.TypeToken
import brinoria.diya_library.pojo.CartDetailsResponse

class PlaceOrderNewPaymentDetailsCartDetailType : TypeToken<ArrayList<CartDetailsResponse.CartDetail>>()
