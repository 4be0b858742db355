package com.obtafen.fastui.webView;

/**
 * 用于回调WebView的事件，初始化时需要重写该类处理对于的方法
 */
public abstract class WebViewCallback {

    /**
     * 开始加载网页
     */
    public void onStart() {
    }

    /**
     * 网页加载完成
     */
    public void onPageFinished() {
    }

    /**
     * 网页加载状态
     *
     * @param curProgress 当前进度
     */
    public void onProgress(int curProgress) {
    }

    /**
     * 网页加载错误
     *
     * @param errorCode   错误码
     * @param description 错误信息
     * @param failingUrl  出错的网址
     */
    public void onError(int errorCode, String description, String failingUrl) {

    }


}
