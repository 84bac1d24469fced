package brinoria.book.store.library.custom_views.autoimageslider;

/** How a slider moves from one page to the next. */
public enum SliderTransformAnimations {
    SIMPLETRANSFORMATION, FADETRANSFORMATION, ZOOMOUTTRANSFORMATION
}
