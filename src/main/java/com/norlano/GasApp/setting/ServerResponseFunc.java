package com.norlano.GasApp.setting;

import com.norlano.GasApp.bean.BaseModel;

import rx.functions.Func1;

/**
 * Unwraps the response envelope: returns {@code data} when the code is 200, otherwise throws a
 * {@link ServerException} with the server's code and message.
 */
public class ServerResponseFunc<T> implements Func1<BaseModel<T>, T> {
    public static final int SUCCESS_CODE = 200;

    @Override
    public T call(BaseModel<T> model) {
        if (model == null) {
            throw new ServerException(-1, "服务器返回数据异常");
        }
        if (model.getCode() != SUCCESS_CODE) {
            throw new ServerException(model.getCode(), model.getMessage());
        }
        return model.getData();
    }
}
