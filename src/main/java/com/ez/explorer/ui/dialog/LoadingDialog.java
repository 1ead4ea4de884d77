/*
 * Shows a modal progress dialog that tracks why it closed as a state and reports that to a
 * LoadingCallback on dismissal. The state starts as loading; cancel() turns it into cancelled and
 * dismiss() into success, and only the first change away from loading sticks. updateView mirrors
 * the state and message onto views found in onCreate, and the dismiss listener bound there maps
 * the final state to one callback method. Touch events are all swallowed, so touches cannot close
 * it.
 */
package com.ez.explorer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

public class LoadingDialog extends Dialog {

	public static LoadingDialog create(Context context) {
		LoadingDialog dialog = new LoadingDialog(context);
        dialog.cancelable = false;
        dialog.timeout = 2000;
        return dialog;
	}
	
    private Handler handler;
    private LoadingCallback callback;
    private boolean cancelable;
    private int timeout;
    private boolean contentReady = false;
	
    private static final int STATE_SUCCESS = 0;
    private static final int STATE_FAILED = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_CANCELLED = 3;
    /**
     * Changes only away from STATE_LOADING; once another state is set, later cancel or dismiss
     * calls leave it unchanged.
     */
    private int state = STATE_LOADING;
    /**
     * String resource shown under the spinner; 0 hides the message line.
     */
    private int messageResId;
	
	protected LoadingDialog(Context context) {
		super(context, R.style.common_dialog_loading);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler(Looper.getMainLooper());
		int layoutResId = R.layout.common_loading_dialog_layout;
        setContentView(layoutResId);

        ViewGroup progressView = (ViewGroup) findViewById(R.id.progressView);
        TextView progressMessage = (TextView) findViewById(R.id.progressMessage);
        
        this.progressView = progressView;
        this.progressMessage = progressMessage;
        // Marks the views as found so updateView may use them; a dismiss before onCreate skips the
        // view update instead of touching null fields.
        contentReady = true;
        updateView();
        setCanceledOnTouchOutside(false);
        
        bindListeners();
	}
	
    private void bindListeners() {
        // Sends a cancel through the overridden cancel(), whose state check makes a repeated call
        // a no-op.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LoadingDialog.this.cancel();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    // Reports one outcome per dismissal from the state at that moment;
                    // STATE_LOADING has no case, so nothing is reported for it.
                    switch (state) {
                        case STATE_SUCCESS:
                            callback.onDismissed();
                            break;
                        case STATE_FAILED:
                            callback.onFailed();
                            break;
                        case STATE_CANCELLED:
                            callback.onCancelled();
                            break;
                    }
                }
            }
        });
    }
	
    private ViewGroup progressView;
    private TextView progressMessage;

    /**
     * Only a dialog still loading can be cancelled; it then closes through dismiss(), which keeps
     * the cancelled state.
     */
    @Override
	public void cancel() {
        if (state == STATE_LOADING) {
            state = STATE_CANCELLED;
            dismiss();
        }
	}
    
    @Override
    public void dismiss() {
        // A plain dismiss while loading counts as success; a state already set by cancel() is
        // kept.
        if (state == STATE_LOADING) {
            state = STATE_SUCCESS;
        }
        updateView();
        // Dialog.dismiss can throw IllegalArgumentException when its window is no longer attached,
        // e.g. after the host activity is gone; the exception is caught here and not passed to the
        // caller.
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
        }
    }
	
    private void updateView() {
        if (!contentReady)
            return;
        // STATE_CANCELLED has no case, so the progress view keeps its current visibility.
        switch (state) {
            case STATE_FAILED:
                progressView.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                progressView.setVisibility(View.VISIBLE);
                break;
            case STATE_SUCCESS:
                progressView.setVisibility(View.GONE);
                break;
        }
        if (messageResId == 0) {
            progressMessage.setVisibility(View.GONE);
        } else {
            progressMessage.setVisibility(View.VISIBLE);
            progressMessage.setText(messageResId);
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reports every touch as handled without dispatching it, so neither the content nor the
        // area outside reacts to touches.
        return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the base Dialog key handling, including the back
        // key's, is not run here.
        return false;
    }

    public void setLoadingCallback(LoadingCallback callback) {
        this.callback = callback;
    }

    public interface LoadingCallback {
        void onCancelled();

        void onDismissed();

        void onFailed();
    }
}
