package brinoria.diya_library.pojo;

/** One category of the store home: a tab with its own product grid. */
public class CategoryItem {
    private String status = "";
    private String id = "";
    private String name = "";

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
