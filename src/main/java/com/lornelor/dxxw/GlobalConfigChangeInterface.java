package com.lornelor.dxxw;

/**
 * App-wide changes that HomeActivity passes on to its tabs and the tabs to their pages.
 */
public interface GlobalConfigChangeInterface {

    /** A network connection is available again. */
    void onNetReconnect();

    /** The text size setting changed; MyApp.myApp.textSizeStyle holds the new sizes. */
    void onTextSizeChanged();

    /** Location found a city (without "市") other than the saved one. */
    void onLocation(String city);
}
