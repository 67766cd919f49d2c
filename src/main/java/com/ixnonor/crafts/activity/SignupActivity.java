/*
 * Collects a signup form, checks that the email and user name are filled in, and posts a few of
 * its values to a remote endpoint through FeedClient. onCreate binds the eight text fields and the
 * button, and a tap runs submitSignup, which calls validateInputs first and only then builds the
 * request. The button is disabled while the request is pending and re-enabled in the callback,
 * which also closes the screen. Only the action, email, user name, newsletter flag and package
 * name go into the request body.
 */
package com.ixnonor.crafts.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import callback.ResponseCallback;

import client.FeedClient;

import com.google.gson.JsonObject;

import focus.pomodoro.timer.technique.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignupActivity extends AppCompatActivity {
    /**
     * Bound once in onCreate; submitSignup and validateInputs read them on every tap, so neither
     * may run before onCreate has finished.
     */
    EditText userNameInput, firstNameInput, lastNameInput, addressInput, emailInput, mobileInput, passwordInput, reEnterPasswordInput;
    Button signupButton;
    TextView loginLink;
    /**
     * Set by submitSignup from the trimmed inputs; for example "Ann" and "Lee" give a fullName of
     * "Ann Lee".
     */
    String fullName, userNameValue;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate, so the screen is portrait from its
        // first frame.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        userNameInput = findViewById(R.id.user_name);
        firstNameInput = findViewById(R.id.input_name);
        lastNameInput = findViewById(R.id.input_second_name);
        addressInput = findViewById(R.id.input_address);
        emailInput = findViewById(R.id.input_email);
        mobileInput = findViewById(R.id.input_mobile);
        passwordInput = findViewById(R.id.input_password);
        reEnterPasswordInput = findViewById(R.id.input_reEnterPassword);
        signupButton = findViewById(R.id.btn_signup);
        loginLink = findViewById(R.id.link_login);

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSignup();
            }
        });

    }

    /**
     * Called after validation fails; re-enabling the button lets the user fix the marked fields
     * and tap again.
     */
    public void showLoginError() {
        Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();
        signupButton.setEnabled(true);
    }

    public void submitSignup() {

        // Validation runs before the button is disabled, so a failed check never leaves the button
        // switched off.
        if (!validateInputs()) {
            showLoginError();
            return;
        }

        // Blocks a second submit while the request is pending; only the response callback turns
        // the button back on.
        signupButton.setEnabled(false);

        final String firstName = firstNameInput.getText().toString().trim();
        final String lastName = lastNameInput.getText().toString().trim();
        final String userName = userNameInput.getText().toString().trim();
        final String address = addressInput.getText().toString().trim();
        final String email = emailInput.getText().toString().trim();
        final String mobile = mobileInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        final String reEnterPassword = reEnterPasswordInput.getText().toString().trim();
        userNameValue = userName;
        fullName = firstName + " " + lastName;

        // Each field maps to a one-element list, the shape that setBodyParameters is given.
        Map<String, List<String>> args = new HashMap<>();

        List<String> arg;
        arg = new ArrayList<>();
        arg.add("signup");
        args.put("action", arg);
        arg = new ArrayList<>();
        arg.add(email);
        args.put("email", arg);
        arg = new ArrayList<>();
        arg.add(userName);
        // The user name is sent under the key categoryRequest.
        args.put("categoryRequest", arg);

        // The checkbox is looked up at submit time; checked sends "1" and unchecked sends "0".
        if (((CheckBox) findViewById(R.id.checkbox_verify)).isChecked()) {
            arg = new ArrayList<>();
            arg.add("1");
            args.put("newsletter", arg);
        } else {
            arg = new ArrayList<>();
            arg.add("0");
            args.put("newsletter", arg);
        }
        arg = new ArrayList<>();
        // The package name tells the endpoint which app sent the signup.
        arg.add(getPackageName());
        args.put("appname", arg);

        // Post the signup form; the screen closes whatever the result
        FeedClient.with(getApplicationContext()).load("POST", "https://signup.example/otherapps/videoFeeds/makeup_json.php").setHeader("bolton", getString(R.string.colour)).setBodyParameters(args).asJson().setCallback(new ResponseCallback<JsonObject>() {
            // Both the error e and the result are ignored, so success and failure end the same
            // way.
            @Override
            public void onResponse(Exception e, JsonObject result) {
                try {
                    // Each step has its own try, so an exception while re-enabling the button does
                    // not stop finish().
                    signupButton.setEnabled(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

    }

    /**
     * Sets or clears each field's error marker, so an earlier error disappears once the field is
     * corrected; returns false if either check fails.
     */
    public boolean validateInputs() {
        boolean valid = true;

        // Only the user name is trimmed, so "   " counts as empty here, while an email made of
        // spaces fails the pattern match instead.
        String shopName = userNameInput.getText().toString().trim();
        String userFirstName = firstNameInput.getText().toString();
        String userSecondName = lastNameInput.getText().toString();
        String userAddress = addressInput.getText().toString();
        String email = emailInput.getText().toString();
        String mobile = mobileInput.getText().toString();
        String password = passwordInput.getText().toString();
        String reEnterPassword = reEnterPasswordInput.getText().toString();

        if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError("enter a valid email address");
            valid = false;
        } else {
            emailInput.setError(null);
        }

        // An empty user name fails even when the email is valid.
        if (shopName.isEmpty()) {
            userNameInput.setError("Cannot be empty");
            valid = false;
        } else {
            userNameInput.setError(null);
        }

        return valid;
    }


}
