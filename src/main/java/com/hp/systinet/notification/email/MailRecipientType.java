package com.hp.systinet.notification.email;

/**
 * An enumeration of possible types of mail recepients.
 */
public enum MailRecipientType {
    /**
     * Denotes a simple mail recepient (not a user).
     */
    MAIL_RECIPIENT,
    /**
     * Denotes a user.
     */
    USER,
    /**
     * Denotes a group.
     */
    GROUP,
    /**
     * Denotes members of a group.
     */
    GROUP_MEMBERS,
    /**
     * Denotes a role.
     */
    ROLE,
    /**
     * Denotes members of a role.
     */
    ROLE_MEMBERS;
}
