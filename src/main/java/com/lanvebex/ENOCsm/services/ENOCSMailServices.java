/*
 * Builds and sends HTML notification mails about collaborative spaces. The constructor reads the
 * tenant and the DASHBOARD_URL environment property once. getMessageToSend joins those two values
 * into a link and picks the body text by type. It wraps that text in the page template with the
 * disclaimer, then attaches a header JPEG from the classpath as an inline part referenced by
 * Content-ID. sendEmail hands the built message to Transport and prints any exception instead of
 * throwing it.
 */
package com.lanvebex.ENOCsm.services;

import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.PropertyUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import matrix.db.Context;

public class ENOCSMailServices {

	private String lTenant = "";
	/**
	 * Stays empty if the property lookup fails, and the link then starts with "/#app:".
	 */
	private String _dashboardURL = "";

	public ENOCSMailServices(Context context)
	{
		// Read once here, so a later change of tenant on the context does not reach this instance.
		lTenant = context.getTenant();
		
		try {
			// A FrameworkException is caught, and the field keeps its empty default.
			_dashboardURL = PropertyUtil.getEnvironmentProperty(context, "DASHBOARD_URL");
		} catch (FrameworkException e) {
		}
	}
	
	/**
	 * Send email : iType = 1 => Add to collaborative space ; iType = 2 => Change owner of collaborative space
	 * 
	 * @param iReicipientName
	 * @param iEmailAddress
	 * @param iCollabSpaceName
	 * @param iBCC
	 * @param iBCCDisclaimer
	 * @param iType
	 */
	public void sendEmail(String iReicipientName, String iEmailAddress,
			String iCollabSpaceName, String iBCC, String iBCCDisclaimer, int iType)
	{			
		try{
			// Building and sending run in one try, so a missing header image, a malformed address
			// or an SMTP failure all end in the catch below, and the caller gets no signal.
			Transport.send(getMessageToSend(iReicipientName, iEmailAddress, iCollabSpaceName, iType));	
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Get message to send : email
	 * 
	 * @param iRecipientName
	 * @param iEmailAddress
	 * @param iCollabSpaceName
	 * @param iType
	 * @return
	 * @throws MessagingException
	 * @throws IOException
	 */
	public MimeMessage getMessageToSend(String iRecipientName, String iEmailAddress, String iCollabSpaceName, int iType)
			throws MessagingException, IOException
	{
		 // HTML part of the mail
		 String body = "";
		 
		 // With a dashboard URL "D" and tenant "T1", the link is
		 // "D/#app:X3DCSMA_AP/content:collab-storage=T1".
		 String spaceURL =  _dashboardURL + "/#app:X3DCSMA_AP/content:collab-storage=" + lTenant;
		 // The name is placed inside HTML text. "R&D" becomes "R&amp;D".
		 String spaceName = escapeHtml(iCollabSpaceName);
		 // Type 1 gives the invitation text and type 2 the new-owner text. Any other value leaves
		 // body empty, so the mail holds only the greeting, signature and disclaimer.
		 if (iType == 1)
		 {
		 	body = "<p>You have been invited to the collaborative space " + spaceName + ".</p>" +
				   "<p> Click <a href=\"" + spaceURL + "\">here</a> to access this collaborative space. " + "\n</p>" + "<p></p>";
		 } else if (iType == 2)
		 {
			 body = "<p>You are now the new owner of the collaborative space " + spaceName + ".</p>" +
					   "<p> Click <a href=\"" + spaceURL + "\">here</a> to access this collaborative space. " + "\n</p>" + "<p></p>";
		 }
	     
	     //Email information
	     String from="noreply@mailer.example";
	     // The system default
	     Properties lProperties = System.getProperties();
	     // System.getProperties returns the JVM-wide object, so this host setting is visible to
	     // all other code in the process.
	     lProperties.setProperty("mail.smtp.host", "localhost");
	     // JavaMail creates the default session on its first call and returns that same session
	     // afterwards, so the properties passed on that first call are the ones that hold.
	     Session lSession = Session.getDefaultInstance(lProperties);
	     MimeMessage lMsg = new MimeMessage(lSession);
	     // The two-argument InternetAddress constructor can throw UnsupportedEncodingException, an
	     // IOException, which is one reason the method declares IOException.
	     lMsg.setFrom(new InternetAddress(from, "Example Vendor"));
	     // The address string is parsed here, and a malformed one throws AddressException, a
	     // MessagingException.
	     lMsg.addRecipient(Message.RecipientType.TO, new InternetAddress(iEmailAddress));
	     lMsg.setSubject("3DEXPERIENCE \u0096 3DSpace");
	     // The "related" subtype groups the HTML part with the image part so the HTML can
	     // reference the image by Content-ID.
	     MimeMultipart lMP = new MimeMultipart("related");
	     BodyPart messageBodyPart = new MimeBodyPart();
	     // Complete the body
	     messageBodyPart.setContent(getMailTemplate(body, iRecipientName, getMailDisclaimer()),"text/html");
	     lMP.addBodyPart(messageBodyPart);
	     // Add header picture
	     messageBodyPart = new MimeBodyPart();
	     String resLocation = "MailTemplate_Header.jpg";
	     // Looked up through the class loader, so the name is relative to the classpath root, and
	     // null comes back when the file is absent.
	     InputStream res = getClass().getClassLoader().getResourceAsStream(resLocation);
	     // Prints the loader to help locate the search path, then throws an IOException that
	     // sendEmail catches.
	     if(res==null) {
	    	 	System.out.println(getClass().getClassLoader().toString());
	       		throw new IOException("Resource file "+resLocation+" not found");
	     }
	     ByteArrayDataSource dataSource;
	     try {
	    	 // ByteArrayDataSource reads the whole stream into memory, so the stream can be closed
	    	 // right after, and the finally closes it even when reading fails.
	    	 dataSource = new ByteArrayDataSource(res,"image/jpeg");
	     } finally {
	    	 res.close();
	     }
	     messageBodyPart.setDataHandler(new DataHandler(dataSource));
	     // The value must match "cid:MailTemplate_Header" in the template. The header carries
	     // angle brackets, while the cid reference leaves them out.
	     messageBodyPart.setHeader("Content-ID","<MailTemplate_Header>");
	     lMP.addBodyPart(messageBodyPart);
	     lMsg.setContent(lMP);
	     return lMsg;
	}
	
	/**
	 * @param iContent
	 * @param iRecipientName
	 * @param iDisclaimer
	 * @return
	 */
	private String getMailTemplate(String iContent,String iRecipientName,String iDisclaimer)
	{
		// Only the recipient name is escaped here. iContent and iDisclaimer are inserted unchanged
		// because they already carry markup; the space name was escaped earlier when the body was
		// built.
		String lMail = new StringBuilder()
			    .append(" <html> ")
			    .append(" <head> ")
			    .append(" <title>###HEAD_TITLE###</title> ")
			    .append(" <base target=\"_blank\"/> ")
			    .append(" <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /> ")
			    .append(" <meta name=\"viewport\" content=\"width=device-width\" /> ")
			    .append(" <style type=\"text/css\"> ")
			    .append("   body {background-color:#F1F1F1; margin: 0 0 0 0; } ")
			    .append("   body,td,p {font-family: Verdana, Arial, Helvetica, sans-serif; font-size:14px; color:#77797c;} ")
			    .append("   table { border: none;} ")
			    .append("   a { color:#368ec4; text-decoration:none;} ")
			    .append("   a:hover { color:#368ec4; text-decoration:underline;} ")
			    .append("   a:visited { color:#368ec4; text-decoration:underline;} ")
			    .append("   hr { color: #e2e4e3; background: #e2e4e3; border: 0 none; height: 2px; width: 100%; } ")
			    .append("   .core p:first-child { margin-top: 25px;} ")
			    .append("   .core p:last-child { margin-bottom: 25px;} ")
			    .append("   .signature {font-size: 12px; margin-top: 50px;} ")
			    .append("   .disclaimer p:first-child { margin-top: 0px; } ")
			    .append("   .disclaimer p { font-size:11px; color: #77797c; } ")
			    .append(" </style> ")
			    .append(" </head> ")
			    .append("  ")
			    .append(" <body bgcolor=\"#F1F1F1\"> ")
			    .append("     <center> ")
			    .append("       <table width=\"600\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\" class=\"container\"> ")
			    .append("         <tbody> ")
			    .append("         <tr> ")
			    .append("           <td> ")
			    .append("             <table width=\"100%\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\"> ")
			    .append("               <tbody> ")
			    .append("               <tr> ")
			    .append("                 <td align=\"center\"> ")
			    .append("                   <center> ")
			    .append("\t\t\t\t\t  \t  <img src=\"cid:MailTemplate_Header\" />")
			    .append("                   </center> ")
			    .append("                 </td> ")
			    .append("               </tr> ")
			    .append("               </tbody> ")
			    .append("             </table> ")
			    .append("           </td> ")
			    .append("         </tr> ")
			    .append("         <tr> ")
			    .append("           <td align=\"left\"> ")
			    .append("             <table width=\"100%\" border=\"0\" align=\"left\" cellpadding=\"25\" cellspacing=\"0\" bgcolor=\"#FFFFFF\"> ")
			    .append("               <tbody> ")
			    .append("               <tr> ")
			    .append("                 <td width=\"100%\" class=\"core\"> ")
			    .append("                   <p>Dear "+escapeHtml(iRecipientName) +",</p> ")
			    .append("                   ").append(iContent).append(" ")
			    .append("                   <p class=\"signature\">Best Regards, <br />Example Vendor</p> ")
			    .append("                 </td> ")
			    .append("               </tr> ")
			    .append("               </tbody> ")
			    .append("             </table> ")
			    .append("           </td> ")
			    .append("         </tr> ")
			    .append("         <tr> ")
			    .append("           <td align=\"left\"> ")
			    .append("             <table width=\"100%\" border=\"0\" align=\"left\" cellpadding=\"25\" cellspacing=\"0\"> ")
			    .append("               <tbody> ")
			    .append("               <tr> ")
			    .append("                 <td width=\"100%\" class=\"disclaimer\"> ")
			    .append("                   <p>").append(iDisclaimer).append("</p> ")
			    .append("                 </td> ")
			    .append("               </tr> ")
			    .append("               </tbody> ")
			    .append("             </table> ")
			    .append("           </td> ")
			    .append("         </tr> ")
			    .append("         </tbody> ")
			    .append("       </table> ")
			    .append("     </center> ")
			    .append("   </body> ")
			    .append(" </html> ")
			    .toString();
		return lMail;
	}
	
	/**
	 * @param iText plain text
	 * @return the text with HTML special characters replaced by entities
	 */
	private static String escapeHtml(String iText)
	{
		// A null name yields null, and string concatenation then renders it as the text "null".
		if (iText == null) {
			return null;
		}
		// The input length is only a starting capacity, and the builder grows as each entity adds
		// characters.
		StringBuilder lOut = new StringBuilder(iText.length());
		for (int i = 0; i < iText.length(); i++) {
			char c = iText.charAt(i);
			// Replaces exactly five characters. "<a href='x'>" becomes "&lt;a
			// href=&#39;x&#39;&gt;".
			switch (c) {
				// Each character is handled once with no check for existing entities, so "&amp;"
				// in the input becomes "&amp;amp;".
				case '&': lOut.append("&amp;"); break;
				case '<': lOut.append("&lt;"); break;
				case '>': lOut.append("&gt;"); break;
				case '"': lOut.append("&quot;"); break;
				case '\'': lOut.append("&#39;"); break;
				default: lOut.append(c);
			}
		}
		return lOut.toString();
	}
	
	/**
	 * @return the HTML disclaimer appended at the bottom of the mail
	 */
	private String getMailDisclaimer()
	{
		// This disclaimer is HTML and goes unescaped into the template's disclaimer paragraph, so
		// its line break tags take effect.
		String lMail = new StringBuilder().append("<BR>Note that this is an automatically generated e-mail, please do not reply to this email address. \t\t\t\t\t\t\t\t")
											.append("<BR><BR> This email and any attachments are intended solely for the use ")
											.append("of the individual or entity to whom it is addressed and ")
											.append("may be confidential and/or privileged. \t\t\t\t\t\t\t\t")
											.append("<BR> If you are not one of the named recipients or have received this email in error, \t\t\t\t\t\t\t\t")
											.append("<BR><BR> (i) you should not read, disclose, or copy it, \t\t\t\t\t\t\t\t")
											.append("<BR> (ii) please notify sender of your receipt by reply email and delete this email and all attachments, \t\t\t\t\t\t\t\t")
											.append("<BR> (iii) Example Vendor does not accept or assume any liability or responsibility ")
											.append("for any use of or reliance on this email. \t\t\t\t\t\t\t\t")
											.append("<BR><BR> For other languages, <a><u>http://www.vendor.example/terms/email-disclaimer</u></a></P> ")
											.append("<BR> ")
											.append(" <BR>")
											.toString();
		return lMail;
	}
	
}
