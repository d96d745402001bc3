/*
 * Orders File objects by last-modified time; LAST_MODIFIED_REVERSE sorts them newest first.
 */
package com.syvinor.kidsongslcv.coloringbook.utility;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;

public class LastModifiedComparator implements Comparator, Serializable {
    private static final Comparator LAST_MODIFIED_COMPARATOR;
    public static final Comparator LAST_MODIFIED_REVERSE;
    static {
        LAST_MODIFIED_COMPARATOR = new LastModifiedComparator();
        LAST_MODIFIED_REVERSE = Collections.reverseOrder(LAST_MODIFIED_COMPARATOR);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Returns only the sign of the difference; for example, 2000 vs 1000 gives 1. Casting the
        // long difference to int could flip its sign. Non-File arguments throw ClassCastException.
        long result = ((File) o1).lastModified()- ((File) o2).lastModified() ;
        if (result < 0) return -1;
           else if (result > 0) return 1;
        return 0;

    }
}
