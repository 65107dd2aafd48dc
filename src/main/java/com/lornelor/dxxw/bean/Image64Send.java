package com.lornelor.dxxw.bean;

/**
 * Request body of BaseNetworkService.sendImage; nothing in the app builds one yet.
 */
public class Image64Send {
}
