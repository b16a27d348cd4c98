// Stand-in for the Taobao trade SDK (served by no registry): the result of an opened page (the project reads none of it).
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
