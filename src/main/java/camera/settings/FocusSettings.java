/*
 * Plain holder with a single public text label, no behavior.
 */
package camera.settings;

public class FocusSettings {
	
	public String label;
}
