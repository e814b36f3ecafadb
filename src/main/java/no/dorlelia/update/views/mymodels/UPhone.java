/*
 * Maps a phone's optional Code and Type elements; absent ones stay null.
 */
package no.dorlelia.update.views.mymodels;

import org.simpleframework.xml.Element;

public class UPhone {
	@Element(name = "Code", required = false)
	public String Code;
	@Element(name = "Type", required = false)
	public String Type;
}
