/*
 * Plain holder for a count, a text and an enabled flag.
 */
package com.ez.explorer.pop.app.analysis;

public class AnalysisRecord {
    public int count;
    public String text;
    public boolean enabled;
}
