/*
 * Compares points of interest by parsing each trimmed index as a long. Two numbers compare by
 * value, and a number sorts before a non-number. Two non-numbers compare as text ignoring case.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.PointsOfInterest;

/**
 * Orders points of interest by their index: numbers by value ("2" before "10"), other indexes
 * after them as text.
 */
public class PointsOfInterestIndexComparator implements Comparator<PointsOfInterest> {

    @Override
    public int compare(PointsOfInterest lhs, PointsOfInterest rhs) {
        Long left = number(lhs.getPoiIndex());
        Long right = number(rhs.getPoiIndex());
        if (left != null && right != null) {
            return left.compareTo(right);
        }
        if (left != null || right != null) {
            return left != null ? -1 : 1;
        }
        // String.valueOf turns a null index into "null" so it can still be compared as text.
        return String.valueOf(lhs.getPoiIndex()).compareToIgnoreCase(String.valueOf(rhs.getPoiIndex()));
    }

    private static Long number(String index) {
        try {
            // Any failure, including a null index or text such as "A1", counts as not a number.
            return Long.parseLong(index.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
