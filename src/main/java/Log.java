/**
 * Subclasses the library logger so client code can call it as Log.
 */
public class Log extends ch.tormelia.util.Log {
}
