package com.syrodex.baichuanplugin;

/**
 * 打开页面的类型 detailPage:1 shopPage:2 MycartPage:3
 */
public interface PageType {
    /**
     * These codes match BaichuanBuild.pageType and the page_type values read in openByCode.
     */
    int AlibcDetailPage = 1;//打开指定详情页
    int AlibcShopPage = 2;//打开指定店铺页
    int AlibcMyCartPage = 3;//打开指定购物车页
    int AlibcOtherPage = -1;//其他未定义的页面
}
