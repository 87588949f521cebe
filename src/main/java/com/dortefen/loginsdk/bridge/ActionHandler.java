package com.dortefen.loginsdk.bridge;

/**
 * A handler of one web page action, as HybridRouter dispatches them.
 */
public interface ActionHandler<V> extends HybridRouter.ActionHandler<V> {
}
