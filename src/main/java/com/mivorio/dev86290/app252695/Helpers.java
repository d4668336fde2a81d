/*
 * Empty class that declares no members.
 */
package com.mivorio.dev86290.app252695;

public final class Helpers {
}
