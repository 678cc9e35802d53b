/*
 * Holds two mutable static values that the whole process shares: a version string and an enabled
 * flag.
 */
package co.ralrelio;

public abstract class AppConstants {

    public static String version = "2";

    public static boolean enabled = false;
}
