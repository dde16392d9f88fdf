package accessibility;

/**
 * Stands in for androidx.core's {@code AccessibilityNodeInfoCompat} under an invented name (it is
 * no activity): the node info that an accessibility node provider returns. The code only names
 * it as a return type.
 */
public class BandBaseActivity {
}
