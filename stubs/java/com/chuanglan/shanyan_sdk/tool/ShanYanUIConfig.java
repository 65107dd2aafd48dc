// Stand-in for the Shanyan one-key login SDK: look of the authorisation page; the stand-in shows no page, so it holds nothing.
package com.chuanglan.shanyan_sdk.tool;

public class ShanYanUIConfig {
}
