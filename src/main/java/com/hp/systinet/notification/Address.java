package com.hp.systinet.notification;

/**
 * Marker interface for Address implementations. Address is a destination of a given message, that is to where it will be sent.
 * Mail address might contain an email address whereas http address could contain an uri or a service name etc.
 */
public interface Address  {

}
