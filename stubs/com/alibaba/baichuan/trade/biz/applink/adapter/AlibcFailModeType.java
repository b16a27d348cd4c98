// Stand-in for the Taobao trade SDK (served by no registry): what a Native open does when the client app is missing.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeNONE, AlibcNativeFailModeJumpH5, AlibcNativeFailModeJumpDOWNLOAD, AlibcNativeFailModeJumpBROWER
}
