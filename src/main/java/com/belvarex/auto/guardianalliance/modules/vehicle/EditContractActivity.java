/*
 * Lets the user enter or edit a contact's name and phone number and hands the result back to the
 * calling screen. onCreate fills both fields from a ContractInfo passed under ACTION_DATA_KEY, if
 * there is one. The OK button and the keyboard's done action on the phone field both lead to
 * attemptSave. attemptSave builds a fresh ContractInfo through toModel, checks that neither field
 * is empty, and only then sets RESULT_OK with that object under the same key and finishes.
 */
package com.belvarex.auto.guardianalliance.modules.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.models.device.ContractInfo;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;

public class EditContractActivity extends BaseActivity {
    /**
     * The same key carries the incoming contact and the returned one, so callers read the result
     * with this constant.
     */
    public static final String ACTION_DATA_KEY = "data";

    @BindView(R.id.contract_name)
    EditText contractNameView;

    @BindView(R.id.contract_phone)
    EditText contractPhoneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contract);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // A missing extra gives null, which leaves both fields blank for a new entry.
        ContractInfo contractInfo = (ContractInfo) intent.getSerializableExtra(ACTION_DATA_KEY);
        if (contractInfo != null) {
            contractNameView.setText(contractInfo.getName());
            contractPhoneView.setText(contractInfo.getPhoneNumber());
        }

        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSave();
            }
        });

        contractPhoneView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL also covers the Enter key, so either path saves; returning true
                // consumes the event so the keyboard takes no further action.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    attemptSave();
                    return true;
                }
                return false;
            }
        });
    }

    private void attemptSave() {
        ContractInfo contractInfo = toModel();

        // Reset errors.
        contractNameView.setError(null);
        contractPhoneView.setError(null);

        // The name is checked before the phone, and each failure returns at once, so at most one
        // field shows an error and takes focus at a time.
        if (StringUtil.isEmpty(contractInfo.getName())) {
            contractNameView.setError(getString(R.string.error_invalid_contract_name));
            contractNameView.requestFocus();
            return;
        }

        if (StringUtil.isEmpty(contractInfo.getPhoneNumber())) {
            contractPhoneView.setError(getString(R.string.error_invalid_contract_phone));
            contractPhoneView.requestFocus();
            return;
        }

        // The returned object is new, not the one received, so callers must replace their copy
        // rather than expect it to have changed.
        Intent intent = new Intent();
        intent.putExtra(ACTION_DATA_KEY, contractInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Copies the current text of both fields into a new ContractInfo without validating it;
     * attemptSave does the checks.
     */
    public ContractInfo toModel() {
        ContractInfo contractInfo = new ContractInfo();
        contractInfo.setName(contractNameView.getText().toString());
        contractInfo.setPhoneNumber(contractPhoneView.getText().toString());
        return contractInfo;
    }
}
