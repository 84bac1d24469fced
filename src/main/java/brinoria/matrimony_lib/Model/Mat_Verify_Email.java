/*
 * Gson target for a response with three string values, each filled from its @SerializedName key
 * and left null when that key is absent; the accessors only read and write these fields.
 */
package brinoria.matrimony_lib.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Mat_Verify_Email {
   /**
    * filter_count is held as a String, so a numeric count must be parsed by the caller.
    */
   @Expose
   @SerializedName("filter_count")
   private String filterCount;
   @Expose
   @SerializedName("message")
   private String message;
   @Expose
   @SerializedName("status")
   private String status;

   public final String getFilterCount() {
      return this.filterCount;
   }

   public final String getMessage() {
      return this.message;
   }

   public final String getStatus() {
      return this.status;
   }

   public final void setFilterCount(String filterCount) {
      this.filterCount = filterCount;
   }

   public final void setMessage(String message) {
      this.message = message;
   }

   public final void setStatus(String status) {
      this.status = status;
   }
}
