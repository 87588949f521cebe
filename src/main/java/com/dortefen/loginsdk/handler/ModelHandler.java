/*
 * Base type for handlers, each acting on one BaseModel subtype; handle may throw any exception.
 */
package com.dortefen.loginsdk.handler;

import com.dortefen.loginsdk.model.BaseModel;

public abstract class ModelHandler<T extends BaseModel> {

    public abstract void handle(T model) throws Exception;


}
