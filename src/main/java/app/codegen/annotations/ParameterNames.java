package app.codegen.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @see #parameterNames()
 *
 */
@Retention( RetentionPolicy.RUNTIME )
public @interface ParameterNames {
    /**
     * names for constructor parameters
     */
    String[] parameterNames() default {};
}
