// Stand-in for the maker's HTTP library (not served by any registry): the answer callback; the
// type argument picks the result: String gets the body text, another type the body parsed as JSON.
package com.appbox.retrofithttp.callback;

import com.appbox.retrofithttp.exception.ApiException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class SimpleCallBack<T> {

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);

    /** The T of the subclass, or null when it is not given. */
    public Type getType() {
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return null;
    }
}
