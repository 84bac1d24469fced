package app.picker;

/** Told which item of a picker list was tapped, and where it stood in the full list. */
public interface OnItemSelectListener<T> {
    void onItemSelected(PickerDialog dialog, T item, int position);
}
