/*
 * Holds the decoded reply of a request for a horoscope document: a generated flag, a PDF value, a
 * URL, a message and a status, all as strings that Gson fills from the annotated keys. Any key the
 * server omits leaves its field null.
 */
package brinoria.matrimony_lib.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Mat_Get_jathagam {
    @SerializedName("isGenerated")
    @Expose
    private String isGenerated;

    @SerializedName("jathagamPDF")
    @Expose
    private String jathagamPDF;

    @SerializedName("jathagamUrl")
    @Expose
    private String jathagamUrl;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Despite its boolean-style name, this returns the raw string from "isGenerated". Callers
     * compare the text, and it is null when the key is missing.
     */
    public String isGenerated() {
        return isGenerated;
    }

    /**
     * Writes the same field isGenerated() reads, storing the string unchanged.
     */
    public void setGenerated(String generated) {
        isGenerated = generated;
    }

    public String getJathagamPDF() {
        return jathagamPDF;
    }

    public void setJathagamPDF(String jathagamPDF) {
        this.jathagamPDF = jathagamPDF;
    }

    public String getJathagamUrl() {
        return jathagamUrl;
    }

    public void setJathagamUrl(String jathagamUrl) {
        this.jathagamUrl = jathagamUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
