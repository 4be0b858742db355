/*
 * Sends a plain-text mail over SMTP with javax.mail. The SMTP host is smtp.<the sender's mail
 * domain> on port 465 over SSL, logged in with the sender's address and the mailbox's client
 * authorisation code.
 */
package com.dalroRix;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SendHelper {

  /**
   * Blocks until the server accepts or refuses the mail, so call it off the main thread.
   */
  public static void sendEmail(String subject, String body, String from, String authCode, String to)
      throws MessagingException {
    Properties props = new Properties();
    props.put("mail.transport.protocol", "smtp");
    props.put("mail.smtp.host", "smtp." + from.substring(from.indexOf('@') + 1));
    props.put("mail.smtp.port", "465");
    props.put("mail.smtp.auth", "true");
    props.put("mail.smtp.ssl.enable", "true");
    props.put("mail.smtp.ssl.checkserveridentity", "true");
    Session session = Session.getInstance(props);
    MimeMessage message = new MimeMessage(session);
    message.setFrom(new InternetAddress(from));
    message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
    message.setSubject(subject, "UTF-8");
    message.setText(body, "UTF-8");
    Transport.send(message, from, authCode);
  }
}
