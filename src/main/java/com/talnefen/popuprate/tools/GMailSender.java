/*
 * Sends one plain-text message over authenticated SMTP with JavaMail. The server settings are
 * static and shared by every instance, so setServer changes the host, port and SSL flag for all
 * later sendMail calls, including calls on senders that already exist. Credentials belong to each
 * instance. Each sendMail builds a new session and blocks in Transport.send until the server
 * answers, so it belongs off the main thread, where Android refuses network calls.
 */
package com.talnefen.popuprate.tools;

import android.util.Log;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain-text mail over SMTP as the given user. The server is Gmail's (SSL on port 465)
 * unless setServer has pointed it elsewhere.
 */
public class GMailSender {
    private static String sHost = "smtp.gmail.com";
    private static int sPort = 465;
    private static boolean sSsl = true;

    private final String user;
    private final String password;

    public GMailSender(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /**
     * Takes effect on the next sendMail, because each call reads these fields when it builds its
     * properties.
     */
    public static void setServer(String host, int port, boolean ssl) {
        sHost = host;
        sPort = port;
        sSsl = ssl;
    }

    /**
     * Returns whether the server took the mail; recipients is a comma-separated list.
     */
    public boolean sendMail(String subject, String body, String sender, String recipients) {
        Properties props = new Properties();
        props.put("mail.smtp.host", sHost);
        props.put("mail.smtp.port", String.valueOf(sPort));
        // With auth set to true, the session asks the Authenticator below for this instance's user
        // and password.
        props.put("mail.smtp.auth", "true");
        // Passed as text because JavaMail reads property values as strings; the port is passed the
        // same way.
        props.put("mail.smtp.ssl.enable", String.valueOf(sSsl));
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });
        try {
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(sender));
            // parse splits the comma-separated list and throws AddressException, a
            // MessagingException, on a malformed address. A bad recipient therefore returns false
            // instead of throwing.
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
            // UTF-8 lets a non-ASCII subject and body, such as Cyrillic text, be encoded
            // correctly.
            message.setSubject(subject, "UTF-8");
            message.setText(body, "UTF-8");
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            Log.e("GMailSender", "Failed to send mail", e);
            return false;
        }
    }
}
