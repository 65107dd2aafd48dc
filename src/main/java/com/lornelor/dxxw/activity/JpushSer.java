package com.lornelor.dxxw.activity;

import cn.jpush.android.service.JCommonService;

/**
 * 系统配置JPush定义服务
 *
 */

public class JpushSer extends JCommonService {
    }
