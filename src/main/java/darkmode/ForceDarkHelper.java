package darkmode;

import android.webkit.WebSettings;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

/** Dark pages in a WebView, where the device's WebView can do it; elsewhere nothing changes. */
public final class ForceDarkHelper {

    private ForceDarkHelper() {
    }

    public static void setAlgorithmicDarkening(WebSettings settings, boolean allowed) {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, allowed);
        }
    }

    @SuppressWarnings("deprecation")
    public static void setForceDark(WebSettings settings, int mode) {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(settings, mode);
        }
    }
}
