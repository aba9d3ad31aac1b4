// The account SDK's LiveData that starts with a value.
package com.renvozo.library.account.util;

import androidx.lifecycle.MutableLiveData;

public class LiveValue<T> extends MutableLiveData<T> {
    public LiveValue(T value) {
        super(value);
    }
}
