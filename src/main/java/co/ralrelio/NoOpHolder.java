/*
 * Empty class with no fields or methods.
 */
package co.ralrelio;

public class NoOpHolder {
}
