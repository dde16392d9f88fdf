package accessibility;

import android.view.accessibility.AccessibilityNodeProvider;

/**
 * Stands in for androidx.core's {@code AccessibilityNodeProviderCompat.AccessibilityNodeProviderApi19}
 * (package-private in the library): the platform node provider that holds a compat provider.
 */
public class NodeProviderWrapper extends AccessibilityNodeProvider {
    public final Object provider;

    public NodeProviderWrapper(Object provider) {
        this.provider = provider;
    }
}
