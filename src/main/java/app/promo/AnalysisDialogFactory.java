/*
 * Builds the free-space analysis dialog item for action types 51 and 151, the codes TaskRegistrar
 * gives disk analysis scenes; DialogSceneFactory calls accepts first and calls create only when it
 * matches.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.analysis.FreeSpaceAnalysisDialog;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;

/**
 * AnalysisDialogFactory - 分析对话框工厂
 * 为sceneActionType 51/151的场景
 */
public class AnalysisDialogFactory implements DialogActionFactory {

    @Override
    public DialogSceneItem create(Context context, InfoShowSceneDialog info) {
        if (context == null || info == null) {
            return null;
        }
        return new FreeSpaceAnalysisDialog(context, info);
    }

    @Override
    public boolean accepts(int sceneActionType) {
        return sceneActionType == 151 || sceneActionType == 51;
    }
}
