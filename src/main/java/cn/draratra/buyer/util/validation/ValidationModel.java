/*
 * Pairs one input field with the rule its text is checked against. Both are fixed at construction
 * and read by EditTextValidator through package-private getters.
 */
package cn.draratra.buyer.util.validation;

import android.widget.EditText;

/**
 * A field and the rule its text must pass.
 */
public class ValidationModel {
    private final EditText editText;
    private final ValidationExecutor executor;

    public ValidationModel(EditText editText, ValidationExecutor executor) {
        this.editText = editText;
        this.executor = executor;
    }

    EditText getEditText() {
        return editText;
    }

    ValidationExecutor getExecutor() {
        return executor;
    }
}
