package com.prilatra.whita.cleand.common.util;

import android.content.Context;

import com.prilatra.whita.cleand.inside.junk.model.BaseJunk;
import com.prilatra.whita.cleand.inside.junk.model.JunkItem;
import com.prilatra.whita.cleand.inside.junk.model.JunkMerger;

public class JunkTitleFormatter {

  /**
   * Returns cachetimes unchanged when getStats is null. Otherwise every junk item's data must be a
   * JunkItem.
   */
  public static String formatJunkSize(JunkMerger merger, String cachetimes, Context context) {
    int i = 0;
    if (merger.getStats() != null) {
      for (BaseJunk basejunk : merger.junkList) {
        JunkItem item = (JunkItem) basejunk.getData();
        int j = (int) ((long) i + item.size);
        i = j;
      }
      cachetimes = SizeFormatter.formatSize(context, i);
    }
    return cachetimes;
  }
}
