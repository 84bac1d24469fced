package brinoria.pdf.store.library;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A spinner as on a device: setSelection tells the listener once, on the next layout.
 * Robolectric's own shadow also tells it at once (with no view), so a list loads twice.
 */
@Implements(AbsSpinner.class)
public class DeviceSpinner extends ShadowAbsSpinner {
    @RealObject
    private AbsSpinner real;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(Real.class, real).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface Real {
        @Direct
        void setSelection(int position);
    }
}
