/*
 * Callback that receives either a parsed response value or the failed call and its error.
 */
package com.app.bfb.data.api;

import retrofit2.Call;

public interface IHttpResponseListener<T> {

    void onSuccess(T t);

    void onFailed(Call<T> call, Throwable t);
}
