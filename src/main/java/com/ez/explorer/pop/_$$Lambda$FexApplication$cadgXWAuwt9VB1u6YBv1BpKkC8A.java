package com.ez.explorer.pop;

/**
 * Stateless singleton that forwards each callback value unchanged to FileExplorerApplication's
 * static handler.
 */
public final class _$$Lambda$FexApplication$cadgXWAuwt9VB1u6YBv1BpKkC8A {
    public static final _$$Lambda$FexApplication$cadgXWAuwt9VB1u6YBv1BpKkC8A INSTANCE = new _$$Lambda$FexApplication$cadgXWAuwt9VB1u6YBv1BpKkC8A();
    
    private _$$Lambda$FexApplication$cadgXWAuwt9VB1u6YBv1BpKkC8A() {
        super();
    }
    
    public final void onCallBack(final int n) {
        FileExplorerApplication._lambda$cadgXWAuwt9VB1u6YBv1BpKkC8A(n);
    }
}
