/*
 * Keeps an array of files and a cursor into it. openCurrent clamps the cursor and passes that file
 * to open, which returns null here, so subclasses supply the real opening. removePath rebuilds the
 * array without the file whose absolute path matches.
 */
package com.ez.explorer.widget;

import java.io.File;

public class FileNavigator {
    private File[] files;

    int position = 0;

    public FileNavigator() {
    }

    public void setPosition(int position){
        this.position = position;
    }

    /**
     * Returns null for an empty or unset array. A cursor past the end moves to the last index, so
     * 5 files with position 7 opens index 4.
     */
    public Object openCurrent(String title) {

        if (getCount() == 0)
            return null;
        if (position >= getCount())
            position = getCount() - 1;
        return open(files[position], title);
    }

    public Object getItem(int position){
        return files[position];
    }

    public int getCount(){
        return files == null ? 0 : files.length;
    }

    public File[] getFiles(){
        return files;
    }

    public boolean setFiles(File[] files){
        this.files = files;
        return true;
    }

    /**
     * The first match is removed by copying into an array one shorter. With no match, the array
     * stays unchanged. position is not adjusted.
     */
    public void removePath(String path){

        if(files == null)
            return;

        int i = 0;
        for(i = 0; i < files.length; i++){

            if(path.equals(files[i].getAbsolutePath())){
                break;
            }
        }

        if(i == files.length)
            return;

        File[] newFiles = new File[files.length - 1];

        for(int j = 0; j < i; j++){
            newFiles[j] = files[j];
        }

        for(int j = i + 1; j < files.length; j++){
            newFiles[j - 1] = files[j];
        }

        files = newFiles;

    }

    protected Object open(File file, String title){
        return null;
    }
}
