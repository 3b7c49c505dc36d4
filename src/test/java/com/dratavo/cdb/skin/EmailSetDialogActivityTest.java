/*
 * Checks the e-mail queue screen against an in-process GreenMail SMTP server on the local host.
 * Setup makes the data folders and a default config row, starts the server with one mailbox login,
 * and reports an active Wi-Fi connection so the device appears online. One test queues a result
 * from the result screen, sends it, and checks the recipient, the attachment and the removal of
 * the image folder. The others check that deleted mails are never sent and that a send without
 * SMTP settings returns the user with RESULT_OK and keeps the queue.
 */
package com.dratavo.cdb.skin;

import static com.dratavo.cdb.skin.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.dratavo.cdb.skin.diagnosis.ResultActivity;
import com.dratavo.cdb.skin.email.EmailDataSet;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.RegisterCKBClient2DataSet;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class EmailSetDialogActivityTest {

	private Application app;
	private GreenMail greenMail;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// the folders the app's start makes
		new File(DbSkinAdapter.DATABASE_NAME).getParentFile().mkdirs();
		new File(Constants.CLEINT_DATA_PATH).mkdirs();
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		db.addConfig(new ConfigDataSet());
		db.close();

		// setSmtp reads the port back from the running server, so the server must be started
		// before that call.
		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		// This login matches the user name and password that setSmtp writes into the config.
		greenMail.setUser("shop@example.com", "shop@example.com", "secret");

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		greenMail.stop();
	}

	/**
	 * Writes the sender, the host, the running server's port, the login and security level 0 into
	 * the stored config; the refusal test skips this call, so its config keeps the values of a new
	 * ConfigDataSet.
	 */
	private void setSmtp(String host) {
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		ConfigDataSet config = db.getConfig();
		config.setEmail_sender("Shop");
		config.setEmail_smtp(host);
		config.setEmail_port(String.valueOf(greenMail.getSmtp().getPort()));
		config.setEmail_user_name("shop@example.com");
		config.setEmail_user_password("secret");
		config.setEmail_security(0);
		db.updateConfig(config);
		db.close();
	}

	private ArrayList<EmailDataSet> queue() {
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		ArrayList<EmailDataSet> list = db.getAllEmailList();
		db.close();
		return list;
	}

	@Test
	public void queuedResultIsSentWithItsImagesAndLeavesTheQueue() throws Exception {
		setSmtp("localhost");
		PreferenceHandler.setIntPreferences(app, "PREF_DIAGNOSIS_VALUE_PORES", 60);
		// customer A was saved last, customer B is picked from the list and diagnosed
		PreferenceHandler.setStrPreferences(app, "PREF_CLIENT_EMAIL", "a@example.com");
		// Each customer added overwrites the sequence preference, so the second becomes the
		// current customer while PREF_CLIENT_EMAIL still names the first; the recipient check
		// below proves that the mail goes to the current customer.
		for (String email : new String[] {"a@example.com", "client@example.com"}) {
			RegisterCKBClient2DataSet client = StartTest.client(email, email);
			client.setClient2Email(email);
			PreferenceHandler.setIntPreferences(app, "PREF_CLIENT_SEQUENCE", StartTest.addClient(client));
		}

		// the result screen puts the result into the queue
		ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
		// Runs the result screen's posted work before the e-mail button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		result.findViewById(R.id.btn_email).performClick();
		assertEquals(1, queue().size());
		// Each queued mail has a folder under EMAILPATH that holds its images; the path is kept so
		// the test can check that the folder is gone after sending.
		final String folder = Constants.EMAILPATH + queue().get(0).getEmailPath();
		assertTrue(new File(folder, "capture_0.jpg").exists());

		final EmailSetDialogActivity activity = Robolectric.buildActivity(EmailSetDialogActivity.class).setup().get();
		// Checks every queued entry, because send and delete act on the checked entries.
		activity.findViewById(R.id.chk_all_check).performClick();
		activity.findViewById(R.id.btn_send).performClick();
		// The send runs off the main thread, so the test polls with a limit of 20 until the
		// confirmation dialog shows an accept button labelled with the send text.
		waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_dialog_accept) != null
					&& activity.getString(R.string.btnsend).contentEquals(((android.widget.Button) dialog.findViewById(R.id.btn_dialog_accept)).getText());
		}, 20);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_accept).performClick();
		// Waits for both results of a finished send: one message at the server and an empty queue
		// table.
		waitFor(() -> greenMail.getReceivedMessages().length == 1 && queue().isEmpty(), 20);

		MimeMessage message = greenMail.getReceivedMessages()[0];
		assertEquals("client@example.com", message.getAllRecipients()[0].toString());
		Multipart multipart = (Multipart) message.getContent();
		// The first body part is the capture image taken from the queued folder.
		assertEquals("capture_0.jpg", multipart.getBodyPart(0).getFileName());
		// The mail's image folder is deleted once the mail is sent.
		assertFalse(new File(folder).exists());
	}

	/**
	 * Queues one mail directly in the database, with a folder name that has no files behind it.
	 */
	private void addQueuedMail() {
		DbSkinAdapter db = DbSkinAdapter.getInstance(app).open();
		EmailDataSet email = new EmailDataSet();
		email.setEmailReceiver("client@example.com");
		email.setEmailPath("20240101_000000_000");
		email.setEmailDate("20240101000000");
		db.addEmail(email);
		db.close();
	}

	@Test
	public void deletedMailsAreNotSent() {
		setSmtp("localhost");
		addQueuedMail();
		EmailSetDialogActivity activity = Robolectric.buildActivity(EmailSetDialogActivity.class).setup().get();
		activity.findViewById(R.id.chk_all_check).performClick();
		activity.findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_accept).performClick();
		// The delete takes effect when the dialog is accepted, before any send is tried.
		assertTrue(queue().isEmpty());

		activity.findViewById(R.id.btn_send).performClick();
		// A send with nothing queued shows the no-mail notice instead of sending.
		assertEquals(activity.getString(R.string.you_have_no),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_contents)).getText().toString());
	}

	@Test
	public void missingSmtpSettingsRefuseTheSend() throws Exception {
		// setSmtp is not called here, so the config has no SMTP settings.
		addQueuedMail();

		EmailSetDialogActivity activity = Robolectric.buildActivity(EmailSetDialogActivity.class).setup().get();
		activity.findViewById(R.id.chk_all_check).performClick();
		activity.findViewById(R.id.btn_send).performClick();
		// the notice sends the user back with RESULT_OK, which MainActivity turns into the e-mail settings
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_accept).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The queued mail stays in place, and nothing reaches the server.
		assertEquals(1, queue().size());
		assertEquals(0, greenMail.getReceivedMessages().length);
	}
}
