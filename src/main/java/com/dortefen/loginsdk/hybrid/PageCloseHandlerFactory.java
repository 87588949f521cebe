/*
 * Registers the pageClose action; the annotated factory method returns a new CloseActivityHandler
 * on each call.
 */
package com.dortefen.loginsdk.hybrid;

import com.dortefen.loginsdk.bridge.HybridAction;
import com.dortefen.loginsdk.bridge.HybridRouter;

/**
 * 创建页面关闭处理器的工厂方法
 */
public class PageCloseHandlerFactory {

    @HybridAction(actionName = "pageClose")
    public static HybridRouter.ActionHandler createPageCloseHandler() {
        return new CloseActivityHandler();
    }
}
