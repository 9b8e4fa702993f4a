/*
 * Empty package-private class with no members of its own.
 */
package com.htc.printstudio.datamodel;

class UnusedHolder {
}
