package brinoria.diya_library.pojo;

/** A product page's product: the same fields as ProductItem. */
public class ProductDetail extends ProductItem {
}
