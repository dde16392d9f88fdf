package E2;

/** Stands in for Markwon's Prop (io.noties.markwon.Prop) under its obfuscated name: a named key into e_2. */
public class f_2 {
    private final String a;

    public f_2(String name) {
        a = name;
    }

    /** Prop.set: stores value in props; null removes it. */
    public void b(e_2 props, Object value) {
        if (value == null) {
            props.a.remove(this);
        } else {
            props.a.put(this, value);
        }
    }
}
