package com.hp.systinet.notification;

import java.util.List;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Looks up mail addresses for users, groups and roles. MailListener calls addAddress once per
 * notification address and getUserAccountEmail for USER senders. Its wrappers turn any addAddress
 * exception into a cannotProccess NotificationException, and any getUserAccountEmail exception
 * into null, so the default sender is used instead. Role lookups are scoped by domain id; group
 * and user lookups are not.
 */
public interface NotificationSupport {

    /**
     * Adds address to the {@link javax.mail.internet.MimeMessage}. Supports only {@Address}es from this project.
     *
     * @param message message to which address will be added to.
     * @param address address to add
     * @throws NotificationException if error occurs
     */
    public void addAddress(MimeMessage message, Address address, String notificationDomainId)
            throws NotificationException;

    /**
     * Retrieves e-mail addresses of all role members.
     *
     * @param roleName name of role
     * @param domainId id of domain, in which to search
     * @return list of email addresses
     * @throws NotificationException if error occurs
     */
    public List<InternetAddress> getRoleMembersEmails(String roleName, String domainId) throws NotificationException;

    /**
     * Retrieves members of a role in domainId specified.
     *
     * @param roleName the role name
     * @param domainId domain in which members are getting fetched
     * @return members list
     * @throws NotificationException if error ocurs
     */
    public List<String> getRoleMembers(String roleName, String domainId) throws NotificationException;

    /**
     * Gets email address of a role.
     *
     * @param recepientName role name
     * @param domainId      domain id
     * @return email address for role
     * @throws NotificationException if error occurs
     */
    public InternetAddress getRoleEmail(String recepientName, String domainId) throws NotificationException;

    /**
     * Retrieves group account email.
     *
     * @param recepientName name of the group for which the email is retrieved.
     * @return group email or null if not found
     */
    public InternetAddress getGroupEmail(String recepientName) ;

    /**
     * Retrieves group members emails.
     *
     * @param recepientName name of the group for which members are retrieved.
     * @return list of group members email addresses
     * @throws NotificationException if error occurs
     */
    public List<InternetAddress> getGroupMembersEmails(String recepientName) throws NotificationException;

    /**
     * @param recepientName group name
     * @return Gets the user accounts belonging to the group.
     * @throws NotificationException if error occurs
     */
    public List<String> getGroupMembers(String recepientName) throws NotificationException;

    /**
     * Gets the user account email address.
     *
     * @param recepientName name of the user account for which email is requested
     * @return user account email address or null if not found
     * @throws NotificationException if error occurs
     */
    public InternetAddress getUserAccountEmail(String recepientName) throws NotificationException;
}
