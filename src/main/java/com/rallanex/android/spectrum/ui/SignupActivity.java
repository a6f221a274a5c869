/*
 * Collects the three trimmed fields into a map and sends it through ParseFacade.editUser. On
 * success it copies the same values into the User cached in AppContext, saves that context and
 * closes. On failure it shows the error text as a toast and the screen stays open, so the user can
 * try again.
 */
package com.rallanex.android.spectrum.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rallanex.android.spectrum.models.AppContext;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.services.parseservice.ParseFacade;
import com.rallanex.android.spectrum.services.parseservice.ParseResult;
import com.rallanex.android.spectrum.services.parseservice.impl.ParseFacadeImpl;
import com.rallanex.spectrum.R;

import java.util.HashMap;

/**
 * Opened after a phone sign-up: the new user gives a first name, last name and about.
 */
public class SignupActivity extends BaseActivity {

    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText aboutEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        firstNameEditText = (EditText) findViewById(R.id.signup_first_name);
        lastNameEditText = (EditText) findViewById(R.id.signup_last_name);
        aboutEditText = (EditText) findViewById(R.id.signup_about);

        findViewById(R.id.signup_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUser();
            }
        });
    }

    private void saveUser() {
        // Declared final because the success callback reads this same map back, so the cached user
        // gets exactly the values that were sent.
        final HashMap<String, String> params = new HashMap<>();
        // Input of only whitespace becomes an empty string, and that is still sent.
        params.put("first_name", firstNameEditText.getText().toString().trim());
        params.put("last_name", lastNameEditText.getText().toString().trim());
        params.put("about", aboutEditText.getText().toString().trim());

        ParseFacade parseFacade = ParseFacadeImpl.getSharedInstance();
        parseFacade.editUser(params, new ParseFacadeImpl.CallbackCommon() {
            @Override
            public void onSuccess(ParseResult result) {
                // Requires AppContext to hold a user whose getExt() is non-null; otherwise this
                // throws NullPointerException inside the callback.
                User user = AppContext.getInstance().getUser();
                user.setFirstName(params.get("first_name"));
                user.setLastName(params.get("last_name"));
                user.getExt().setAbout(params.get("about"));
                // Saving after the in-memory update makes the stored context match what the
                // backend accepted, before finish() closes the screen.
                AppContext.getInstance().saveContext();
                finish();
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(SignupActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
