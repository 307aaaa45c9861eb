// Stand-in for android-form-edittext's Validator: one rule a FormEditText's text must pass.
package com.andreabaccega.formedittextvalidator;

import android.widget.EditText;

public abstract class Validator {
    protected String errorMessage;

    public Validator(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public abstract boolean isValid(EditText et);
}
