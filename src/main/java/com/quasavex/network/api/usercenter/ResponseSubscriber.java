package com.quasavex.network.api.usercenter;

import com.quasavex.network.api.usercenter.response.BaseEntity;

import rx.Subscriber;

/**
 * Splits a user-centre reply into success, with its data, and failure: an error reply becomes an
 * ApiException with its result code.
 */
public abstract class ResponseSubscriber<T> extends Subscriber<BaseEntity<T>> {

    public abstract void onSuccess(T data);

    public abstract void onFailure(Exception e);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(BaseEntity<T> entity) {
        if (entity.isOk()) {
            onSuccess(entity.getData());
        } else {
            onFailure(new ApiException(entity.getRet_code()));
        }
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e instanceof Exception ? (Exception) e : new ApiException(e));
    }
}
