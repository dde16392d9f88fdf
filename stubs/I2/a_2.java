package I2;

import E2.f_2;

/** Stands in for Markwon's ImageProps (io.noties.markwon.image.ImageProps) under its obfuscated name. */
public abstract class a_2 {
    public static final f_2 a = new f_2("image-destination");

    public static final f_2 b = new f_2("image-replacement-text-is-link");

    public static final f_2 c = new f_2("image-size");
}
