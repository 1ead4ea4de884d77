/*
 * Singleton that assembles a BaseSceneDialog from two independent lookups: the scene action type
 * picks the item that handles behavior, and the dialog style picks the look. Both factory lists
 * are filled once in the constructor and then only read, and createDialog is synchronized so
 * concurrent callers build dialogs one at a time.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;
import com.ez.explorer.pop.app.scene.show.dialog.BaseSceneDialog;
import com.ez.explorer.pop.app.scene.show.dialog.style.BaseSceneDialogStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * DialogSceneFactory - 对话框场景统一工厂（单例）
 *
 * <p>根据动作类型创建动作项，根据样式类型创建样式，组合成完整的BaseSceneDialog
 */
public class DialogSceneFactory {
    private static volatile DialogSceneFactory instance;
    private List<DialogActionFactory> actionFactories = new ArrayList<>();
    private List<DialogStyleFactory> styleFactories = new ArrayList<>();

    private DialogSceneFactory() {
        registerActionFactories();
        registerStyleFactories();
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from both constructing one.
     */
    public static DialogSceneFactory getInstance() {
        if (instance == null) {
            synchronized (DialogSceneFactory.class) {
                if (instance == null) {
                    instance = new DialogSceneFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 创建完整的对话框
     *
     * @param context 上下文
     * @param info    场景信息
     * @return 构造完成的BaseSceneDialog，如果创建失败则返回null
     */
    public synchronized BaseSceneDialog createDialog(Context context, InfoShowSceneDialog info) {
        if (context == null || info == null) {
            return null;
        }

        // 第一步：创建动作项 - 使用DialogActionFactory
        DialogSceneItem actionItem = null;
        // The first factory whose accepts returns true wins, so list order decides any overlap;
        // for example type 2 reaches GuideDialogFactory only after AnalysisDialogFactory declines
        // it.
        for (DialogActionFactory factory : actionFactories) {
            if (factory.accepts(info.sceneActionType)) {
                actionItem = factory.create(context, info);
                break;
            }
        }

        if (actionItem == null) {
            return null;
        }

        // 第二步：创建样式 - 使用DialogStyleFactory
        BaseSceneDialogStyle style = null;
        for (DialogStyleFactory factory : styleFactories) {
            if (factory.accepts(info.dialogStyle)) {
                style = factory.create(context, info);
                break;
            }
        }

        // Style values outside 1 to 4 match no registered factory, so the action item already
        // built is dropped and null is returned.
        if (style == null) {
            return null;
        }

        // 第三步：构造完整的对话框
        return new BaseSceneDialog(context, actionItem, style);
    }

    private void registerActionFactories() {
        actionFactories.add(new AnalysisDialogFactory());  // 分析对话框
        actionFactories.add(new GuideDialogFactory());     // 引导对话框
        actionFactories.add(new UnlockDialogFactory());    // 解锁对话框
    }

    private void registerStyleFactories() {
        styleFactories.add(new DialogStyle01Factory());
        styleFactories.add(new DialogStyle02Factory());
        styleFactories.add(new DialogStyle03Factory());
        styleFactories.add(new DialogStyle04Factory());
    }
}
