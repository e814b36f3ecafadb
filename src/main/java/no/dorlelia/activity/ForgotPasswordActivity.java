/*
 * Requests a new password for the entered username and reports the outcome. The submit button
 * calls requestNewPassword, which hands a NewPasswordParser resource to GenericController;
 * newPasswordCallBack then shows either the returned error text or a confirmation, and closes the
 * screen on success.
 */
package no.dorlelia.activity;

import android.os.Bundle;
import android.widget.EditText;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.CallbackInterface;
import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.business.URLFormatter;
import no.dorlelia.business.parser.controller.GenericController;
import no.dorlelia.business.parser.parseobjects.NewPasswordParser;
import no.dorlelia.model.Resource;

public class ForgotPasswordActivity extends BaseActivity {

	EditText input;

	private CallbackInterface<Boolean> newPasswordCallBack = new CallbackInterface<Boolean>() {

		@Override
		public void didFinish(CallbackPayload<Boolean> callbackPayload) {
			// A non-empty errorCode is shown as-is and keeps the screen open. Otherwise the
			// confirmation is shown and the activity finishes. A null payload does nothing.
			if (callbackPayload != null) {
				if (callbackPayload.errorCode != null
						&& callbackPayload.errorCode.length() >= 1) {

					DorleLia.showMessageToUser(callbackPayload.errorCode,
							ForgotPasswordActivity.this);
				} else {
					DorleLia
							.showMessageToUser(
									getString(R.string.forgot_password_confirm_text),
									ForgotPasswordActivity.this);

					ForgotPasswordActivity.this.finish();
				}

			}

		}

		@Override
		public void noInternet() {
			DorleLia.showMessageToUser(
					getString(R.string.no_network_message),
					ForgotPasswordActivity.this);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password_activity);

		initializeViews();
	}

	private void initializeViews() {

		input = findViewById(R.id.forgot_password_emailField);

		findViewById(R.id.submit_button).setOnClickListener(v -> requestNewPassword());
	}

	public void requestNewPassword() {
		try {
			String emailInput = input.getText().toString().trim();

			// Input is trimmed, so text made only of whitespace counts as empty and gets the fixed
			// prompt instead of a request.
			if (emailInput.length() > 0) {

				GenericController<Boolean> genericController = new GenericController<>(newPasswordCallBack, this);
				// This request shows the controller's spinner with a sending message while it
				// runs.
				genericController.showSpinner = true;
				genericController.spinnerMessage = getString(R.string.loading_sending_new_password);

				final Resource<Boolean> passwordResource = new Resource<>(
						new NewPasswordParser(),
						URLFormatter.sendNewPassword(emailInput)
				);

				genericController.execute(this, passwordResource);
			} else {
				String requestEmail = "Vennligst skriv inn ditt brukernavn";
				DorleLia.showMessageToUser(requestEmail, this);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Recorded on every resume, not only when the screen is first created.
		FirebaseAnalyticsHandler.trackPageview(this, "Login/ForgotPassword");
	}
}
