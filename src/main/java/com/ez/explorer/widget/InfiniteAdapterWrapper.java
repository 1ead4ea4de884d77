/*
 * Makes a PagerAdapter look endless. Whenever the wrapped adapter has any pages, it reports
 * Integer.MAX_VALUE of them and maps each position back by modulo for creating, destroying and
 * titling pages. Every other call is forwarded unchanged, including observer registration, so
 * change notifications from the wrapped adapter reach the pager.
 */
package com.ez.explorer.widget;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class InfiniteAdapterWrapper extends PagerAdapter {

    private PagerAdapter wrappedAdapter;

    public InfiniteAdapterWrapper(PagerAdapter wrappedAdapter){
        this.wrappedAdapter = wrappedAdapter;
    }

    /**
     * An empty wrapped adapter reports 0, because position % 0 in the mapping methods would throw
     * ArithmeticException.
     */
    @Override
    public int getCount(){
        return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    public int getRealCount(){
        return wrappedAdapter.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        // With 3 real pages, position 7 maps to 7 % 3 = 1.
        position %= getRealCount();
        return wrappedAdapter.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        position %= getRealCount();
        wrappedAdapter.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup viewGroup){
        wrappedAdapter.finishUpdate(viewGroup);
    }

    @Override
    public boolean isViewFromObject(View view, Object o){
        return wrappedAdapter.isViewFromObject(view, o);
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader){
        wrappedAdapter.restoreState(parcelable, classLoader);
    }

    @Override
    public Parcelable saveState(){
        return wrappedAdapter.saveState();
    }

    @Override
    public void startUpdate(ViewGroup viewGroup){
        wrappedAdapter.startUpdate(viewGroup);
    }

    @Override
    public CharSequence getPageTitle(int position){
        position %= getRealCount();
        return wrappedAdapter.getPageTitle(position);
    }

    /**
     * The index is passed through unmapped, as it is in setPrimaryItem.
     */
    @Override
    public float getPageWidth(int i){
        return wrappedAdapter.getPageWidth(i);
    }

    @Override
    public void setPrimaryItem(ViewGroup viewGroup, int i, Object object){
        wrappedAdapter.setPrimaryItem(viewGroup, i, object);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver){
        wrappedAdapter.unregisterDataSetObserver(dataSetObserver);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver){
        wrappedAdapter.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public void notifyDataSetChanged(){
        wrappedAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object){
        return wrappedAdapter.getItemPosition(object);
    }
}
