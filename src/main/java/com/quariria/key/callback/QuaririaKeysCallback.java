package com.quariria.key.callback;

import com.quariria.key.business.bean.QuaririaSecureKey;
import com.quariria.key.exception.QuaririaException;

import java.util.List;

/** onSuccess gets one page of keys and whether more pages follow. */
public interface QuaririaKeysCallback {

    void onSuccess(List<QuaririaSecureKey> keys, boolean hasMore);

    void onError(QuaririaException e);
}
