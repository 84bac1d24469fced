package quadevik;

/** What a list hands to its product adapter for the payment choice; it declares no methods. */
public interface PaymentSelectListener {
}
