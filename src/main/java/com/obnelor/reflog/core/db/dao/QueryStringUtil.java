/*
 * Builds SQL IN clauses with one bind placeholder per list element.
 */
package com.obnelor.reflog.core.db.dao;

import java.util.List;

import androidx.room.util.StringUtil;

public abstract class QueryStringUtil {
    public static int appendInClause(StringBuilder sql, String start, List<?> elems, StringBuilder builder, String end) {
        sql.append(start);
        int size = elems.size();
        // Three elements append ?,?,? here; an empty list appends none.
        StringUtil.appendPlaceholders(sql, size);
        sql.append(end);
        return size;
    }
}
