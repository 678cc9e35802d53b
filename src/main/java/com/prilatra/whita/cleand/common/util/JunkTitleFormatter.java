package com.prilatra.whita.cleand.common.util;

import android.content.Context;

import com.prilatra.whita.cleand.inside.junk.model.BaseJunk;
import com.prilatra.whita.cleand.inside.junk.model.JunkItem;
import com.prilatra.whita.cleand.inside.junk.model.JunkMerger;

public class JunkTitleFormatter {

  /**
   * Returns currentText unchanged when getData is null. Otherwise every junk item's data must be a
   * JunkItem.
   */
  public static String formatJunkSize(JunkMerger merger, String currentText, Context context) {
    long total = 0;
    if (merger.getData() != null) {
      for (BaseJunk basejunk : merger.children) {
        JunkItem item = (JunkItem) basejunk.getData();
        total += item.size;
      }
      currentText = SizeFormatter.formatSize(context, total);
    }
    return currentText;
  }
}
