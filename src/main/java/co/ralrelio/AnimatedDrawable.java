/*
 * Marker interface: an Animatable subtype that adds no methods of its own.
 */
package co.ralrelio;

import android.graphics.drawable.Animatable;

public interface AnimatedDrawable extends Animatable {
}
