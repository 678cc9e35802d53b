/*
 * Wraps a list of junk items so it can be sent through a Parcel or through Java serialization.
 * writeToParcel writes the list, and the Parcel constructor reads it back in the same order using
 * JunkItem's class loader. CREATOR rebuilds nodes through that constructor.
 */
package com.prilatra.whita.cleand.inside.junk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilatra.whita.cleand.inside.junk.model.JunkItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：支持Parcel、支持Serializable
 */
public class JunkItemNode implements Parcelable, Serializable {

    /**
     * Android looks up this static field to rebuild nodes from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new JunkItemNodeCreator();
    private List items = new ArrayList();

    public JunkItemNode() {
    }

    public JunkItemNode(Parcel in) {
        // Reads the list that writeToParcel wrote, using JunkItem's class loader to resolve the
        // item class.
        items = in.readArrayList(JunkItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(items);
    }

    /**
     * Its two interface methods forward to the typed fromParcel and arrayOf.
     */
    static final class JunkItemNodeCreator implements Parcelable.Creator {

        public final JunkItemNode fromParcel(Parcel in) {
            return new JunkItemNode(in);
        }

        public final JunkItemNode[] arrayOf(int count) {
            return new JunkItemNode[count];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public Object[] newArray(int size) {
            return arrayOf(size);
        }
    }

}
