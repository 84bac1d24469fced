package brinoria.diya_library.autoimageslider;

/** How a SliderView moves from one page to the next. */
public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
