package com.norlano.GasApp.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A WHERE condition for {@link com.norlano.GasApp.xutils.DbUtils}: column, operator and value. The
 * column must be a plain name, the operator one of = != &lt;&gt; &lt; &lt;= &gt; &gt;= like; the
 * value is always bound as a parameter.
 */
public class WhereBuilder {
    private static final Pattern COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final Set<String> OPERATORS = new HashSet<>(
            Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE"));

    private final String clause;
    private final List<String> args;

    private WhereBuilder(String clause, List<String> args) {
        this.clause = clause;
        this.args = args;
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        if (columnName == null || !COLUMN.matcher(columnName).matches()) {
            throw new IllegalArgumentException("bad column name: " + columnName);
        }
        String operator = op == null ? "" : op.trim().toUpperCase(Locale.ROOT);
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        String column = "\"" + columnName + "\"";
        if (value == null) {
            if ("=".equals(operator)) {
                return new WhereBuilder(column + " IS NULL", Collections.emptyList());
            }
            if ("!=".equals(operator) || "<>".equals(operator)) {
                return new WhereBuilder(column + " IS NOT NULL", Collections.emptyList());
            }
            throw new IllegalArgumentException("null value for operator " + op);
        }
        List<String> args = new ArrayList<>();
        args.add(toArg(value));
        return new WhereBuilder(column + " " + operator + " ?", args);
    }

    /** The SQL condition with '?' placeholders. */
    public String getClause() {
        return clause;
    }

    /** The values for the placeholders of {@link #getClause()}. */
    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof java.util.Date) {
            return String.valueOf(((java.util.Date) value).getTime());
        }
        return String.valueOf(value);
    }
}
