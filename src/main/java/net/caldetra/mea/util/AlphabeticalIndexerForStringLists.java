/*
 * Builds a SectionIndexer for a list already sorted by name, in a single pass. Each name gets the
 * upper-cased first character after trimming, or "#" when that is not a letter. A new section
 * opens whenever the letter differs from the previous one, and the pass records each section's
 * first position and each position's section.
 */
package net.caldetra.mea.util;

import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * Sections of a sorted list of names by their first letter ("#" for anything but a letter), in
 * list order.
 */
public class AlphabeticalIndexerForStringLists implements SectionIndexer {
    private final List<String> mSections = new ArrayList<String>();
    private final List<Integer> mSectionStarts = new ArrayList<Integer>();
    private final int[] mSectionOfPosition;

    public AlphabeticalIndexerForStringLists(List<String> sortedNames) {
        mSectionOfPosition = new int[sortedNames.size()];
        for (int position = 0; position < sortedNames.size(); position++) {
            String letter = letterOf(sortedNames.get(position));
            // Only the last section is compared, so the input must be sorted: "Anna", "Bob", "Al"
            // would yield the sections A, B, A.
            if (mSections.isEmpty() || !mSections.get(mSections.size() - 1).equals(letter)) {
                mSections.add(letter);
                mSectionStarts.add(position);
            }
            mSectionOfPosition[position] = mSections.size() - 1;
        }
    }

    private static String letterOf(String name) {
        String trimmed = name == null ? "" : name.trim();
        return trimmed.isEmpty() || !Character.isLetter(trimmed.charAt(0)) ? "#" : trimmed.substring(0, 1).toUpperCase();
    }

    @Override
    public Object[] getSections() {
        return mSections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // Section numbers out of range are clamped to the first or last section, and an empty list
        // answers 0.
        return mSectionStarts.isEmpty() ? 0 : mSectionStarts.get(Math.max(0, Math.min(section, mSectionStarts.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        return mSectionOfPosition.length == 0 ? 0 : mSectionOfPosition[Math.max(0, Math.min(position, mSectionOfPosition.length - 1))];
    }
}
