/*
 * Reads status Text and Value attributes; the non-strict root skips any unmapped XML content.
 */
package no.dorlelia.update.views.mymodels;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class UStatus {
	@Attribute(name = "Text", required = false)
	public String Text;
	@Attribute(name = "Value", required = false)
	public String Value;
}
