package co.ralrelio;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names an int constant; ReflectionUtils.buildKeyNameMap collects the names by value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ConfigField {
    // The name filed under the field's int value. It is read by reflection, hence RUNTIME
    // retention.
    String value();
}
