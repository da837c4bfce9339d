package com.welrivel.nana.util;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Mail authentication key message that has user name and password.
 */
public class MailAuthenticator extends Authenticator {
  /**
   * Constructor
   * @param pUser String user.
   * @param pPassword String password.
   */
  protected MailAuthenticator(String pUser, String pPassword) {
    // The credentials are kept exactly as given and handed to the mail session whenever it asks
    // for authentication.
    this.user = pUser;
    this.password = pPassword;
  }

  /**
   * User name for login.
   */
  protected String user = null;

  /**
   * Password for login.
   */
  protected String password = null;

  /**
   * Return the <code>PasswordAuthentication</code> object.
   * @return <code>PasswordAuthentication</code>.
   */
  protected PasswordAuthentication getPasswordAuthentication() {
    // A new object is built on each call from the current field values.
    return new PasswordAuthentication(this.user, this.password);
  }
}
