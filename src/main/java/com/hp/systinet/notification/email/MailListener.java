/*
 * Delivers the email message of a notification asynchronously. process runs on the caller's
 * thread. It checks that the EMAIL message is a MailMessage, fires an ENQUEUED audit event,
 * captures the user and domain, and hands a task to the task executor. The task builds a MIME
 * message from the notification's addresses, sender and message content, and sends it through the
 * mail session. It then fires SENT on success or FAILED on any error, and errors inside the task
 * are never thrown back to the caller. process calls the application context and the task executor
 * directly, while the task uses the session and the support object.
 */
package com.hp.systinet.notification.email;

import com.hp.systinet.audit.EventDispatcher;
import com.hp.systinet.audit.EventFactory;
import com.hp.systinet.audit.EventResult;
import com.hp.systinet.lang.thread.ClassLoaderSettingRunnable;
import com.hp.systinet.notification.Address;
import com.hp.systinet.notification.Message;
import com.hp.systinet.notification.Notification;
import com.hp.systinet.notification.NotificationException;
import com.hp.systinet.notification.NotificationSupport;
import com.hp.systinet.notification.TargetType;
import com.hp.systinet.notification.impl.ListenerBase;
import com.hp.systinet.notification.l10n.L10nNotification;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hp.systinet.localization.L10n;
import org.hp.systinet.localization.LocalizedException;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.Order;
import org.springframework.core.task.TaskExecutor;

/**
 * MailListener is a listener that can deliver a text message and optionally attachments by email.
 * Each notification accepted by this listener must contain addresses to which the notification will be sent.
 * The listener support specifying a Session (which is essential for operating mail delivery) and a TaskExecutor
 * - Spring abstraction for concurrency API.
 * <p/>
 * Mail listener takes the {@link MailMessage} of the notification and delivers it by a mailing system.
 */
@Order(100)
public class MailListener extends ListenerBase implements ApplicationContextAware {

    /**
     * Builds the ENQUEUED, SENT and FAILED audit events; because injection is required, Spring
     * cannot create the bean without it.
     */
    @Autowired(required = true)
    protected EventFactory eventFactory;

    /**
     * Turns addresses into MIME recipients and looks up user account emails.
     */
    protected NotificationSupport notificationSupport;

    Log log = LogFactory.getLog(MailListener.class.getName());

    /**
     * Used both to create the MimeMessage and to get the Transport that sends it.
     */
    private Session session;

    /**
     * Executor used for asynchronous mail delivery.
     */
    TaskExecutor taskExecutor;

    /**
     * Address string for the sender when the notification has no from address or its sender cannot
     * be resolved.
     */
    private String defaultSender;

    private ApplicationContext applicationContext;

    public MailListener() {
        super(TargetType.EMAIL.toString());
    }

    /**
     * Accepts the notification and submits its delivery to the task executor.
     * It also fires audit events that correspond to notification status.
     * <p/>
     * Checks run on the calling thread, and only a missing or non-MailMessage email message throws
     * from here. An ENQUEUED event is fired before the task is submitted.
     */
    @Override
    public void process(final Notification notification) throws NotificationException {
        if (log.isDebugEnabled())
            log.debug("Mail listener invoked");

        try {
            applicationContext.getBean("");
        } catch (BeansException e) {
            // ignored
        }

        // The message is looked up under the EMAIL target name. A missing entry or any other
        // Message class is rejected by the else branch, on the caller's thread.
        final Message notificationMessage = notification.getMessage(TargetType.EMAIL.toString());
        if ((notificationMessage != null) && (notificationMessage instanceof MailMessage)) {
            final MailMessage message = (MailMessage) notificationMessage;

            // ENQUEUED is fired before the task is submitted, so it is recorded even when delivery
            // later fails and FAILED follows.
            L10nNotification msg = new L10nNotification(
                    "Notification.runtime.audit.emailEnqueued",
                    message.getAuditText(), notification.getId());
            EventDispatcher.fire(eventFactory.createEvent(MailAuditEvent.getEventDescriptor(),
                    MailAuditEvent.ENQUEUED, EventResult.INFO, null, msg.toString()));
            log.debug(msg.getString(Locale.getDefault()));

            // The user and domain are read here because the task runs on an executor thread; in
            // this class both are null.
            final String userName = getUserName();
            final String workingDomainId = getWorkingDomainId();

            // From here on, errors are caught inside run and reported as FAILED events instead of
            // reaching the caller of process.
            taskExecutor.execute(new ClassLoaderSettingRunnable(new Runnable() {

                public void run() {
                    String subjectText = message.getSubject();
                    String bodyText = message.getBody();
                    String auditText = message.getAuditText();
                    String contentType = message.getContentType();
                    List<DataSource> attachments = message.getAttachments();

                    // Filled only once recipients are known, so a failure before that point
                    // reports an empty recipient list.
                    final StringBuffer recipientsStrBuf = new StringBuffer();

                    try {
                        // Pushed inside the try, so the finally block pops it on every path,
                        // including a failed push.
                        pushSecurityContext(userName, workingDomainId);

                        if (log.isDebugEnabled())
                            log.debug("Creating a new mail message");

                        MimeMessage mimeMessage = new MimeMessage(session);

                        // A null list fails here; an empty list is caught by the recipient check
                        // after the loop.
                        List<? extends Address> addresses = notification.getAddresses();
                        if (addresses == null)
                            throw new NotificationException(new L10nNotification("Notification.runtime.error.mail.noRecipent"));
                        // Each address goes to notificationSupport, which may add any number of
                        // recipients; any exception it throws ends the task with a cannotProccess
                        // error.
                        for (Address address : addresses)
                            addAddress(mimeMessage, address, notification.getNotificationDomainId());

                        // check if any recipients were added to the notification
                        if (mimeMessage.getAllRecipients() == null
                                || mimeMessage.getAllRecipients().length == 0)
                            throw new NotificationException(new L10nNotification("Notification.runtime.error.mail.noRecipent"));

                        // Each recipient is followed by a space; for example, a@x and b@y give
                        // "a@x b@y ", which is used in the debug log and the audit texts.
                        for (int i = 0; i < mimeMessage.getAllRecipients().length; i++) {
                            Object recipient = mimeMessage.getAllRecipients()[i];
                            recipientsStrBuf.append(recipient.toString());
                            recipientsStrBuf.append(" ");
                        }

                        // A missing from address falls back to the default sender, built from
                        // defaultSender as a MAIL_RECIPIENT.
                        Address from = notification.getFrom();
                        if (from == null) {
                            from = getDefaultSender();
                        }

                        // Only MailAddress senders are accepted; the error text names the class
                        // that was found.
                        if ((from == null) || (!(from instanceof MailAddress)))
                            throw new
                                    NotificationException(new L10nNotification("Notification.runtime.error.mail.incorrectFrom", (from == null ? "null" : from.getClass().getName())));

                        MailAddress mailAddress = (MailAddress) from;
                        MailRecipientType senderType = mailAddress.getRecepientType();

                        // A sender must be a USER, resolved through its account email, or a
                        // MAIL_RECIPIENT, whose name is used as the address itself.
                        if (!(senderType.equals(MailRecipientType.USER) || senderType.equals(MailRecipientType.MAIL_RECIPIENT)))
                            throw new
                                    NotificationException(new L10nNotification("Notification.runtime.error.mail.incorrectFromRecepientType"));

                        if (log.isDebugEnabled())
                            log.debug("\nGoing to send the message to : " + recipientsStrBuf.toString() + "\n" +
                                    "\nNotification Id : " + notification.getId() + "\n");

                        InternetAddress sender = null;
                        if (senderType == MailRecipientType.USER) {
                            // Lookup failures are swallowed by getUserAccountEmail and give null,
                            // which leads to the default sender below.
                            sender = getUserAccountEmail(mailAddress.getRecepientName());
                        } else if (senderType == MailRecipientType.MAIL_RECIPIENT) {
                            String rn = mailAddress.getRecepientName();
                            if (rn != null) {
                                sender = new InternetAddress(rn);
                            }
                        }
                        // Covers an unresolved user and a MAIL_RECIPIENT with no name; the default
                        // sender string is then parsed as the address.
                        if (sender == null) {
                            sender = new InternetAddress(getDefaultSender().getRecepientName());
                        }
                        if (sender == null) {
                            throw new NotificationException(new L10nNotification("Notification." +
                                    "runtime.error.mail.invalidSenderMailAddress", mailAddress.getRecepientName()));
                        }

                        mimeMessage.setFrom(sender);
                        // The subject is encoded as UTF-8, and the body takes the message's own
                        // content type.
                        mimeMessage.setSubject(subjectText, "UTF-8");

                        // Without attachments the body is the whole content; with any attachments
                        // it becomes the first part of a multipart built by fillMultipartMessage.
                        if (attachments == null || attachments.size() == 0) {
                            mimeMessage.setDataHandler(new DataHandler(new StringDataSource(bodyText, contentType)));
                        } else {
                            fillMultipartMessage(mimeMessage, new DataHandler(new StringDataSource(bodyText, contentType)), attachments);
                        }

                        // close runs in finally, so the connection is released when sending fails,
                        // and the exception still reaches the catch below.
                        Transport transport = session.getTransport();
                        transport.connect();
                        try {
                            transport.sendMessage(mimeMessage, mimeMessage.getAllRecipients());
                        } finally {
                            transport.close();
                        }
                        log.debug("Successfuly sent message. Notification Id : " + notification.getId());

                        L10nNotification msg = new L10nNotification("Notification.runtime.audit.deliverySuccess",
                                auditText, notification.getId(), recipientsStrBuf.toString());
                        EventDispatcher.fire(eventFactory.createEvent(MailAuditEvent.getEventDescriptor(),
                                MailAuditEvent.SENT, EventResult.INFO, null, msg.toString()));
                        log.debug(msg.getString(Locale.getDefault()));
                    } catch (Throwable e) {
                        L10n msg;

                        // A NotificationException already carries its localized text and is
                        // reported as is. Any other error is wrapped in a deliveryFailure text
                        // with the audit text, the id, the error message and the recipients
                        // gathered so far.
                        if (e instanceof NotificationException) {
                            msg = ((NotificationException) e).getL10n();
                        } else {
                            msg = new L10nNotification("Notification.runtime.audit.deliveryFailure",
                                    auditText, notification.getId(), e.getMessage(), recipientsStrBuf.toString());
                        }

                        EventDispatcher.fire(eventFactory.createEvent(MailAuditEvent.getEventDescriptor(),
                                MailAuditEvent.FAILED, EventResult.ERROR, null, msg.toString()));
                        log.warn(msg.getString(Locale.getDefault()), e);
                    } finally {
                        popSecurityContext();
                    }
                }
            }));
        } else {
            throw new NotificationException(new L10nNotification("Notification.runtime.error.mail.invalidMessageClass", (notificationMessage == null ? "null" : notificationMessage.getClass().getName())));
        }

    }

    /**
     * Returns null here; the value is captured in process and passed to pushSecurityContext on the
     * worker thread.
     */
    public String getUserName() {
        return null;
    }

    /**
     * Returns null here; it is captured together with the user name.
     */
    public String getWorkingDomainId() {
        return null;
    }

    /**
     * Does nothing in this class; it runs on the worker thread before the message is built, and an
     * exception from it becomes a FAILED event.
     */
    public void pushSecurityContext(String userName, String domainId) throws LocalizedException {
    }

    /**
     * Does nothing in this class; it runs from the task's finally block.
     */
    public void popSecurityContext() {
    }

    /**
     * Builds a multipart/related body: the text part first, then one part per attachment. Each
     * attachment gets its data source name in angle brackets as its Content-ID; for example, a
     * source named logo becomes <logo>.
     */
    private void fillMultipartMessage(MimeMessage mimeMessage, DataHandler msgBody, List<DataSource> dss) throws MessagingException {

        Multipart msgMultipart = new MimeMultipart("related");
        MimeBodyPart msgBodyPart = new MimeBodyPart();
        msgBodyPart.setDataHandler(msgBody);
        msgMultipart.addBodyPart(msgBodyPart);

        for (Iterator<DataSource> iterator = dss.iterator(); iterator.hasNext();) {
            DataSource dataSource = iterator.next();
            msgBodyPart = new MimeBodyPart();
            msgBodyPart.setDataHandler(new DataHandler(dataSource));
            msgBodyPart.setContentID("<" + dataSource.getName() + ">");
            msgMultipart.addBodyPart(msgBodyPart);
        }
        mimeMessage.setContent(msgMultipart);
    }

    /**
     * Creates a new MAIL_RECIPIENT address from the configured string on each call; only its name
     * and recipient type affect sending.
     */
    private MailAddress getDefaultSender() {
        return new MailAddress(defaultSender, MailRecipientType.MAIL_RECIPIENT, MailAddressType.TO);
    }

    /**
     * Returns null instead of throwing when the lookup fails, so the task falls back to the
     * default sender.
     */
    protected InternetAddress getUserAccountEmail(String recepientName) throws NotificationException {
        try {
            return notificationSupport.getUserAccountEmail(recepientName);
        } catch (Exception e) {
            log.debug("Unable to he user account email : " + recepientName, e);
            return null;
        }
    }

    /**
     * Wraps every failure from notificationSupport, runtime ones included, in a cannotProccess
     * NotificationException with the original as cause.
     */
    protected void addAddress(MimeMessage m, Address address, String notificationDomainId) throws NotificationException {
        try {
            notificationSupport.addAddress(m, address, notificationDomainId);
        } catch (Exception e) {
            throw new NotificationException(new L10nNotification("Notification.runtime.error.mail.cannotProccess"), e);
        }
    }

    /**
     * The Spring bean property is mailSession, although the field is named session.
     */
    public void setMailSession(Session session) {
        this.session = session;
    }

    public void setTaskExecutor(TaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    public void setDefaultSender(String defaultSender) {
        this.defaultSender = defaultSender;
    }

    /**
     * Spring calls this because the class is ApplicationContextAware; process uses the stored
     * context.
     */
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public void setNotificationSupport(NotificationSupport notificationSupport) {
        this.notificationSupport = notificationSupport;
    }
}
