/*
 * Sorts files in place by name alone, in case-sensitive String order, so "B.txt" precedes "a.txt".
 * Parent folders play no part.
 */
package com.cisco.lighting.comparator;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {
    public static void sort(File[] fileArray) {
        Arrays.sort(fileArray, new FileComparator());
    }

    @Override
    public int compare(File lhs, File rhs) {
        return lhs.getName().compareTo(rhs.getName());
    }
}
