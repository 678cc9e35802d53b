/*
 * Caches the child views of a native ad layout, looked up by the IDs in an AdConfig. If a found
 * view is not of the expected widget type, create returns the shared EMPTY_HOLDER, whose fields
 * are all null.
 */
package co.ralrelio;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class NativeViewHolder {
    /**
     * Shared fallback with a null root, so callers that check root skip it.
     */
    static final NativeViewHolder EMPTY_HOLDER = new NativeViewHolder();

    View root;
    TextView titleView;
    TextView textView;
    TextView ctaView;
    ImageView mainImage;
    ImageView iconImage;
    ImageView privacyIcon;

    private NativeViewHolder() {
    }

    static NativeViewHolder create( View root, AdConfig config ) {
        NativeViewHolder holder = new NativeViewHolder();
        holder.root = root;
        try {
            // Each assignment casts to the field's widget type, so a mismatch throws
            // ClassCastException. An ID that is not present yields null instead of an exception.
            holder.titleView = root.findViewById( config.titleId );
            holder.textView = root.findViewById( config.textId );
            holder.ctaView = root.findViewById( config.ctaId );
            holder.mainImage = root.findViewById( config.mainImageId );
            holder.iconImage = root.findViewById( config.iconImageId );
            holder.privacyIcon = root.findViewById( config.privacyIconId );
            return holder;
        } catch ( ClassCastException e ) {
            return EMPTY_HOLDER;
        }
    }
}
