/*
 * Empty subclass of FileProvider that inherits all of its file-sharing behavior.
 */
package com.lornelor.dxxw;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider{
}
