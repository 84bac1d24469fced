/*
 * One state entry with an id, a display name in english and a status, all strings that start as
 * "".
 */
package brinoria.diya_library.pojo;

/** One state of the address form's state list. */
public class CountryItem {
    private String status = "";
    private String id = "";
    private String english = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The name shown in the state list; it is the only name field.
     */
    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }
}
