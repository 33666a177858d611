package cn.draratra.buyer.util.validation;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a button enabled only while every added field passes its rule. build() watches the
 * fields and sets the button's state at once.
 */
public class EditTextValidator implements TextWatcher {

    private final Context context;
    private final List<ValidationModel> models = new ArrayList<ValidationModel>();
    private View button;

    public EditTextValidator(Context context) {
        this.context = context;
    }

    public EditTextValidator setButton(View button) {
        this.button = button;
        return this;
    }

    public EditTextValidator add(ValidationModel model) {
        models.add(model);
        return this;
    }

    public EditTextValidator build() {
        for (ValidationModel model : models) {
            if (model.getEditText() != null) {
                model.getEditText().addTextChangedListener(this);
            }
        }
        updateButton();
        return this;
    }

    /**
     * True when every field's text passes its rule; a model without a field or rule fails.
     */
    private boolean validate() {
        for (ValidationModel model : models) {
            if (model.getEditText() == null || model.getExecutor() == null
                    || !model.getExecutor().validate(context, model.getEditText().getText().toString())) {
                return false;
            }
        }
        return true;
    }

    private void updateButton() {
        if (button != null) {
            button.setEnabled(validate());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateButton();
    }
}
