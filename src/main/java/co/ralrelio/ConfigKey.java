/*
 * Marks a static field whose value is a config key. Runtime retention lets ConfigBase find it, and
 * valueType defaults to Integer.
 */
package co.ralrelio;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ConfigKey {

    @SuppressWarnings("rawtypes")
    Class valueType() default Integer.class;
}
