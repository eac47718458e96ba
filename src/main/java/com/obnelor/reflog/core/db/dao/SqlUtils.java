package com.obnelor.reflog.core.db.dao;

import java.util.List;

import androidx.room.util.StringUtil;

public abstract class SqlUtils {
   // Appends prefix and suffix to builder, one placeholder per list element to appendBuilder, and returns the count.
   public static int appendWithCount(StringBuilder builder, String sqlPrefix, List<?> list, StringBuilder appendBuilder, String sqlSuffix) {
      builder.append(sqlPrefix);
      // An empty list gives a count of 0.
      int count = list.size();
      // Placeholders go to appendBuilder, not builder; pass one builder for both to keep prefix,
      // placeholders and suffix in order.
      StringUtil.appendPlaceholders(appendBuilder, count);
      builder.append(sqlSuffix);
      return count;
   }
}
