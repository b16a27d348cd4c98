/*
 * Collects trade-page options given as strings and turns them into the two SDK parameter objects
 * an open call needs: buildShowParams for how the page is shown and buildAlibcTaokeParams for the
 * affiliate fields. Each setter stores one value and returns the same builder, so the calls chain
 * in any order. The build methods only read the stored state, so they are called after the
 * setters. String setters map known names onto SDK enums and fall back to a default for any other
 * name. The app key, the seller id and up to five extra values share one map that is created on
 * first use.
 */
package com.syrodex.baichuanplugin;

import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.HashMap;
import java.util.Map;

public class BaichuanBuild {
    private AlibcBasePage page; //1 代表detailpage  2代表shop page  3代表cartnpage  -1其他页面
    /**
     * Set only by the constructor, from the runtime class of page; a null page or any other
     * subclass gives PageType.AlibcOtherPage.
     */
    private int pageType; //页面的类型


    private String clientType = "taobao"; //客户端类型，默认taobao
    private String backUrl = "alisdk://";//返回id pause方式
    private AlibcFailModeType alibcFailModeType = AlibcFailModeType.AlibcNativeFailModeNONE;//在 openType 为 Native 才生效。当唤端失败的时候才会走fallback逻辑。默认fallback是none
    private OpenType openType = OpenType.Auto;// 标识使用手淘内核 百川内核-OpenType.Native; 默认自动
    private AlibcTaokeParams taokeParams;//淘客参数设置
    private Map<String, String> extraParams;

    private String pid, unionId, subPid, adzoneId;
    /**
     * Keys used by setExtraParams: the value at position i is stored under extraStrs[i], so there
     * can be at most five extras.
     */
    private String[] extraStrs = {BcModule.EXTRA_PARAMS1, BcModule.EXTRA_PARAMS2, BcModule.EXTRA_PARAMS3, BcModule.EXTRA_PARAMS4, BcModule.EXTRA_PARAMS5};

    public BaichuanBuild(AlibcBasePage page) {
        this.page = page;
        // instanceof is false for null, so new BaichuanBuild(null), as the URL path uses it, falls
        // through to AlibcOtherPage.
        if (page instanceof AlibcDetailPage) {
            pageType = PageType.AlibcDetailPage;
        } else if (page instanceof AlibcShopPage) {
            pageType = PageType.AlibcShopPage;
        } else if (page instanceof AlibcMyCartsPage) {
            pageType = PageType.AlibcMyCartPage;
        } else {
            pageType = PageType.AlibcOtherPage;
        }
    }

    /***************AlibcShowParams*************************/
    public BaichuanBuild setOpenType(String openType) {
        // Any name not matched below, including the empty string that callers pass for a missing
        // key, leaves OpenType.Auto; a null argument makes the switch throw NullPointerException,
        // so callers pass a non-null string.
        OpenType type = OpenType.Auto;
        switch (openType) {
            case "Auto":
                type = OpenType.Auto;
                break; //自动选择
            case "Native":
                type = OpenType.Native;
                break;
            case "H5":
                type = OpenType.Auto;
                break;
        }
        this.openType = type;
        return this;
    }

    public BaichuanBuild setClientType(String clientType) {
        // An empty or null value keeps the "taobao" default.
        if (!TextUtils.isEmpty(clientType))
            this.clientType = clientType;
        return this;
    }

    public BaichuanBuild setBackUrl(String backUrl) {
        this.backUrl = backUrl;
        return this;
    }

    public BaichuanBuild setAlibcFailModeType(String alibcFailModeType) {
        // Unknown names fall back to AlibcNativeFailModeNONE; as in setOpenType, a null argument
        // makes the switch throw.
        AlibcFailModeType type = AlibcFailModeType.AlibcNativeFailModeNONE;
        switch (alibcFailModeType) {
            case "AlibcNativeFailModeJumpH5":
                type = AlibcFailModeType.AlibcNativeFailModeJumpH5;
                break;
            case "AlibcNativeFailModeJumpDOWNLOAD":
                type = AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD;
                break;
            case "AlibcNativeFailModeJumpBROWER":
                type = AlibcFailModeType.AlibcNativeFailModeJumpBROWER;
                break;
            case "AlibcNativeFailModeNONE":
                type = AlibcFailModeType.AlibcNativeFailModeNONE;
                break;
        }
        this.alibcFailModeType = type;
        return this;
    }


    private BaichuanBuild setTaokeParams(AlibcTaokeParams taokeParams) {
        if (taokeParams != null)
            this.taokeParams = taokeParams;
        return this;
    }


    public BaichuanBuild setTaokeParamsPid(String pid) {
        this.pid = pid;
        return this;
    }


    public BaichuanBuild setTaokeParamsUnionId(String unionId) {
        this.unionId = unionId;
        return this;
    }


    public BaichuanBuild setTaokeParamsSubPid(String subPid) {
        this.subPid = subPid;
        return this;
    }


    public BaichuanBuild setTaokeParamsAdzoneId(String taokeAdzoneId) {
        this.adzoneId = taokeAdzoneId;
        return this;
    }


    public BaichuanBuild setTaokeParamsTaokeAppkey(String taokeAppKey) {
        // Created on first use and shared with setSellerId and setExtraParams; a later put with
        // the same key overwrites the earlier value.
        if (extraParams == null)
            extraParams = new HashMap<>();
        extraParams.put(BcModule.TAOKE_APP_KEY, taokeAppKey);
        return this;
    }


    public BaichuanBuild setSellerId(String sellerId) {
        if (extraParams == null)
            extraParams = new HashMap<>();
        extraParams.put(BcModule.SELLER_ID, sellerId);
        return this;
    }

    /**
     * For example, setExtraParams("a", "b") stores extraParams1=a and extraParams2=b; null entries
     * are stored as null values.
     */
    public BaichuanBuild setExtraParams(String... extraParams) {
        if (extraParams == null || extraParams.length == 0)
            return this;
        if (this.extraParams == null)
            this.extraParams = new HashMap<>();
        for (int i = 0; i < extraParams.length; i++) {
            // Stops after index 4 because extraStrs holds only five keys, so a sixth argument or
            // later one is ignored instead of overrunning the array.
            if (i > 4)
                break;
            this.extraParams.put(extraStrs[i], extraParams[i]);
        }
        return this;
    }

    /**
     * Builds a new object on each call from the current fields.
     */
    public AlibcShowParams buildShowParams() {
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(openType);
        alibcShowParams.setClientType(clientType);
        alibcShowParams.setBackUrl(backUrl);
        alibcShowParams.setNativeOpenFailedMode(alibcFailModeType);
        return alibcShowParams;
    }

    public AlibcTaokeParams buildAlibcTaokeParams() {
        // The three constructor arguments are overwritten by the setters below; each null field
        // becomes "" through Utils.checkNullToEmptyAndToStr.
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
        alibcTaokeParams.setPid(Utils.checkNullToEmptyAndToStr(this.pid));
        alibcTaokeParams.setUnionId(Utils.checkNullToEmptyAndToStr(this.unionId));
        alibcTaokeParams.setSubPid(Utils.checkNullToEmptyAndToStr(this.subPid));
        alibcTaokeParams.setAdzoneid(Utils.checkNullToEmptyAndToStr(this.adzoneId));
        // Passes the builder's own map, or an empty map when no setter created one.
        alibcTaokeParams.setExtraParams(this.extraParams == null ? new HashMap<>() : this.extraParams);
        return alibcTaokeParams;
    }

    private boolean isParamsOk() {
        return true;
    }


}
