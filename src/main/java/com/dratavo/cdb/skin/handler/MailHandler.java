/*
 * Sends plain text mail over SMTP through JavaMail and acts as its own authenticator. getSession
 * stores the credentials and builds a Session that calls back getPasswordAuthentication when
 * Transport connects. sendMail then builds and sends one message on that session. The credentials
 * are instance state, so a later getSession call changes what earlier sessions built on this
 * object log in with.
 */
package com.dratavo.cdb.skin.handler;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain text mails over SMTP with the e-mail settings. The session is built the same way as
 * the one EmailSetDialogActivity sends the queued results with: security 0 is STARTTLS, 1 and 2
 * add the SSL socket factory on the given port, and both timeouts are 10 seconds.
 */
public class MailHandler extends Authenticator {

	private String user;
	private String password;

	public MailHandler(String user, String password) {
		this.user = user;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}

	public Session getSession(String user, String password, String host, String port, int security) {
		this.user = user;
		this.password = password;

		Properties props = new Properties();
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.smtp.host", host);
		// With quitwait set to false, the send returns without waiting for the server's reply to
		// QUIT.
		props.setProperty("mail.smtp.quitwait", "false");
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.port", port);
		props.put("mail.smtp.starttls.enable", "true");

		// Any other security value, such as 3 or -1, gets no socket factory and so behaves like 0.
		if(security == 1 || security == 2) {
			props.put("mail.smtp.socketFactory.port", port);
			props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			props.put("mail.smtp.socketFactory.fallback", "false");
		}

		props.put("mail.smtp.timeout", "10000");
		props.put("mail.smtp.connectiontimeout", "10000");

		return Session.getInstance(props, this);
	}

	/**
	 * recipients is one address or several separated by commas.
	 */
	public synchronized void sendMail(String subject, String body, String sender, String recipients, Session session) throws Exception {
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(sender));
		// InternetAddress.parse splits a comma list, so "a@x,b@y" gives two TO recipients. A
		// malformed address throws before anything is sent.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		message.setSubject(subject);
		message.setSentDate(new Date());
		message.setText(body, "UTF-8");
		// Transport.send connects with the session's host, port and this authenticator, sends the
		// message and closes. Any failure reaches the caller as the thrown exception.
		Transport.send(message);
	}
}
