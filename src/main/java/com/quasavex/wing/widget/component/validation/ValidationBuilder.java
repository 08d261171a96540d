/*
 * Two rule lists drive validation of a bound EditText. The rules list runs only when the returned
 * Validation's isValid is called and stops at the first failure. The watchRules list runs after
 * every text change and reports each failure. Failures go to the single listener, and nothing is
 * reported when it is null. The anonymous Validation and watcher read the builder's fields at
 * check time, so rules added after bind still apply, and one builder bound to several fields
 * shares its lists and listener.
 */
package com.quasavex.wing.widget.component.validation;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.quasavex.wing.widget.component.validation.rule.Rule;

import java.util.ArrayList;

/**
 *
 * Builder pattern way to validate {@link android.widget.EditText}.
 *
 */
public final class ValidationBuilder {

    /**
     * Null until the first addRule; while it is null, isValid always returns true.
     */
    private ArrayList<Rule> rules;
    private ArrayList<Rule> watchRules;

    private ValidationListener listener;

    public ValidationBuilder() {}

    public <T extends EditText> Validation bind(T component) {

        final T c = component;

        final Validation mValidation = new Validation() {
            @Override
            public boolean isValid() {
                if(rules != null) {
                    for (Rule rule : rules) {
                        if(!rule.isValid(c.getText())) {
                            // Some rules return a null message, so listeners can receive null
                            // here.
                            notifyFailure(rule.getErrorMessage(c.getText()), c);
                            return false;
                        }
                    }
                }
                return true;
            }
        };


        component.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike isValid this keeps going, so several failing watch rules each notify once
                // per change.
                if(watchRules != null) {
                    for (Rule rule : watchRules) {
                        if(!rule.isValid(c.getText())) {
                            notifyFailure(rule.getErrorMessage(c.getText()), c);
                        }
                    }
                }
            }
        });

        return mValidation;
    }


    public ValidationBuilder setListener(ValidationListener listener) {
        this.listener = listener;
        return this;
    }


    public ValidationBuilder addRule(Rule rule) {
        if(rules == null) {
            rules = new ArrayList<>();
        }
        rules.add(rule);
        return this;
    }

    public ValidationBuilder addWatchRule(Rule rule) {
        if(watchRules == null) {
            watchRules = new ArrayList<>();
        }
        watchRules.add(rule);
        return this;
    }


    private void notifyFailure(String message, EditText editText) {
        if(listener != null) {
            listener.onValidationFailed(message, editText);
        }
    }

}
