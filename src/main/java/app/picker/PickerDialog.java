package app.picker;

/** A dialog that offers a list to pick from; the pick listener closes it. */
public interface PickerDialog {
    void dismiss();
}
