/*
 * Declares an empty public class with no fields or methods.
 */
package com.selnelio.meetapp.util.networkutil;

public class QBChatUtil {

}
