/*
 * Gson type token for deserializing an ArrayList of UserProfile entries.
 */
package brinoria.diya_library.activity

import com.google.gson.reflect.TypeToken
import brinoria.diya_library.pojo.UserProfileResponse

class PlaceOrderOnResumeType1UserProfileType : TypeToken<ArrayList<UserProfileResponse.UserProfile>>()
