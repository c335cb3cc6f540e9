/*
 * Checks text typed into Android form fields and reports each failure through the error slot of a
 * Material TextInputLayout. Each check reads the field's text and trims surrounding whitespace. On
 * failure it shows the caller's message on the layout, hides the soft keyboard for that view and
 * returns false. On success it turns the layout's error display off and returns true. The checks
 * are independent, so a caller that joins them with && shows only the first failing message.
 */
package com.renlenia.dscmanagement.helpers;

import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class InputValidation {

    /**
     * Kept for the object's lifetime and read only by hideKeyboardFrom to reach the input method
     * service.
     */
    private Context context;

    public InputValidation(Context context) {
        this.context = context;
    }

    /**
     * method to check InputEditText filled .
     */
    public boolean isInputEditTextFilled(TextInputEditText textInputEditText, TextInputLayout textInputLayout, String message) {
        // Trimming means a field holding only spaces counts as empty, e.g. "   " becomes "" and
        // fails.
        String value = textInputEditText.getText().toString().trim();


        if (value.isEmpty()) {
            textInputLayout.setError(message);
            hideKeyboardFrom(textInputEditText);
            return false;
        } else {
            // Turning the error display off removes a message left by an earlier failed call on
            // the same layout.
            textInputLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Unlike the field checks, this takes a string, does not trim it and does not hide the
     * keyboard, so " " passes; a null value throws a NullPointerException at isEmpty.
     */
    public boolean isInputString(String value, TextInputLayout textInputLayout, String message) {
        if (value.isEmpty()) {
            textInputLayout.setError(message);
            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * method to check InputAutoCompleteTextFilled.
     */
    public boolean isInputAutoCompleteTextFilled(AutoCompleteTextView autoCompleteTextView, TextInputLayout textInputLayout, String message) {
        String value = autoCompleteTextView.getText().toString().trim();
        if (value.isEmpty()) {
            textInputLayout.setError(message);
            hideKeyboardFrom(autoCompleteTextView);
            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Applies the same trim-and-empty rule to any TextView, including ones that are not editable.
     */
    public boolean isInputTextFilled(TextView textView, TextInputLayout textInputLayout, String message) {
        String value = textView.getText().toString().trim();
        if (value.isEmpty()) {
            textInputLayout.setError(message);
            hideKeyboardFrom(textView);
            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * method to check InputEditTextEmail.
     */
    public boolean isInputEditTextEmail(TextInputEditText inputEditTextEmail, TextInputLayout textInputLayout, String message) {
        String value = inputEditTextEmail.getText().toString().trim();

        // matches() needs the whole trimmed string to fit Patterns.EMAIL_ADDRESS, so an address
        // with other text before or after it fails.
        if (value.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            textInputLayout.setError(message);
            hideKeyboardFrom(inputEditTextEmail);
            return false;

        } else {
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * method to check whether  two InputEditTexts Match.
     */
    public boolean isInputEditTextMatches(TextInputEditText inputEditTextOne, TextInputEditText inputEditTextTwo, TextInputLayout textInputLayout, String message) {
        String valueOne = inputEditTextOne.getText().toString().trim();
        String valueTwo = inputEditTextTwo.getText().toString().trim();

        // Both values are trimmed first, so "abc " equals "abc", but the comparison is
        // case-sensitive; the keyboard is hidden from the second field.
        if (!valueOne.contentEquals(valueTwo)) {
            textInputLayout.setError(message);
            hideKeyboardFrom(inputEditTextTwo);
            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    // Performs no check; always accepts the input.
    public boolean isInputStringTimeGreater(String first_time, TextInputLayout textInputLayout, String message) {
        // The parameters are ignored and the layout's current error state is left unchanged.
        return true;
    }

    /**
     * Method to hide keyboard
     */
    private void hideKeyboardFrom(View view) {
        // Both flags limit when the system honours the request, so a keyboard opened explicitly
        // may stay visible.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
