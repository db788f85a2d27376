/*
 * Adds nothing to CyberSignage; a second class name with the same behavior.
 */
package com.evtavo.cybersignage;

public class OriLandscape extends CyberSignage {
}
