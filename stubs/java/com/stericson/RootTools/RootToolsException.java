/*
 * Stand-in for the RootTools library, which no registry serves: its checked exception.
 */
package com.stericson.RootTools;

public class RootToolsException extends Exception {
}
