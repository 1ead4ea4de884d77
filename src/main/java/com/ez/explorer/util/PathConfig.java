/*
 * Holds a static base path; setBasePath stores the given path with a trailing slash appended.
 */
package com.ez.explorer.util;

import java.util.HashMap;

public class PathConfig
{
    private static PathConfig instance;

    private static String basePath;
    
    private static HashMap<String, Integer> cache = new HashMap<String, Integer>();

    public static void setBasePath(String path)
    {
        basePath = path + "/";
    }
}
