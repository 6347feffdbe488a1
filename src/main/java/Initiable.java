/**
 * A menu panel that fills its command buttons and contents each time it is shown.
 */
public interface Initiable {
	/**
	 * Runs on every showing of the panel, not only the first.
	 */
	public void init();
}
