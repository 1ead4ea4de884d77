package com.ez.explorer.pop.netfs;

/** A file or folder of a LAN share as listed: folder_type 0 or 64 marks a folder that can be opened. */
public class NetFileInfo {
    public String path;
    public String name;
    public boolean isDirectory;
    public int folder_type;
    public long size;
    public long lastModifiedTime;
}
