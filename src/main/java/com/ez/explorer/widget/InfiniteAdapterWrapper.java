package com.ez.explorer.widget;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.q;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes a finite adapter look endless. When it has any items the count is Integer.MAX_VALUE, and
 * positions are folded back onto the real range.
 */
public class InfiniteAdapterWrapper extends q {

    private q wrappedAdapter;

    public InfiniteAdapterWrapper(q wrappedAdapter){
        this.wrappedAdapter = wrappedAdapter;
    }

    @Override
    public int b(){
        // Reports zero when the wrapped adapter is empty, so an empty list does not look endless.
        return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    public int getRealCount(){
        return wrappedAdapter.b();
    }

    @Override
    public Object a(ViewGroup container, int position){
        // Folds the position into the real range. With 3 real items, position 7 maps to 1.
        position %= getRealCount();
        return wrappedAdapter.a(container, position);
    }

    @Override
    public void a(ViewGroup container, int position, Object object){
        // Uses the same folding as the other overload, so each item maps back to the index it was
        // created for.
        position %= getRealCount();
        wrappedAdapter.a(container, position, object);
    }

    @Override
    public void b(ViewGroup viewGroup){
        wrappedAdapter.b(viewGroup);
    }

    @Override
    public boolean a(View view, Object o){
        return wrappedAdapter.a(view, o);
    }

    @Override
    public void a(Parcelable parcelable, ClassLoader classLoader){
        wrappedAdapter.a(parcelable, classLoader);
    }

    @Override
    public Parcelable a(){
        return wrappedAdapter.a();
    }

    @Override
    public void a(ViewGroup viewGroup){
        wrappedAdapter.a(viewGroup);
    }

    @Override
    public CharSequence c(int position){
        // Reduced like the other positions. With 4 real items, position 10 maps to 2.
        position %= getRealCount();
        return wrappedAdapter.c(position);
    }

    @Override
    public float d(int i){
        // Passes the index through unchanged.
        return wrappedAdapter.d(i);
    }

    @Override
    public void b(ViewGroup viewGroup, int i, Object object){
        // Passes the index through unchanged.
        wrappedAdapter.b(viewGroup, i, object);
    }

    @Override
    public void b(DataSetObserver dataSetObserver){
        wrappedAdapter.b(dataSetObserver);
    }

    @Override
    public void a(DataSetObserver dataSetObserver){
        wrappedAdapter.a(dataSetObserver);
    }

    @Override
    public void c(){
        wrappedAdapter.c();
    }

    @Override
    public int a(Object object){
        return wrappedAdapter.a(object);
    }
}
