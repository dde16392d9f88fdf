package E2;

import java.util.HashMap;

/**
 * Stands in for Markwon's RenderPropsImpl (io.noties.markwon) under its obfuscated name: the values
 * of the f_2 props for the node being rendered.
 */
public class e_2 {
    final HashMap<f_2, Object> a = new HashMap<>();
}
