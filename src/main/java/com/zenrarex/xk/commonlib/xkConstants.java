/*
 * A public class that declares no members.
 */
package com.zenrarex.xk.commonlib;

public class xkConstants {
}
