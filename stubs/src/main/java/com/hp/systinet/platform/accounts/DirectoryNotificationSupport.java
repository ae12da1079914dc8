// Stand-in for the host platform's accounts: users, groups and roles come from a directory set in
// Spring XML instead of the platform's account store.
package com.hp.systinet.platform.accounts;

import com.hp.systinet.notification.Address;
import com.hp.systinet.notification.NotificationException;
import com.hp.systinet.notification.NotificationSupport;
import com.hp.systinet.notification.email.MailAddress;
import com.hp.systinet.notification.email.MailAddressType;
import com.hp.systinet.notification.l10n.L10nNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * NotificationSupport over a directory: user emails by name, group emails and members by name, and
 * role emails and members by domain id and role name. Names the directory doesn't know have no
 * address.
 */
public class DirectoryNotificationSupport implements NotificationSupport {

    private Map<String, InternetAddress> users = new HashMap<>();
    private Map<String, InternetAddress> groups = new HashMap<>();
    private Map<String, List<String>> groupMembers = new HashMap<>();
    private Map<String, Map<String, InternetAddress>> roles = new HashMap<>();
    private Map<String, Map<String, List<String>>> roleMembers = new HashMap<>();

    public void addAddress(MimeMessage message, Address address, String notificationDomainId)
            throws NotificationException {
        MailAddress mailAddress = (MailAddress) address;
        String name = mailAddress.getRecepientName();
        List<InternetAddress> emails = new ArrayList<>();
        try {
            switch (mailAddress.getRecepientType()) {
                case MAIL_RECIPIENT:
                    emails.add(new InternetAddress(name));
                    break;
                case USER:
                    emails.add(getUserAccountEmail(name));
                    break;
                case GROUP:
                    emails.add(getGroupEmail(name));
                    break;
                case GROUP_MEMBERS:
                    emails.addAll(getGroupMembersEmails(name));
                    break;
                case ROLE:
                    emails.add(getRoleEmail(name, notificationDomainId));
                    break;
                case ROLE_MEMBERS:
                    emails.addAll(getRoleMembersEmails(name, notificationDomainId));
                    break;
            }
            MailAddressType addressType = mailAddress.getMailAddressType();
            RecipientType type = addressType == MailAddressType.CC ? RecipientType.CC
                    : addressType == MailAddressType.BCC ? RecipientType.BCC : RecipientType.TO;
            for (InternetAddress email : emails) {
                if (email != null) {
                    message.addRecipient(type, email);
                }
            }
        } catch (MessagingException e) {
            throw new NotificationException(new L10nNotification("Notification.runtime.error.mail.cannotProccess"), e);
        }
    }

    public List<InternetAddress> getRoleMembersEmails(String roleName, String domainId) throws NotificationException {
        return emailsOf(getRoleMembers(roleName, domainId));
    }

    public List<String> getRoleMembers(String roleName, String domainId) throws NotificationException {
        return roleMembers.getOrDefault(domainId, Collections.emptyMap()).getOrDefault(roleName, Collections.emptyList());
    }

    public InternetAddress getRoleEmail(String recepientName, String domainId) throws NotificationException {
        return roles.getOrDefault(domainId, Collections.emptyMap()).get(recepientName);
    }

    public InternetAddress getGroupEmail(String recepientName) {
        return groups.get(recepientName);
    }

    public List<InternetAddress> getGroupMembersEmails(String recepientName) throws NotificationException {
        return emailsOf(getGroupMembers(recepientName));
    }

    public List<String> getGroupMembers(String recepientName) throws NotificationException {
        return groupMembers.getOrDefault(recepientName, Collections.emptyList());
    }

    public InternetAddress getUserAccountEmail(String recepientName) throws NotificationException {
        return users.get(recepientName);
    }

    private List<InternetAddress> emailsOf(List<String> userNames) {
        List<InternetAddress> emails = new ArrayList<>();
        for (String userName : userNames) {
            if (users.containsKey(userName)) {
                emails.add(users.get(userName));
            }
        }
        return emails;
    }

    /** @param users user name to email */
    public void setUsers(Map<String, InternetAddress> users) {
        this.users = users;
    }

    /** @param groups group name to email */
    public void setGroups(Map<String, InternetAddress> groups) {
        this.groups = groups;
    }

    /** @param groupMembers group name to its members' user names */
    public void setGroupMembers(Map<String, List<String>> groupMembers) {
        this.groupMembers = groupMembers;
    }

    /** @param roles domain id to role name to email */
    public void setRoles(Map<String, Map<String, InternetAddress>> roles) {
        this.roles = roles;
    }

    /** @param roleMembers domain id to role name to its members' user names */
    public void setRoleMembers(Map<String, Map<String, List<String>>> roleMembers) {
        this.roleMembers = roleMembers;
    }
}
