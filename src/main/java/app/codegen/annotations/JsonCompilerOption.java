package app.codegen.annotations;

import com.alibaba.fastjson2.annotation.JSONCompiler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Compiler option.
 *
 * @see #value()
 *
 */
@Retention( RetentionPolicy.RUNTIME )
public @interface JsonCompilerOption {

    /**
     * The compiler option to use.
     */
    JSONCompiler.CompilerOption value() default JSONCompiler.CompilerOption.DEFAULT;

}
