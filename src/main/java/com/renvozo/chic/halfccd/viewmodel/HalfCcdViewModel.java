/*
 * Holds a LiveData counter starting at 0 that increment raises by one and reset sets back to 0,
 * with checks for whether it stands at one or two, plus a result LiveData with no initial value.
 */
package com.renvozo.chic.halfccd.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.renvozo.chic.lifecycle.BaseViewModel;

public final class HalfCcdViewModel extends BaseViewModel {

    /**
     * Written with setValue, so increment and reset belong on the main thread.
     */
    private final MutableLiveData<Integer> counter = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> result = new MutableLiveData<>();


    public final MutableLiveData<Integer> getResult() {
        return result;
    }

    public final MutableLiveData<Integer> getCounter() {
        return counter;
    }

    public final boolean isCountTwo() {
        Integer value = counter.getValue();
        return value != null && value == 2;
    }

    public final boolean isCountOne() {
        Integer value = counter.getValue();
        return value != null && value == 1;
    }

    public final void increment() {
        MutableLiveData<Integer> s = this.counter;
        Integer value = s.getValue();
        // A null value counts as 0, so the next value is 1.
        s.setValue((value == null ? 0 : value) + 1);
    }

    public final void reset() {
        this.counter.setValue(0);
    }
}
