/*
 * Value object that names one mail recipient or sender: a name, the kind of recipient it is, and
 * which slot (TO, CC or BCC) it fills. Equality and hashing use all three fields, so two addresses
 * with the same name but different slots compare unequal.
 */
package com.hp.systinet.notification.email;

import com.hp.systinet.notification.Address;

public class MailAddress implements Address {

    private String recepientName;
    private MailRecipientType recepientType;
    private MailAddressType mailAddressType;

    public MailAddress(String recepientName, MailRecipientType recepientType, MailAddressType addressType) {
        this.recepientName = recepientName;
        this.recepientType = recepientType;
        this.mailAddressType = addressType;
    }

    public String getRecepientName() {
        return recepientName;
    }

    public MailRecipientType getRecepientType() {
        return recepientType;
    }

    public MailAddressType getMailAddressType() {
        return mailAddressType;
    }

    /**
     * Enums are compared by identity, and a null name equals only another null name.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MailAddress that = (MailAddress) o;

        if (mailAddressType != that.mailAddressType) return false;
        if (recepientName != null ? !recepientName.equals(that.recepientName) : that.recepientName != null)
            return false;
        if (recepientType != that.recepientType) return false;

        return true;
    }

    public int hashCode() {
        // Mixes the three fields with factor 31, as equals does, and counts a null field as 0.
        int result = recepientName != null ? recepientName.hashCode() : 0;
        result = 31 * result + (recepientType != null ? recepientType.hashCode() : 0);
        result = 31 * result + (mailAddressType != null ? mailAddressType.hashCode() : 0);
        return result;
    }

    /**
     * The slot kind is left out of this text, so TO and CC copies of one name print alike.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(getClass().toString());
        sb.append("\n").append("  Name ='").append(recepientName).append("'").
                append(" Type = '").append(recepientType).append("'");
        return sb.toString();
    }
}
