// Stand-in for the uni-app runtime's callback that carries a module's reply back to JS.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
