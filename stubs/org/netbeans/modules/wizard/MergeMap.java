/*
 * Stand-in for the MergeMap of the wizard library (org.netbeans.modules.wizard), which no package
 * registry serves: the settings a wizard gathered from its pages, one entry per named component.
 */
package org.netbeans.modules.wizard;

import java.util.LinkedHashMap;

public class MergeMap extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
