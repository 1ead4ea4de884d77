/*
 * Decides whether a file entry passes an optional case-insensitive name keyword and optional size
 * and date ranges. A matchAll flag lets accept pass everything until a setter installs a
 * criterion, and only reset sets it back.
 */
package com.ez.explorer.pop.view;

import android.text.TextUtils;

import com.ez.explorer.util.StringUtils;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;

import app.promo.RangeFilters;

public class SearchFilter implements FileFilter2 {

    private String keyword;
    private String lowerKeyword;

    private FileFilter2 sizeFilter = NO_FILTER;
    private FileFilter2 dateFilter = NO_FILTER;

    private boolean matchAll = true;

    public String getKeyword() {
        return keyword;
    }

    public boolean isUnfiltered() {
        return matchAll;
    }

    public void setKeyword(String value) {
        // A null or empty value is ignored, so any earlier keyword stays in force; only reset
        // clears it.
        if (StringUtils.isNotEmpty(value)) {
            keyword = value;
            lowerKeyword = value.trim().toLowerCase();
            matchAll = false;
        }
    }

    public void setSizeRange(long minSize, long maxSize) {
        // Both bounds negative removes the size filter but leaves matchAll false if it was already
        // cleared.
        if (minSize < 0 && maxSize < 0) {
            // bypass size filter
            sizeFilter = NO_FILTER;
        } else {
            sizeFilter = new RangeFilters.SizeRange(minSize, maxSize);
            matchAll = false;
        }
    }

    public void setDateRange(long min, long max) {
        if (min < 0 && max < 0) {
            // bypass date filter
            dateFilter = NO_FILTER;
        } else {
            dateFilter = new RangeFilters.DateRange(min, max);
            matchAll = false;
        }
    }

    @Override
    public boolean accept(FileEntry4 entry) {
        if (matchAll) {
            // bypass in case no filters are specified
            return true;
        }
        // Keyword " Foo " becomes "foo" and matches "MyFoo.txt" as a substring; checks run name,
        // then size, then date, stopping at the first rejection.
        if (!TextUtils.isEmpty(lowerKeyword) && !entry.getName().toLowerCase().contains(lowerKeyword)) {
            return false;
        }
        if (!sizeFilter.accept(entry)) {
            return false;
        }
        return dateFilter.accept(entry);
    }

    public void reset() {
        // unfiltered
        matchAll = true;
        // reset filter parameters
        keyword = null;
        lowerKeyword = null;
        sizeFilter = NO_FILTER;
        dateFilter = NO_FILTER;
    }
}
