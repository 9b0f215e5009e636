/*
 * Callback for a validation that passed, or for a failed input's index and layout id.
 */
package com.qualavia.interfaces;

public interface IValidationResult {
    void onValidationSuccess();

    void onValidationError(int index, int input_layout_id);
}
