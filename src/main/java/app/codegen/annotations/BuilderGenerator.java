package app.codegen.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names the build method and the with-method prefix of a builder.
 *
 * @see #withPrefix()
 * @see #buildMethod()
 *
 */
@Retention( RetentionPolicy.RUNTIME )
public @interface BuilderGenerator {

    /**
     * Prefix for with methods
     */
    String withPrefix() default "with";
    /**
     * build method name
     */
    String buildMethod() default "build";
}
