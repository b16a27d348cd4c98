// Stand-in for the uni-app (weex) runtime's engine: only the module base class that plug-ins extend.
package com.taobao.weex;

public class WXSDKEngine {

    public abstract static class DestroyableModule {
        public WXSDKInstance mWXSDKInstance;

        public void onActivityCreate() {
        }

        public abstract void destroy();
    }
}
