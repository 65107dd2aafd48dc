package com.lornelor.dxxw.pysh;

/**
 * Base of the older player screens (listening to TV).
 */
public class Base1Activity extends BaseActivity {
}
