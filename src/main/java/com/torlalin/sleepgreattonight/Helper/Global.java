/*
 * Declares a public class that has no fields or methods.
 */
package com.torlalin.sleepgreattonight.Helper;

public class Global {

}
