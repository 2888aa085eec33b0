/*
 * Signs a user up for deals by e-mail. registerForDealsButtonClicked requires a non-blank e-mail,
 * builds the request parameters, including a session value derived from sessionSeed, and runs
 * RegisterForDealsTask against the subscription URL. handleRegistrationResult takes the activity
 * explicitly: an error shows an error dialog, and a reply is parsed as JSON, checked, and on
 * success opens RegisterForDealsSuccess.
 */
package com.pribevo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pribevo.android.data.DialogHelper;
import com.pribevo.android.data.ResponseValidator;
import com.pribevo.android.data.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterForDeals extends BaseActivity
{
    // session key, each byte XOR-chained with the ones before it (placeholder)
    private static final byte[] sessionSeed =
            {
                    'S', 'E', 'S', 'S', 'I', 'O', 'N', '_', 'K', 'E', 'Y'
            };

    /*
    handles the subscription service's reply, or the error raised while calling it
    */
    static void handleRegistrationResult(RegisterForDeals deals, String response, Exception error)
    {
        // The dialog is kept in the inherited dialog field before it is shown, so the activity
        // holds a reference to it.
        if (error != null)
        {
            deals.dialog = DialogHelper.buildErrorDialog(deals, error, R.string.registerForDealsErrorMessage, deals);
            deals.dialog.show();
        }
        else
        {
            try
            {
                // Malformed JSON shows a generic message. An ApiException from validation shows
                // the service's own message.
                ResponseValidator.checkForError(new JSONObject(response));
                // Reached only when the reply parses as JSON and checkForError throws nothing.
                deals.startActivity(new Intent(deals, RegisterForDealsSuccess.class));
            }
            catch (JSONException jsonEx)
            {
                Toast.makeText(deals, deals.getString(R.string.registerForDealsJSONErrorMessage), Toast.LENGTH_LONG).show();
            }
            catch (ApiException svcEx)
            {
                Toast.makeText(deals, svcEx.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_for_deals);
    }

    public void registerForDealsButtonClicked(View view)
    {

        EditText editText = (EditText) findViewById(R.id.editTextRegisterForDealsEMail);

        // Only the e-mail is required, and input made only of spaces counts as empty because it is
        // trimmed first.
        boolean bError = (editText.getText().toString().trim().length() == 0);

        if (bError)
        {
            Toast.makeText(RegisterForDeals.this, R.string.registerForDealsEmailIsRequired, Toast.LENGTH_LONG).show();
            editText.requestFocus();
        }

        // The other three fields may be empty; they are trimmed and added as empty strings.
        if (!bError)
        {
            EditText email = (EditText) findViewById(R.id.editTextRegisterForDealsEMail);
            EditText zipCode = (EditText) findViewById(R.id.editTextRegisterForDealsZipCode);
            EditText firstName = (EditText) findViewById(R.id.editTextRegisterForDealsFirstName);
            EditText lastName = (EditText) findViewById(R.id.editTextRegisterForDealsLastName);

            RegisterForDealsTask registration = new RegisterForDealsTask(this);
            
            registration.addParameter("operator","subscribe-email");

            StringBuilder sessionBuilder = new StringBuilder();
            sessionBuilder.append((char) sessionSeed[0]);

            byte sessionChar = sessionSeed[0];

            // Each running XOR of values below 128 also stays below 128, so sessionChar never
            // turns negative before the char cast.
            for (int i = 1; i < sessionSeed.length; i++)
                sessionBuilder.append((char)(sessionChar ^= sessionSeed[i]));

            registration.addParameter("session",sessionBuilder.toString());
            registration.addParameter("originator", "G");
            registration.addParameter("subscribe-to", "CDC");
            registration.addParameter("e-mail", email.getText().toString().trim());
            registration.addParameter("postal-code", zipCode.getText().toString().trim());
            registration.addParameter("first-name", firstName.getText().toString().trim());
            registration.addParameter("last-name", lastName.getText().toString().trim());

            // Every parameter must be added before execute, which receives the subscription URL
            // from a string resource.
            registration.execute(getString(R.string.mailSubscriptionUrl));
        }
    }
}
