/*
 * Sorts RunningProcessBean objects by size, largest first. The raw compare casts both arguments,
 * so the sorted collection must hold only that type.
 */
package co.ralrelio;

import com.prilatra.whita.cleand.common.bean.RunningProcessBean;

import java.util.Comparator;

final class SizeComparator implements Comparator {
	/**
	 * Orders by size, largest first.
	 */
    public final int compareSize(final RunningProcessBean one, final RunningProcessBean another) {
        // Compares instead of subtracting, so long sizes cannot overflow the int result. Equal
        // sizes give 0.
        return one.size > another.size ? -1 : (one.size < another.size ? 1 : 0);
    }

	@Override
	public int compare(final Object lhs, final Object rhs) {
			return compareSize((RunningProcessBean)lhs, (RunningProcessBean)rhs);
	}
}
