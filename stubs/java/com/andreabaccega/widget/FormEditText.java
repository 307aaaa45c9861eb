// Working replacement for android-form-edittext's FormEditText: an EditText whose testValidity()
// runs its validators in order and shows the first failing one's message with setError().
// The lead's resources can't be extended here with a declare-styleable, so the layout attributes
// are read by name (app namespace, e.g. app:testType="email"; each must be declared as an <attr>
// in the app's resources for aapt to accept it):
//   testType        nocheck (default), nonEmpty, email, numeric, alpha, alphaNumeric, phone,
//                   webUrl, personName, personFullName
//   emptyAllowed    true or false (default false: an empty field fails with emptyErrorString)
//   testErrorString the message when testType fails (a string or @string reference)
//   emptyErrorString the message when an empty field isn't allowed
package com.andreabaccega.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FormEditText extends EditText {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private final List<Validator> validators = new ArrayList<>();
    private boolean emptyAllowed;
    private String emptyErrorString = "This field cannot be empty";

    public FormEditText(Context context) {
        super(context);
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public FormEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public void addValidator(Validator validator) {
        validators.add(validator);
    }

    /** True when the text passes; else shows the first failing message as the error. */
    public boolean testValidity() {
        if (TextUtils.isEmpty(getText())) {
            if (emptyAllowed) {
                setError(null);
                return true;
            }
            setError(emptyErrorString);
            return false;
        }
        for (Validator validator : validators) {
            if (!validator.isValid(this)) {
                setError(validator.getErrorMessage());
                return false;
            }
        }
        setError(null);
        return true;
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        emptyAllowed = Boolean.parseBoolean(attribute(attrs, "emptyAllowed"));
        String emptyError = attribute(attrs, "emptyErrorString");
        if (emptyError != null) {
            emptyErrorString = emptyError;
        }
        String testType = attribute(attrs, "testType");
        String testError = attribute(attrs, "testErrorString");
        Pattern pattern = patternFor(testType == null ? "nocheck" : testType);
        if (pattern != null) {
            addValidator(new PatternValidator(testError != null ? testError : "Invalid value", pattern));
        }
    }

    private static Pattern patternFor(String testType) {
        switch (testType) {
            case "email":
                return Patterns.EMAIL_ADDRESS;
            case "numeric":
                return Pattern.compile("\\d+");
            case "alpha":
                return Pattern.compile("[\\p{L} ]+");
            case "alphaNumeric":
                return Pattern.compile("[\\p{L}\\d ]+");
            case "phone":
                return Patterns.PHONE;
            case "webUrl":
                return Patterns.WEB_URL;
            case "personName":
                return Pattern.compile("[\\p{L}\\-']+");
            case "personFullName":
                return Pattern.compile("[\\p{L}\\-'. ]+");
            default:
                return null;
        }
    }

    /** The attribute's value by name in the app namespace (or any namespace); @string refs resolved. */
    private String attribute(AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!name.equals(attrs.getAttributeName(i))) {
                continue;
            }
            int resId = attrs.getAttributeResourceValue(i, 0);
            if (resId != 0) {
                return getResources().getString(resId);
            }
            return attrs.getAttributeValue(i);
        }
        return attrs.getAttributeValue(APP_NS, name);
    }

    private static final class PatternValidator extends Validator {
        private final Pattern pattern;

        PatternValidator(String errorMessage, Pattern pattern) {
            super(errorMessage);
            this.pattern = pattern;
        }

        @Override
        public boolean isValid(EditText et) {
            return pattern.matcher(et.getText()).matches();
        }
    }
}
