/*
 * Maps the int values of a class's public, annotated fields to the string each field's ConfigField
 * annotation gives.
 */
package co.ralrelio;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ReflectionUtils {

    public static HashMap<Integer, String> buildKeyNameMap( Class clazz ) {
        HashMap<Integer, String> map = new HashMap<>();
        for ( Field f : clazz.getFields() ) {
            f.setAccessible( true );
            ConfigField configField = f.getAnnotation( ConfigField.class );
            if (configField != null) {
                String key = configField.value();
                try {
                    // getInt(null) reads a static field value. When two fields share an int, the
                    // name of whichever field is visited last is kept.
                    map.put( f.getInt( null ), key );
                } catch ( IllegalAccessException e ) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
    
}
