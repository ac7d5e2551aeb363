/*
 * Sends mail to members about their collaborative spaces, but only while the admin configuration
 * flag read by isMailOn is on, and each sending path reads that flag again before each mail.
 * Invitations and ownership changes pass the person's name and address, with a type code, to
 * ENOCSMailServices. Access changes, edits, personal spaces and all group notices build a
 * plain-text SMTP message here instead. Group notices look up the group's member logins and send
 * one mail per login. A failure to look up a person or to send is logged and never thrown to the
 * caller.
 */
package com.lanvebex.enocommon.services;

import com.lanvebex.ENOCsm.services.ENOCSConfServices;
import com.lanvebex.ENOCsm.services.ENOCSMailServices;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.posbusinessmodel.GroupProxy;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Mails sent to members about their collaborative spaces, when the "sendemail" flag of the admin
 * configuration is on. A failure to send is logged and never reaches the caller.
 */
public class ENOCSNotificationServices {
	private final static XLogger _log = XLoggerFactory.getXLogger(ENOCSNotificationServices.class);

	/**
	 * Type codes passed to ENOCSMailServices.sendEmail to choose the mail it sends:
	 * sendInvitationNotification passes 1 and sendChangeOwnershipNotification passes 2.
	 */
	private final static int MAIL_INVITATION = 1;
	private final static int MAIL_OWNERSHIP = 2;

	/**
	 * @return the dashboard link of a collaborative space of the tenant, the space name URL-encoded
	 *         when asked
	 */
	public static String getSpaceURIForNotif(String tenant, String collabspace, boolean encoded) {
		// URLEncoder uses form encoding, and the tenant is never encoded: with tenant "T1" and
		// space "My Space", encoding gives
		// "/#app:X3DCSMA_AP/content:collab-storage=T1&collabspace=My+Space".
		String name = encoded ? URLEncoder.encode(collabspace, StandardCharsets.UTF_8) : collabspace;
		return "/#app:X3DCSMA_AP/content:collab-storage=" + tenant + "&collabspace=" + name;
	}

	public static void sendInvitationNotification(Context context, String login, String collabspace, String role, String uri) {
		sendMailService(context, login, collabspace, MAIL_INVITATION);
	}

	public static void sendChangeOwnershipNotification(Context context, String login, String collabspace, String uri) {
		sendMailService(context, login, collabspace, MAIL_OWNERSHIP);
	}

	public static void sendChangeAccessNotification(Context context, String login, String collabspace, String role, String uri) {
		send(context, login, "Your access to the collaborative space " + collabspace + " is now " + role + ".", uri);
	}

	public static void sendEditCsNotification(Context context, String login, String collabspace, String uri) {
		send(context, login, "The collaborative space " + collabspace + " has been modified.", uri);
	}

	public static void sendPersonalSpaceNotification(Context context, String login, String collabspace, String uri) {
		send(context, login, "Your personal space " + collabspace + " has been created.", uri);
	}

	/**
	 * Action "invite" or "changeaccess" of a person or a group (type ENOCSCollabSpaceConstant.TYPE_GROUP).
	 */
	public static void sendMemberNotification(Context context, String type, String id, String action, String collabspace, String role, String uri) {
		// Any action other than "invite", null included, is handled as an access change, and any
		// type other than the group constant is taken as a person login.
		boolean isGroup = ENOCSCollabSpaceConstant.TYPE_GROUP.equals(type);
		if ("invite".equals(action)) {
			if (isGroup) {
				sendGroupInvitationNotification(context, id, collabspace, role, uri);
			} else {
				sendInvitationNotification(context, id, collabspace, role, uri);
			}
		} else if (isGroup) {
			sendGroupChangeAccessNotification(context, id, collabspace, role, uri);
		} else {
			sendChangeAccessNotification(context, id, collabspace, role, uri);
		}
	}

	public static void sendGroupInvitationNotification(Context context, String groupURI, String collabspace, String role, String uri) {
		// An unknown group or a failed lookup yields an empty list, so no mail is sent and nothing
		// is thrown.
		for (String login : getGroupMembers(context, groupURI)) {
			send(context, login, "Your group has been invited to the collaborative space " + collabspace + " as " + role + ".", uri);
		}
	}

	public static void sendGroupChangeAccessNotification(Context context, String groupURI, String collabspace, String role, String uri) {
		for (String login : getGroupMembers(context, groupURI)) {
			send(context, login, "The access of your group to the collaborative space " + collabspace + " is now " + role + ".", uri);
		}
	}

	private static StringList getGroupMembers(Context context, String groupURI) {
		try {
			// Selects the names of the objects reached from the group through "Group Member"
			// relationships; these names are used as the logins handed to send.
			return GroupProxy.getGroup(context, groupURI).getInfoList(context, "from[Group Member].to.name");
		} catch (MatrixException e) {
			_log.error("No members for group " + groupURI, e);
			return new StringList();
		}
	}

	private static boolean isMailOn(Context context) {
		return ENOCSConfServices.getConfigProperty(context, ENOCSCollabSpaceConstant.ADMINCONF_SENDEMAIL);
	}

	private static void sendMailService(Context context, String login, String collabspace, int type) {
		// Returns before any person lookup when mail is off.
		if (!isMailOn(context)) {
			return;
		}
		try {
			Person person = Person.getPerson(context, login);
			String email = person.getAttributeValue(context, Person.ATTRIBUTE_EMAIL_ADDRESS);
			// The display name is the first and last name joined by one space.
			String name = person.getAttributeValue(context, Person.ATTRIBUTE_FIRST_NAME) + " " + person.getAttributeValue(context, Person.ATTRIBUTE_LAST_NAME);
			new ENOCSMailServices(context).sendEmail(name, email, collabspace, null, null, type);
		} catch (Exception e) {
			_log.error("Fail to notify " + login, e);
		}
	}

	private static void send(Context context, String login, String text, String uri) {
		if (!isMailOn(context)) {
			return;
		}
		try {
			Person person = Person.getPerson(context, login);
			String email = person.getAttributeValue(context, Person.ATTRIBUTE_EMAIL_ADDRESS);
			Properties properties = new Properties();
			// SMTP host and port come from JVM system properties and default to localhost and port
			// 25; a new mail Session is built for each message.
			properties.setProperty("mail.smtp.host", System.getProperty("mail.smtp.host", "localhost"));
			properties.setProperty("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
			MimeMessage message = new MimeMessage(Session.getInstance(properties));
			message.setFrom(new InternetAddress("noreply@mailer.example"));
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
			message.setSubject("3DSpace");
			String dashboard = PropertyUtil.getEnvironmentProperty(context, "DASHBOARD_URL");
			// The body is the text, a newline, then the DASHBOARD_URL environment property
			// followed directly by uri with no separator; when the property is missing only uri
			// follows, e.g. "The collaborative space S has been modified.\n/#app:…".
			message.setText(text + "\n" + (null == dashboard ? "" : dashboard) + uri);
			Transport.send(message);
		} catch (Exception e) {
			_log.error("Fail to notify " + login, e);
		}
	}
}
