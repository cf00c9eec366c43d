/*
 * Makes the two earlier TextWatcher callbacks no-ops, so a subclass implements only
 * afterTextChanged, which stays abstract.
 */
package com.search.location.utils;

import android.text.TextWatcher;

/**
 * 类描述：只需重写 afterTextChanged 的 TextWatcher
 */
public abstract class TextChangeListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 调用方只关心 afterTextChanged
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 调用方只关心 afterTextChanged
    }
}
