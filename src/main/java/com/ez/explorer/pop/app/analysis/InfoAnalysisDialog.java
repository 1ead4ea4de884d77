/*
 * Serializable analysis dialog data that adds available size, cut-down size and cut-down percent
 * to the inherited dialog fields.
 */
package com.ez.explorer.pop.app.analysis;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;

import java.io.Serializable;

/**
 * 分析弹窗的数据对象
 */
public class InfoAnalysisDialog extends InfoShowSceneDialog implements Serializable {
    public long availableSize;
    public long cutDownSize;
    public int cutDownPercent;
}
