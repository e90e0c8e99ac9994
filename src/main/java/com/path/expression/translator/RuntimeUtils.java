/*
 * Runtime helpers for translated expressions: they coerce loosely typed values to BigDecimal,
 * String, boolean or Date, and implement the operators and row and column lookups over rows held
 * as maps. Ordering comes from less alone, with more, the "or equals" forms and the range tests
 * built from it and from equals. Column access is by case-insensitive name or by position in the
 * map's iteration order.
 */
package com.path.expression.translator;

import com.path.expression.common.PBFunc;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RuntimeUtils {
    public static BigDecimal toBigDecimal(Object obj) {
        if (obj != null) {
            final String type = obj.getClass().getName();

            // Types are matched by exact class name, so Float, Short, BigInteger or any other
            // class falls through to zero at the end.
            if (type.equals("java.lang.Integer"))
                return BigDecimal.valueOf((int) obj);

            else if (type.equals("java.lang.Double"))
                return BigDecimal.valueOf((double) obj);

            else if (type.equals("java.lang.Long"))
                return BigDecimal.valueOf((long) obj);

            else if (type.equals("java.math.BigDecimal"))
                return (BigDecimal) obj;

            else if (type.equals("java.lang.String")) {
                try {
                    return new BigDecimal(obj.toString());
                } catch (NumberFormatException ex) {
                    // An unparseable string such as "abc" yields zero instead of an error, the
                    // same as null.
                    return BigDecimal.ZERO;
                }
            }
        }

        return BigDecimal.ZERO;
    }

    /**
     * Same dispatch as toBigDecimal, but any non-numeric type, strings included, raises an
     * exception; null still gives zero.
     */
    public static BigDecimal toBigDecimalStrong(Object obj) throws Exception {
        if (obj != null) {
            final String type = obj.getClass().getName();

            if (type.equals("java.lang.Integer"))
                return BigDecimal.valueOf((int) obj);

            else if (type.equals("java.lang.Double"))
                return BigDecimal.valueOf((double) obj);

            else if (type.equals("java.lang.Long"))
                return BigDecimal.valueOf((long) obj);

            else if (type.equals("java.math.BigDecimal"))
                return (BigDecimal) obj;

            else
                throw new Exception("Wrong data type, number expected.");
        }

        return BigDecimal.ZERO;
    }

    public static String toString(Object obj) {
        return (obj == null ? "" : plainString(obj));
    }

    private static String plainString(Object obj) {
        if (obj == null)
            return null;

        // toPlainString avoids exponent notation, so a division result of 1E+1 prints as "10".
        if (obj instanceof BigDecimal)
            return ((BigDecimal) obj).toPlainString();

        return obj.toString();
    }

    public static boolean toBoolean(Object obj) {
        if (obj == null)
            return false;

        final String stringVal = plainString(obj);
        // Only "0", "false" in any case and the empty string are false; "0.0", "no" and any other
        // text are true.
        return !(stringVal.equalsIgnoreCase("0") || stringVal.equalsIgnoreCase("false") || stringVal.length() == 0);
    }

    public static Date toDate(Object obj) {
        if (obj == null)
            return new Date();

        // Only the exact Date class is returned as is; anything else, subclasses included, goes
        // through PBFunc.date.
        if (obj.getClass() == Date.class)
            return (Date) obj;

        try {
            return PBFunc.date(obj);
        } catch (Exception ex) {
        }

        // Any failure in the conversion falls back to the current time, the same as null input.
        return new Date();
    }

    public static Object add(Object obj1, Object obj2) {
        final String type1 = (obj1 != null ? obj1.getClass().getName() : "");
        final String type2 = (obj2 != null ? obj2.getClass().getName() : "");

        // A String on either side means concatenation with null as empty, so add("a", 1) gives
        // "a1"; otherwise both sides are summed as numbers, so add(1, null) gives 1.
        if (type1.equals("java.lang.String") || type2.equals("java.lang.String"))
            return (obj1 == null ? "" : plainString(obj1)).concat(obj2 == null ? "" : plainString(obj2));
        else
            return RuntimeUtils.toBigDecimal(obj1).add(RuntimeUtils.toBigDecimal(obj2));
    }

    public static boolean equals(Object obj1, Object obj2) {
        // Equality follows Object.equals, so Integer 1 and Long 1 differ, as do BigDecimal 1.0 and
        // 1.00.
        if (obj1 == obj2 || (obj1 != null && obj1.equals(obj2)))
            return true;

        return false;
    }

    public static boolean notEquals(Object obj1, Object obj2) {
        return !(obj1 == obj2 || (obj1 != null && obj1.equals(obj2)));
    }

    public static boolean less(Object obj1, Object obj2) {
        // A null on either side is never less, so with a null operand the "or equals" forms hold
        // only when both are null.
        if (obj1 == null || obj2 == null)
            return false;

        // Mixed types fall back to comparing text: less(5, "10") compares "5" with "10" and
        // returns false.
        final String type1 = obj1.getClass().getName();
        final String type2 = obj2.getClass().getName();

        // Numbers of any type compare by value. compareTo ignores scale, so 1.0 is not less than
        // 1.00, but equals below does count scale, so lessOrEquals(1.0, 1.00) is false.
        if (obj1 instanceof Number && obj2 instanceof Number)
            return new BigDecimal(plainString(obj1)).compareTo(new BigDecimal(plainString(obj2))) == -1;

        else if (type1.equals("java.util.Date") && type2.equals("java.util.Date"))
            return ((Date) obj1).compareTo((Date) obj2) == -1;

        else
            return plainString(obj1).compareTo(plainString(obj2)) < 0;
    }

    public static boolean lessOrEquals(Object obj1, Object obj2) {
        return (equals(obj1, obj2) || less(obj1, obj2));
    }

    public static boolean more(Object obj1, Object obj2) {
        // Swapping the operands reuses less for the opposite order.
        return less(obj2, obj1);
    }

    public static boolean moreOrEquals(Object obj1, Object obj2) {
        return (equals(obj1, obj2) || less(obj2, obj1));
    }

    /**
     * The current row is found by identity, not equals; if it is not in the list, every row is
     * returned.
     */
    public static List<Map<String, Object>> getRowsBefore(Map currentRow, List<Map<String, Object>> allRows) {
        final List<Map<String, Object>> result = new ArrayList<>();
        final Iterator<Map<String, Object>> i = allRows.iterator();

        Map<String, Object> r;
        while (i.hasNext()) {
            r = i.next();

            if (r == currentRow)
                break;

            result.add(r);
        }

        return result;
    }

    public static Object getColumnByName(Map<String, Object> values, String columnName) throws Exception {
        final Iterator<Map.Entry<String, Object>> i = values.entrySet().iterator();
        Map.Entry<String, Object> item;

        while (i.hasNext()) {
            item = i.next();

            // A linear, case-insensitive scan; if keys differ only in case, the first in iteration
            // order wins.
            if (item.getKey().equalsIgnoreCase(columnName))
                return item.getValue();
        }

        throw new Exception("Invalid column name \"" + columnName + "\"");
    }

    public static Object getColumnByIndex(Map<String, Object> values, int index) throws Exception {
        // The index is zero-based but the message reports it one-based, so index 3 on a
        // three-column row reports "4".
        if (index < 0 || index >= values.size())
            throw new Exception("Invalid column index \"" + (index + 1) + "\"");

        return values.values().toArray()[index];
    }

    public static BigDecimal div(BigDecimal left, BigDecimal right) {
        // The quotient is rounded half up to 100 decimal places and trailing zeros are dropped, so
        // 1/4 gives 0.25 and 10/1 gives 1E+1; a zero divisor raises ArithmeticException.
        return left.divide(right, 100, RoundingMode.HALF_UP).stripTrailingZeros();
    }

    public static BigDecimal mul(BigDecimal left, BigDecimal right) {
        return left.multiply(right).stripTrailingZeros();
    }

    public static boolean in(Object left, Object[] values) {
        Object value;

        for (int i = 0; i < values.length; i++) {
            value = values[i];

            // Matching uses the same rule as equals, so a null element matches a null left value.
            if (value == left || (value != null && value.equals(left)))
                return true;
        }

        return false;
    }

    public static boolean notIn(Object left, Object[] values) {
        Object value;

        for (int i = 0; i < values.length; i++) {
            value = values[i];

            if (value == left || (value != null && value.equals(left)))
                return false;
        }

        return true;
    }

    public static boolean between(Object var, Object betweenFrom, Object betweenTo) {
        // Both bounds are inclusive; a null value lies in the range only when both bounds are null
        // too.
        return (moreOrEquals(var, betweenFrom) && lessOrEquals(var, betweenTo));
    }

    public static boolean notBetween(Object var, Object betweenFrom, Object betweenTo) {
        return !between(var, betweenFrom, betweenTo);
    }

    public static boolean equalsForSrring(Map<String, Object> left, Map<String, Object> right, Object columnNamesObj) {
        if (columnNamesObj == null)
            return true;

        // Spaces are removed before splitting, so "Name, #2" becomes the entries "Name" and "#2".
        final String[] columnNames = columnNamesObj.toString().replace(" ", "").split(",");

        String column;
        int columnIndex;
        for (int i = 0; i < columnNames.length; i++) {
            column = columnNames[i];

            try {
                if (column.startsWith("#")) {
                    // The number goes straight to getColumnByIndex, which is zero-based, so "#2"
                    // compares the third column.
                    columnIndex = Integer.parseInt(column.replace("#", ""));

                    if (!equals(getColumnByIndex(left, columnIndex), getColumnByIndex(right, columnIndex)))
                        return false;
                } else {
                    if (!equals(getColumnByName(left, column), getColumnByName(right, column)))
                        return false;
                }
            } catch (Exception ex) {
                // columns that cannot be resolved are skipped
            }
        }

        // Reached when every column that could be resolved compared equal, including when none
        // could.
        return true;
    }
}
