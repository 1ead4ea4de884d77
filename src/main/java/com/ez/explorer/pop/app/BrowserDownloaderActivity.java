/*
 * An activity that takes all its behavior from DownloaderActivity unchanged.
 */
package com.ez.explorer.pop.app;


public class BrowserDownloaderActivity extends DownloaderActivity {
}
