package indicator;

/** The page-indicator animations a slider can be given. */
public enum SliderIndicatorAnimations {
    NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP, SCALE_DOWN
}
