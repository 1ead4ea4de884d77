/*
 * Base for filters over app analysis items; ONE_DAY_MILLIS is 86,400,000 ms for subclasses.
 */
package com.ez.explorer.pop.app.analysis;

import app.promo.AnalysisItem;

import java.util.List;

// 过滤App分析结果项
public abstract class AnalysisFilter {

    protected static long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    public abstract List<AnalysisItem> filterItems(List<AnalysisItem> items);
}
