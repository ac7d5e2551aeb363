/*
 * Builds and sends an HTML notification mail to one collaborative space member, either an
 * invitation or a notice that they now own the space. The constructor reads the SMTP host, the
 * company role name and the tenant once from the context. sendEmail builds a link from these plus
 * the member's role and the space title, and HTML-escapes the member name, title and link with
 * escapeHtml. It then chooses the body by mailType, wraps it in getMailTemplate and sends it
 * through JavaMail. Lookup and send failures are printed rather than thrown, so callers get no
 * signal that a mail was not sent.
 */
package com.lanvebex.ENOCsm;

import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.apps.domain.util.XSSUtil;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import matrix.db.Context;

/**
 * Class used to manage Email.
 *
 */
public class ENOCSMMailManagement {
	/**
	 * Default SMTP host, kept when MX_SMTP_HOST is unset, empty or its lookup throws.
	 */
	private String Server_Mail_Address   = "localhost";
	private String lMyCompany= "";
	private String lTenant  = "";
	/**
	 * Constructor of ENOCSMMailManagement.java class.
	 * @param context user context
	 */
	public ENOCSMMailManagement(Context context) {
		// Starts empty so that a failed lookup below falls through to the default host instead of
		// leaving null.
		String smtpHost = "";
		try {
			smtpHost = PropertyUtil.getEnvironmentProperty(context, "MX_SMTP_HOST");
		} catch (FrameworkException e) {
			e.printStackTrace();
		}

		if (null != smtpHost && !smtpHost.equals("")) {
			Server_Mail_Address = smtpHost;
		}

		// The company role name becomes the middle segment of the security context in the link, as
		// role.company.title.
		lMyCompany  = PropertyUtil.getSchemaProperty(context, "role_CompanyName");
		// The tenant is appended to the link as the tenant query parameter.
		lTenant = context.getTenant();
	}
	/**
	 * Method to send email.
	 * @param member member to send email.
	 * @param title title of space
	 * @param appURL application url of space
	 * @param mailType type mail (1: member invitation, 2: new space owner)
	 */
	public void sendEmail(ENOCSMember member, String title, String appURL, int mailType) {

		String Mail_Subject  	= "";
		String Mail_Body        = "";
		String Mail_Addresse    = "";
		String Mail_Sender		= "";

		// Fixed subject used for both mail types.
		final String MAIL_SUBJECT =  "3DEXPERIENCE \u0096 3DSpace";

		// Building URL context
		String urlContext = appURL + "common/emxSecurityContextSelection.jsp?SecurityContext="
				+ member.getRole().getRole() + "." + lMyCompany + "." + XSSUtil.encodeForURL(title)
				+ "&appName=X3DCSMA_AP&tenant=" + lTenant;
		// Only the title is URL-encoded; role, company and tenant are inserted as given. The whole
		// link is then HTML-escaped for the href, so its "&" separators become "&amp;", which mail
		// readers decode back.
		String htmlName = escapeHtml(member.getName());
		String htmlTitle = escapeHtml(title);
		String htmlUrl = escapeHtml(urlContext);
		// Send Member Invitation email
		if (mailType == 1) { // Member Invitation 
			Mail_Body = "<p>Dear <b>" + htmlName + "</b>,</p><p>You have been invited to the collaborative space " + htmlTitle + ".</p>" +
					"<p> Click <a href=\"" + htmlUrl + "\">here</a> to access this collaborative space. \n</p><p></p>";
		}

		// Send New Space owner mail
		else if (mailType == 2) { // New Space Owner mail

			Mail_Body = "<p>Dear <b>" + htmlName + "</b>,</p><p>You are now the new owner of the collaborative space " +
					htmlTitle + ".</p>" +   
					"<p> Click <a href=\"" + htmlUrl + "\">here</a> to access this collaborative space. \n</p><p></p>";
		}

		Mail_Sender		= "noreply@vendor.example";
		Mail_Subject    = MAIL_SUBJECT;
		// The recipient comes only from the member's email; an empty or malformed value makes the
		// InternetAddress constructor throw, which the catch below prints.
		Mail_Addresse   = member.getEmail();

		// These are the JVM-wide system properties, so setting the host here changes them for the
		// whole process.
		Properties props = System.getProperties();
		props.setProperty("mail.smtp.host", Server_Mail_Address);
		Session session = Session.getDefaultInstance(props);
		MimeMessage message = null;

		try {
			message = new MimeMessage(session);
			// The sender carries a display name; this InternetAddress constructor can throw an
			// encoding exception, which the catch below also handles.
			message.setFrom(new InternetAddress(Mail_Sender, "Example Vendor"));
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(Mail_Addresse));
			message.setSubject(Mail_Subject);
			// The body is sent as text/html.
			message.setContent(getMailTemplate(Mail_Body), "text/html");
			Transport.send(message);

		}    
		catch(Exception e) {
			e.printStackTrace();
		}  
	}
	/**
	 * Encode text for use in HTML content and attribute values.
	 * @param value text to encode
	 * @return encoded text
	 */
	private static String escapeHtml(String value) {
		// A null value yields an empty string, so a missing name or title leaves a blank in the
		// mail rather than the text "null".
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Escapes the five characters that are special in HTML text and quoted attributes, so
			// for example R&D <Team> becomes R&amp;D &lt;Team&gt;.
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * Email template to be used.
	 * @param pMessage message of email
	 * @return the HTML mail content wrapping the message
	 */
	private String getMailTemplate(String pMessage) {
		// Builds one HTML document: a header with inline styles, a fixed-width table layout, the
		// caller's message, then a fixed closing and disclaimer.
		StringBuilder Message = new StringBuilder();

		Message.append("\t<HTML> \t<HEAD> \t<TITLE>###HEAD_TITLE###</TITLE> \t<BASE target=\"_blank\"/> <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /> \t<STYLE type=\"text/css\"> \t\tbody { background-color:#eaeaea; margin: 0 0 0 0; _margin: 0 0 0 0; }     ");
		Message.append("\tbody,td,p {font-family: Verdana, Arial, Helvetica, sans-serif; font-size:11px; color:# 000000;}     ");
		Message.append("\ta {color:#6192D1; font-size:11px; text-decoration:none;} ");
		Message.append("\t    p.note {width:500px; background-image: url(http://www.vendor.example/fileadmin/newsletter/vendor/images/genpoint.gif);background-color: transparent; ");
		Message.append("\t\t\t\tbackground-position: top center; background-repeat: repeat-x; font-size:7px;} ");
		Message.append("\t    .bgcontent {background-color:#FFFFFF;} ");
		Message.append("\t\t.boiteblanche {background-color:#FFFFFF; padding-top:10px;} ");
		Message.append("\t</STYLE> ");
		Message.append("\t</HEAD> ");
		Message.append("\t<BODY bgColor=#eaeaea> ");
		Message.append("\t\t<CENTER> ");
		Message.append("\t\t\t<TABLE height=\"100%\" cellSpacing=0 cellPadding=0 width=600 border=0 class=\"bgcontent\"> ");
		Message.append("\t\t\t\t<TBODY>  <TR> <TD style=\"BACKGROUND-IMAGE: url(http://www.vendor.example/fileadmin/newsletter/img/css_bg_left.gif)\" width=10></TD> ");
		Message.append("\t\t\t\t<TD vAlign=top width=600 height=\"100%\"><!-- CONTENT: --><CENTER style=\"text-align:left;\"><BR> ");
		Message.append("\t\t\t\t<IMG src=\"http://iam.vendor.example/fileadmin/img/banner_mail_2012.png\" width=\"560\" height=\"61\" align=\"left\" border=\"0\" usemap=\"#bannerMap\" style=\"float :left;\"> ");
		Message.append("\t\t\t\t\t<BR><TABLE cellSpacing=0 cellPadding=0 width=529 border=0 class=\"bgcontent\"> ");
		Message.append("\t\t\t\t\t\t<TBODY><TR><TD colSpan=3 height=20></TD></TR> ");
		Message.append("\t\t\t\t\t\t\t<TR>  <TD width=12></TD>   <TD width=500>  <P>");
		// The message is inserted as is, so callers must escape any user text in it beforehand, as
		// sendEmail does.
		Message.append(pMessage);
		Message.append("</P></TD><TD width=30></TD> </TR><TR><TD colSpan=3 height=20></TD></TR> ");
		Message.append("\t\t\t\t\t\t\t<TR valign=middle><TD width=12></TD><TD height=40><P> Best Regards, <BR>Example Vendor </P> </TD> ");
		Message.append("\t\t\t\t\t\t\t<TD width=30></TD> </TR><TR><TD colSpan=3 height=20></TD></TR><TR valign=middle> <TD width=12></TD> <TD height=40> ");
		Message.append("\t\t\t\t\t\t\t<HR color=\"#b3b3b3\" /> ");
		Message.append("\t\t\t\t\t\t\t<P class=note><BR><I><FONT color=\"#b3b3b3\">Note that this is an automatically generated e-mail, please do not reply to this email address. ");
		Message.append("\t\t\t\t\t\t\t\t<BR><BR> This email and any attachments are intended solely for the use of the individual or entity to whom it is addressed and may be confidential and/or privileged. ");
		Message.append("\t\t\t\t\t\t\t\t<BR> If you are not one of the named recipients or have received this email in error, ");
		Message.append("\t\t\t\t\t\t\t\t<BR> (i) you should not read, disclose, or copy it, ");
		Message.append("\t\t\t\t\t\t\t\t<BR> (ii) please notify sender of your receipt by reply email and delete this email and all attachments, ");
		Message.append("\t\t\t\t\t\t\t\t<BR> (iii) Example Vendor does not accept or assume any liability or responsibility for any use of or reliance on this email. ");
		Message.append("\t\t\t\t\t\t\t\t<BR> For other languages, <a><u>http://www.vendor.example/terms/email-disclaimer</u></a></FONT></I></P> <BR>  <BR></TD><TD width=30></TD> </TR> ");
		Message.append("\t\t\t\t\t\t\t\t<TR><TD colSpan=3 height=20 height=\"100%\"></TD></TR> ");
		Message.append("\t\t\t\t\t\t</TBODY> ");
		Message.append("\t\t\t\t</TABLE> ");
		Message.append("\t\t\t\t</CENTER> ");
		Message.append("\t\t\t\t<!-- CONTENT: --> ");
		Message.append("\t\t\t\t</TD> </TR></TBODY> ");
		Message.append("\t\t\t</TABLE> ");
		Message.append("\t\t</CENTER> ");
		Message.append("\t</BODY> ");
		Message.append("\t</HTML> ");

		return Message.toString();
	}
}
